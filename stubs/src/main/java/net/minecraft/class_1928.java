package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Stand-in for Minecraft's GameRules (world/GameRules): named rules with typed values, one set per server. */
public class class_1928 {
    private static final Map<String, class_4313<?>> KEYS = new LinkedHashMap<>();
    private final Map<class_4313<?>, class_4315<?>> rules = new HashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>(); // each rule set, by name, as saved with the world

    public static <T extends class_4315<T>> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) { // register
        if (KEYS.containsKey(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        class_4313<T> key = new class_4313<>(name, type);
        KEYS.put(name, key);
        return key;
    }
    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) { // get
        return (T) rules.computeIfAbsent(key, k -> {
            T rule = key.type.factory.get();
            if (values.containsKey(key.name)) rule.setFromString(values.get(key.name));
            return rule;
        });
    }
    public boolean method_8355(class_4313<class_4310> key) { return method_20746(key).method_20753(); } // getBoolean
    /** Sets a rule from its text form, as /gamerule does; false if no rule has that name. */
    public boolean setFromString(String name, String value) {
        class_4313<?> key = KEYS.get(name);
        if (key == null) return false;
        method_20746((class_4313) key).setFromString(value);
        values.put(name, value);
        return true;
    }
    /** Saved with the world, as Minecraft keeps them in level.dat: each rule set, by name. */
    public void save(Path file) {
        JsonObject json = new JsonObject();
        values.forEach(json::addProperty);
        try { Files.writeString(file, json.toString()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /** Reads saved rules back; each takes its value when the rule is first read, as rules register after the world loads. */
    public void load(Path file) {
        if (!Files.exists(file)) return;
        try { JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> values.put(e.getKey(), e.getValue().getAsString())); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static class class_4310 extends class_4315<class_4310> { // BooleanRule
        private boolean value;
        public class_4310(boolean value) { this.value = value; }
        public boolean method_20753() { return value; } // get
        @Override void setFromString(String s) { value = Boolean.parseBoolean(s); }
    }
    public static final class class_4313<T extends class_4315<T>> { // Key
        private final String name;
        private final class_4314<T> type;
        class_4313(String name, class_4314<T> type) { this.name = name; this.type = type; }
    }
    public static class class_4314<T extends class_4315<T>> { // Type
        private final Supplier<T> factory;
        public class_4314(Supplier<T> factory) { this.factory = factory; }
    }
    public static abstract class class_4315<T extends class_4315<T>> { // Rule
        abstract void setFromString(String value);
    }
    public enum class_5198 { // Category
        field_24100;
    }
}
