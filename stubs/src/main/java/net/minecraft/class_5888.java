package net.minecraft;

/** Stand-in for Minecraft's ClearTitleS2CPacket (network/packet/s2c/play/ClearTitleS2CPacket). */
public class class_5888 implements class_2596<class_2602> {
    /**
     * Kept, but no getter.
     */
    private final boolean reset;

    public class_5888(boolean reset) { this.reset = reset; }
}
