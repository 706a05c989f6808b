package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's State (state/State): an owner plus one value per property; `with` gives the sibling state. */
public abstract class class_2688<O, S> {
    protected final O field_24739; // owner
    private final Map<class_2769<?>, Comparable<?>> entries;
    private Map<class_2769<?>, Map<Comparable<?>, S>> withTable;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.field_24739 = owner;
        this.entries = Collections.unmodifiableMap(entries);
    }
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { // get
        Comparable<?> v = entries.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        return property.method_11902().cast(v);
    }
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { // with
        Map<Comparable<?>, S> row = withTable == null ? null : withTable.get(property);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        S s = row.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
        return s;
    }

    /** Links each state to its siblings that differ in one property (done once by the StateManager). */
    void createWithTable(Map<Map<class_2769<?>, Comparable<?>>, S> states) {
        // Rebuilds the table on each call, whereas Minecraft's State throws IllegalStateException
        // when its table already exists.
        withTable = new HashMap<>();
        for (class_2769<?> p : entries.keySet()) {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> v : p.method_11898()) {
                Map<class_2769<?>, Comparable<?>> key = new HashMap<>(entries);
                key.put(p, v);
                row.put(v, states.get(key));
            }
            withTable.put(p, row);
        }
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(field_24739));
        if (!entries.isEmpty()) {
            b.append('[');
            entries.forEach((p, v) -> b.append(p.method_11899()).append('=').append(v).append(','));
            b.setCharAt(b.length() - 1, ']');
        }
        return b.toString();
    }
}
