package net.minecraft;

/** Stand-in for Minecraft's ServerCommandSource (server/command/ServerCommandSource). */
public class class_2168 {
    private final class_1297 entity;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final net.minecraft.server.MinecraftServer server;

    public class_2168(class_1297 entity, class_243 position, class_3218 world, int level, net.minecraft.server.MinecraftServer server) {
        this.entity = entity; this.position = position; this.world = world; this.level = level; this.server = server;
    }
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; } // getPlayer
    public net.minecraft.server.MinecraftServer method_9211() { return server; } // getServer
    /**
     * The broadcast flag is ignored and only a player source sees the text, unlike Minecraft,
     * which can also tell operators.
     */
    public void method_9226(java.util.function.Supplier<class_2561> p0, boolean p1) { if (entity instanceof class_3222 p) p.emit("[chat] " + p0.get().getString()); } // sendFeedback
    public void method_9213(class_2561 p0) { if (entity instanceof class_3222 p) p.emit("[chat] " + p0.getString()); } // sendError
    public boolean method_9259(int p0) { return level >= p0; } // hasPermissionLevel
}
