package net.minecraft;

/** Stand-in for Minecraft's LootPoolEntry (loot/entry/LootPoolEntry). */
public abstract class class_79 {
    public static abstract class class_80<T extends class_79.class_80<T>> {
        protected abstract T method_418(); // getThisBuilder
        public abstract class_79 method_419(); // build
    }
}
