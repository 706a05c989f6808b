package net.minecraft;

/** Stand-in for Minecraft's AbstractClientPlayerEntity (client/network/AbstractClientPlayerEntity). */
public abstract class class_742 extends class_1657 {
    /**
     * Starts at the origin, not the world's spawn point.
     */
    public class_742(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, class_2338.field_10980, 0.0F, profile); }
    public class_8685 method_52814() { // getSkinTextures
        class_634 handler = class_310.method_1551() == null ? null : class_310.method_1551().method_1562();
        class_640 entry = handler == null ? null : handler.method_2871(method_5667());
        return entry == null ? class_1068.method_4648(method_5667()) : entry.method_52810();
    }
}
