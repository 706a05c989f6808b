package net.minecraft;

/** Stand-in for Minecraft's EntityRendererFactory (client/render/entity/EntityRendererFactory). */
@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 ctx);

    public static class class_5618 {
        private final class_759 heldItemRenderer = new class_759();
        private final class_1092 modelManager = new class_1092();

        /**
         * Any layer yields a player model here, while Minecraft loads the layer's own baked model.
         */
        public class_630 method_32167(class_5601 p0) { // getPart
            boolean slim = p0.method_35743().method_12832().equals("player_slim");
            return class_591.method_32028(new class_5605(0.0F), slim).method_32111().method_32112(64, 64);
        }
        public class_759 method_43338() { return heldItemRenderer; } // getHeldItemRenderer
        public class_1092 method_48481() { return modelManager; } // getModelManager
    }
}
