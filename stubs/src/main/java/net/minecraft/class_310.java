package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's MinecraftClient (client/MinecraftClient). */
public class class_310 implements java.util.concurrent.Executor {
    private static class_310 instance;
    public class_638 field_1687; // world
    public class_315 field_1690 = new class_315(); // options
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public class_239 field_1765; // crosshairTarget
    public class_327 field_1772 = new class_327(); // textRenderer
    public class_757 field_1773 = new class_757(); // gameRenderer
    /** The integrated server the launcher runs (stand-in: set by the launcher). */
    public MinecraftServer server;
    private final class_1041 window = new class_1041(640, 360);
    private final class_918 itemRenderer = new class_918();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_634 networkHandler = new class_634();
    private final class_9779 renderTickCounter = ignoreFreeze -> 1.0F;

    public class_310() { instance = this; }
    /** Runs the task at once: the stand-in has one thread. */
    @Override public void execute(Runnable task) { task.run(); }
    public class_918 method_1480() { return itemRenderer; } // getItemRenderer
    public class_1144 method_1483() { return soundManager; } // getSoundManager
    public void method_1507(class_437 p0) { // setScreen
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = p0;
        if (p0 != null) p0.method_25423(this, window.method_4486(), window.method_4502());
    }
    public class_1060 method_1531() { return textureManager; } // getTextureManager
    public static class_310 method_1551() { return instance; } // getInstance
    public MinecraftServer method_1576() { return server; } // getServer
    public class_634 method_1562() { return field_1724 == null ? null : networkHandler; } // getNetworkHandler
    public class_1041 method_22683() { return window; } // getWindow
    public class_9779 method_60646() { return renderTickCounter; } // getRenderTickCounter
}
