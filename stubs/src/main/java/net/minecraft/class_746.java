package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity (client/network/ClientPlayerEntity). */
public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744(); // input

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
}
