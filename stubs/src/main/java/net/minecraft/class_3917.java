package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType (screen/ScreenHandlerType): makes the client-side handler. */
public class class_3917<T extends class_1703> {
    /**
     * Keeps the factory but offers no create method.
     */
    private final class_3917.class_3918<T> factory;
    private final class_7699 requiredFeatures;

    public class_3917(class_3917.class_3918<T> factory, class_7699 requiredFeatures) { this.factory = factory; this.requiredFeatures = requiredFeatures; }

    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
