package net.minecraft;

/** Stand-in for Minecraft's HeldItemFeatureRenderer (client/render/entity/feature/HeldItemFeatureRenderer). */
public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    /**
     * Ignores heldItemRenderer; Minecraft's keeps it.
     */
    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) { super(context); }
}
