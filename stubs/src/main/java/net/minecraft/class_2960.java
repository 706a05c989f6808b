package net.minecraft;

/** Stand-in for Minecraft's Identifier (util/Identifier): namespace:path. */
public final class class_2960 implements Comparable<class_2960> {
    public static final com.mojang.serialization.Codec<class_2960> field_25139 =
            com.mojang.serialization.Codec.STRING.xmap(class_2960::method_60654, class_2960::toString); // CODEC
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }
    public static class_2960 method_12829(String id) { // tryParse
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }
    public String method_12832() { return path; } // getPath
    public String method_12836() { return namespace; } // getNamespace
    public static class_2960 method_60654(String id) { // of
        int i = id.indexOf(':');
        // A leading colon leaves an empty namespace, which fails the check, whereas Minecraft's
        // Identifier treats it as the minecraft namespace.
        return i < 0 ? method_60656(id) : new class_2960(id.substring(0, i), id.substring(i + 1));
    }
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); } // of
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); } // ofVanilla
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    /**
     * Orders by the whole namespace:path text, whereas Minecraft's Identifier compares paths first
     * and namespaces only on a tie.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
