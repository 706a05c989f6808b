package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes (component/DataComponentTypes). */
public class class_9334 {
    public static final class_9331<class_9302> field_49606 = register("written_book_content"); // WRITTEN_BOOK_CONTENT
    public static final class_9331<class_9279> field_49628 = register("custom_data"); // CUSTOM_DATA
    public static final class_9331<class_9285> field_49636 = register("attribute_modifiers"); // ATTRIBUTE_MODIFIERS

    /**
     * Unlike Minecraft's, adds no type to a registry.
     */
    private static <T> class_9331<T> register(String id) {
        return new class_9331<T>() { @Override public String toString() { return "minecraft:" + id; } };
    }
}
