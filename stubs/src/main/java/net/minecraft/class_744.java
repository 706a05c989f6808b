package net.minecraft;

/** Stand-in for Minecraft's Input (client/input/Input). */
public class class_744 {
    public boolean field_3903; // sneaking
    public boolean field_3904; // jumping
    public float field_3905; // movementForward
    public float field_3907; // movementSideways
}
