/*
 * Holds the single aura visibility toggle and keeps it as a one-field JSON object in the loader's
 * config directory. The file is read lazily on the first getter or setter call, and each setter
 * call rewrites it. Every access goes through synchronized static methods, so loading, reading and
 * saving share one lock.
 */
package peltavex.immortality.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/** Client-only display preferences, persisted in a small JSON in the config dir. */
@Environment(EnvType.CLIENT)
public final class AuraSettings {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("journey-to-immortality-display.json");

    private static boolean auraEnabled = true;
    private static boolean loaded = false;

    private AuraSettings() {}

    private static synchronized void loadIfNeeded() {
        if (loaded) return;
        // Set before reading, so a missing or unreadable file is never retried and the default of
        // true stays in effect.
        loaded = true;
        if (!Files.exists(FILE)) return;
        try {
            // Any parse or type failure is swallowed, and whatever value was already set is kept.
            JsonObject obj = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            if (obj.has("auraEnabled")) auraEnabled = obj.get("auraEnabled").getAsBoolean();
        } catch (Exception ignored) {}
    }

    private static synchronized void save() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("auraEnabled", auraEnabled);
            // Overwrites the whole file. A failed write is ignored, so the new value still applies
            // for the rest of the session.
            Files.writeString(FILE, obj.toString());
        } catch (IOException ignored) {}
    }

    public static synchronized boolean isAuraEnabled() {
        loadIfNeeded();
        return auraEnabled;
    }

    public static synchronized void setAuraEnabled(boolean enabled) {
        loadIfNeeded();
        auraEnabled = enabled;
        save();
    }
}
