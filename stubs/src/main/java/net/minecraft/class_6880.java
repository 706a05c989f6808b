package net.minecraft;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/** Stand-in for Minecraft's RegistryEntry (registry/entry/RegistryEntry): a value, with its key and tags when registered. */
public interface class_6880<T> {
    T comp_349(); // value
    default boolean method_40220(class_6862<T> tag) { return false; } // isIn
    default Optional<class_5321<T>> method_40230() { return Optional.empty(); } // getKey
    static <T> class_6880<T> method_40223(T value) { return () -> value; } // of

    /** A registered entry: its key, value and the tags bound to it. */
    public static class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        private final Set<class_6862<T>> tags = new HashSet<>();

        public class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }
        @Override public T comp_349() { return value; } // value
        @Override public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); } // isIn
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); } // getKey
        public class_5321<T> method_40237() { return key; } // registryKey
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
