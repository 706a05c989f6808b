package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity (client/network/ClientPlayerEntity). */
public class class_746 extends class_742 {
    public static java.util.function.Consumer<String> messageListener; // set by the launcher: every chat and action-bar line the client shows itself
    public class_744 field_3913 = new class_744(); // input

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
    @Override public void method_7353(class_2561 p0, boolean p1) { if (messageListener != null) messageListener.accept((p1 ? "[actionbar] " : "[chat] ") + p0.getString()); } // sendMessage
}
