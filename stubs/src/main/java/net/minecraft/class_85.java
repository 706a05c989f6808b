package net.minecraft;

/** Stand-in for Minecraft's LeafEntry (loot/entry/LeafEntry): an entry with a weight. */
public abstract class class_85 extends class_79 {
    public final int weight;

    protected class_85(int weight) { this.weight = weight; }

    public static abstract class class_86<T extends class_85.class_86<T>> extends class_79.class_80<T> {
        protected int weight = 1;

        public T method_437(int weight) { this.weight = weight; return method_418(); } // weight
    }
}
