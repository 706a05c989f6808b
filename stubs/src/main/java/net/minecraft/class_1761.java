package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for Minecraft's ItemGroup (item/ItemGroup): a creative tab with a name, an icon and its entries. */
public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> iconSupplier;
    private final class_1761.class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> iconSupplier, class_1761.class_7914 entryCollector) {
        this.displayName = displayName; this.iconSupplier = iconSupplier; this.entryCollector = entryCollector;
    }
    /**
     * Row and column are ignored in this stub; Minecraft keeps them as the tab's position.
     */
    public static class_1761.class_7913 method_47307(class_1761.class_7915 row, int column) { return new class_7913(); } // create

    @FunctionalInterface
    public interface class_7704 {
        void method_45420(class_1799 stack); // add
        default void method_45421(class_1935 item) { method_45420(new class_1799(item)); } // add
    }
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
        private class_1761.class_7914 entryCollector = (context, entries) -> { };

        public class_1761.class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; } // displayName
        public class_1761.class_7913 method_47320(Supplier<class_1799> iconSupplier) { this.iconSupplier = iconSupplier; return this; } // icon
        public class_1761.class_7913 method_47317(class_1761.class_7914 entryCollector) { this.entryCollector = entryCollector; return this; } // entries
        public class_1761 method_47324() { return new class_1761(displayName, iconSupplier, entryCollector); } // build
    }
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_1761.class_8128 displayContext, class_1761.class_7704 entries);
    }
    public enum class_7915 {
        field_41049; // TOP
    }
    public record class_8128(class_7699 comp_1251, boolean comp_1252, class_7225.class_7874 comp_1253) { // enabledFeatures, hasPermissions, lookup
    }
}
