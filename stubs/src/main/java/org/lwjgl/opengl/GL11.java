package org.lwjgl.opengl;

/** Stand-in for LWJGL's GL11: there is no GL context (no device) here, so a GL call does nothing. */
public final class GL11 {
    private GL11() {}

    public static void glTexParameteri(int target, int pname, int param) { }
}
