package net.minecraft;

/** Stand-in for Minecraft's GameRenderer (client/render/GameRenderer): no post effects or shaders run. */
public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944();
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();
    private final class_4184 camera = new class_4184();
    private class_2960 postProcessor;

    public class_4184 method_19418() { return camera; } // getCamera
    private void method_3168(class_2960 p0) { postProcessor = p0; } // loadPostProcessor
    public void method_3207() { postProcessor = null; } // disablePostProcessor
    public static class_5944 method_34540() { return POSITION_COLOR; } // getPositionColorProgram
    public static class_5944 method_34543() { return POSITION_TEX_COLOR; } // getPositionTexColorProgram
}
