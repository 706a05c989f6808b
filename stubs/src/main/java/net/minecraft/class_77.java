package net.minecraft;

/** Stand-in for Minecraft's ItemEntry (loot/entry/ItemEntry): an entry that gives one item. */
public class class_77 extends class_85 {
    public final class_1792 item;

    private class_77(class_1792 item, int weight) { super(weight); this.item = item; }
    public static class_85.class_86<?> method_411(class_1935 item) { return new Builder(item.method_8389()); } // builder

    private static final class Builder extends class_85.class_86<Builder> {
        private final class_1792 item;

        Builder(class_1792 item) { this.item = item; }
        @Override protected Builder method_418() { return this; }
        /**
         * Only weight is kept; Minecraft's also carries quality, conditions, functions.
         */
        @Override public class_79 method_419() { return new class_77(item, weight); }
    }
}
