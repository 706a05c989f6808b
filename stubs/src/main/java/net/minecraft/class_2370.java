package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's SimpleRegistry (registry/SimpleRegistry): maps id to entry and value to entry. */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new java.util.IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }
    @Override public class_5321<? extends class_2378<T>> method_30517() { return key; } // getKey
    @Override public class_2960 method_10221(T value) { // getId
        class_6880.class_6883<T> e = byValue.get(value);
        return e == null ? null : e.method_40237().method_29177();
    }
    @Override public T method_10223(class_2960 id) { class_6880.class_6883<T> e = byId.get(id); return e == null ? null : e.comp_349(); } // get
    @Override public boolean method_10250(class_2960 id) { return byId.containsKey(id); } // containsId
    @Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { return Optional.ofNullable(byId.get(key.method_29177())); } // getEntry
    @Override public class_6880<T> method_47983(T value) { class_6880.class_6883<T> e = byValue.get(value); return e != null ? e : class_6880.method_40223(value); } // getEntry
    /**
     * Only a duplicate id is rejected. A value added twice rebinds its reverse lookup to the newer
     * entry, and nothing checks for freezing. Minecraft's SimpleRegistry also refuses a duplicate
     * value and any add after the registry is frozen.
     */
    @Override public class_6880.class_6883<T> method_10272(class_5321<T> key, T value) { // add
        if (byId.containsKey(key.method_29177())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(key, value);
        byId.put(key.method_29177(), entry);
        byValue.put(value, entry);
        return entry;
    }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(class_6880.class_6883::comp_349).iterator(); }
    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
