package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity (client/network/ClientPlayerEntity). */
public class class_746 extends class_742 {
    public static java.util.function.Consumer<String> messageListener; // set by the launcher: every chat and action-bar line the client shows itself
    public class_744 field_3913 = new class_744(); // input
    private int ticksLeftToDoubleTapJump;

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
    @Override public void method_7353(class_2561 p0, boolean p1) { if (messageListener != null) messageListener.accept((p1 ? "[actionbar] " : "[chat] ") + p0.getString()); } // sendMessage
    /** tickMovement: reads the input; a second tap of jump within 7 ticks toggles flight when flight is allowed. */
    public void method_6007() {
        boolean wasJumping = field_3913.field_3904;
        field_3913.method_3129(false, 0.0F);
        if (ticksLeftToDoubleTapJump > 0) ticksLeftToDoubleTapJump--;
        if (!method_31549().field_7478 || wasJumping || !field_3913.field_3904) return;
        if (ticksLeftToDoubleTapJump == 0) { ticksLeftToDoubleTapJump = 7; return; }
        method_31549().field_7479 = !method_31549().field_7479;
        ticksLeftToDoubleTapJump = 0;
        method_7355();
    }
    /** sendAbilitiesUpdate: the server's copy of this player takes the flying flag, as far as it allows flight. */
    @Override public void method_7355() {
        class_3222 p = class_310.method_1551().server.method_3760().method_14602(method_5667());
        if (p != null) p.method_31549().field_7479 = method_31549().field_7479 && p.method_31549().field_7478;
    }
}
