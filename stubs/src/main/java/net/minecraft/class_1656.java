package net.minecraft;

/** Stand-in for Minecraft's PlayerAbilities (entity/player/PlayerAbilities). */
public class class_1656 {
    private float flySpeed = 0.05F;
    public boolean field_7477; // creativeMode
    public boolean field_7478; // allowFlying
    public boolean field_7479; // flying
    public void method_7248(float p0) { flySpeed = p0; } // setFlySpeed
    public float method_7252() { return flySpeed; } // getFlySpeed
}
