package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's Registry (registry/Registry): ids, keys and entries of registered values. */
public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_30517(); // getKey
    class_2960 method_10221(T value); // getId
    T method_10223(class_2960 id); // get
    boolean method_10250(class_2960 id); // containsId
    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key); // getEntry
    class_6880<T> method_47983(T value); // getEntry
    class_6880.class_6883<T> method_10272(class_5321<T> key, T value); // add (MutableRegistry)

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) { // register
        registry.method_10272(class_5321.method_29179(registry.method_30517(), id), entry);
        return entry;
    }
}
