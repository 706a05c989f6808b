package net.minecraft;

/** Stand-in for Minecraft's ServerPlayerEntity (server/network/ServerPlayerEntity). */
public class class_3222 extends class_1657 {
    public static java.util.function.BiConsumer<class_3222, String> messageListener; // set by the launcher: every chat, action-bar, title and advancement line this player receives
    private final net.minecraft.server.MinecraftServer server;
    private final class_2985 advancementTracker = new class_2985(this);
    public class_3244 field_13987 = new class_3244(this); // networkHandler

    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, com.mojang.authlib.GameProfile profile) {
        super(world, new class_2338(0, 64, 0), 0.0F, profile);
        this.server = server;
    }
    public class_2985 method_14236() { return advancementTracker; } // getAdvancementTracker
    public class_3218 method_51469() { return (class_3218) method_37908(); } // getServerWorld
    @Override public net.minecraft.server.MinecraftServer method_5682() { return server; } // getServer
    @Override public void method_7353(class_2561 p0, boolean p1) { emit((p1 ? "[actionbar] " : "[chat] ") + p0.getString()); } // sendMessage
    /** Set by the launcher: opens the client's screen for a handler this player opened (one process, so the server's handler serves both). */
    public static ScreenOpener screenOpener;
    public interface ScreenOpener { void open(class_3222 player, class_1703 handler, class_2561 title); }
    public class_1703 field_7512; // currentScreenHandler
    private int syncId;
    @Override public java.util.OptionalInt method_17355(class_3908 factory) { // openHandledScreen
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) return java.util.OptionalInt.empty();
        field_7512 = handler;
        if (screenOpener != null) screenOpener.open(this, handler, factory.method_5476());
        return java.util.OptionalInt.of(syncId);
    }
    void emit(String line) { if (messageListener != null) messageListener.accept(this, line); }
    public class_2168 method_5671() { // getCommandSource
        int level = server == null || server.method_3760() == null ? 0 : server.method_3760().getPermissionLevel(method_5667());
        return new class_2168(this, method_19538(), method_51469(), level, server);
    }
}
