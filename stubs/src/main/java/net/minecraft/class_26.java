package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's PersistentStateManager (world/PersistentStateManager): states by id, saved as NBT JSON files in one folder. */
public class class_26 {
    private final Map<String, class_18> loadedStates = new LinkedHashMap<>();
    private final Path directory;
    private final class_7225.class_7874 registries;

    public class_26(Path directory, class_7225.class_7874 registries) { this.directory = directory; this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) { // getOrCreate
        T state = method_20786(type, id);
        if (state == null) { state = type.comp_1659().get(); method_123(id, state); }
        return state;
    }
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) { // get
        class_18 state = loadedStates.get(id);
        if (state == null && !loadedStates.containsKey(id)) {
            state = readFromFile(type, id);
            loadedStates.put(id, state);
        }
        return (T) state;
    }
    public void method_123(String id, class_18 state) { loadedStates.put(id, state); } // set

    private <T extends class_18> T readFromFile(class_18.class_8645<T> type, String id) {
        // Reads a plain JSON file named after the id, where Minecraft's manager reads a
        // gzip-compressed NBT file named id.dat.
        Path file = directory.resolve(id + ".json");
        if (!Files.exists(file)) return null;
        try {
            class_2520 nbt = class_2520.fromJson(JsonParser.parseString(Files.readString(file)));
            return type.comp_1660().apply((class_2487) nbt, registries);
        } catch (IOException e) { throw new UncheckedIOException("Could not read " + file, e); }
    }

    /** Writes every dirty state to {@code <dir>/<id>.json} and marks it clean. */
    public void save(Path dir) {
        try {
            for (Map.Entry<String, class_18> e : loadedStates.entrySet()) {
                class_18 state = e.getValue();
                if (state == null || !state.method_79()) continue;
                Files.createDirectories(dir);
                // Writes JSON text rather than the gzip-compressed NBT id.dat file that
                // Minecraft's manager writes.
                Files.writeString(dir.resolve(e.getKey() + ".json"), class_2520.toJson(state.method_75(new class_2487(), registries)).toString());
                state.method_78(false);
            }
        } catch (IOException ex) { throw new UncheckedIOException("Could not save persistent states to " + dir, ex); }
    }
    public void save() { save(directory); }
}
