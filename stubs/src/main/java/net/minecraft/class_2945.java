package net.minecraft;

/** Stand-in for Minecraft's DataTracker (entity/data/DataTracker). */
public class class_2945 {
    private static int nextId;
    private final java.util.Map<class_2940<?>, Object> entries;

    class_2945(java.util.Map<class_2940<?>, Object> entries) { this.entries = entries; }
    public <T> void method_12778(class_2940<T> key, T value) { // set
        if (!entries.containsKey(key)) throw new IllegalArgumentException("Data value id not found: " + key.comp_2327());
        entries.put(key, value);
    }
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) { // get
        if (!entries.containsKey(key)) throw new IllegalArgumentException("Data value id not found: " + key.comp_2327());
        return (T) entries.get(key);
    }
    /**
     * Ids come from one counter shared by all classes and entityClass is ignored, whereas
     * Minecraft numbers ids per entity class hierarchy and caps them.
     */
    public static <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) { return new class_2940<>(nextId++, handler); } // registerData
    public static class class_9222 {
        private final java.util.Map<class_2940<?>, Object> entries = new java.util.LinkedHashMap<>();
        public class_9222(Object entity) { }
        public <T> class_2945.class_9222 method_56912(class_2940<T> key, T value) { entries.put(key, value); return this; } // add
        public class_2945 method_56911() { return new class_2945(entries); } // build
    }
}
