/*
 * Wraps only the fluid, without level.
 */
package net.minecraft;

/** Stand-in for Minecraft's FluidState (fluid/FluidState). */
public class class_3610 {
    private final class_3611 fluid;

    public class_3610(class_3611 fluid) { this.fluid = fluid; }
    public boolean method_15769() { return fluid == class_3612.field_15906; } // isEmpty
    public boolean method_15767(class_6862<class_3611> tag) { return fluid.method_15780(tag); } // isIn
}
