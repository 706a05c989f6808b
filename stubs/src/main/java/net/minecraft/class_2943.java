package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandlerRegistry (entity/data/TrackedDataHandlerRegistry). */
public class class_2943 {
    /**
     * Empty markers with no codec or copy method, unlike Minecraft's handlers, which encode and
     * copy values.
     */
    public static final class_2941<java.util.Optional<java.util.UUID>> field_13313 = new class_2941<>() { }; // OPTIONAL_UUID
    public static final class_2941<Float> field_13320 = new class_2941<>() { }; // FLOAT
    public static final class_2941<class_1799> field_13322 = new class_2941<>() { }; // ITEM_STACK
    public static final class_2941<Boolean> field_13323 = new class_2941<>() { }; // BOOLEAN
    public static final class_2941<Integer> field_13327 = new class_2941<>() { }; // INTEGER
}
