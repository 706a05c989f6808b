/*
 * Holds three quick-slot distances and a menu distance in static fields. They are loaded once,
 * lazily, from a JSON file in the config directory on the first getter or setter call. Each setter
 * rewrites the whole file. Every value passes through sanitize, so stored distances are finite and
 * at least 1.
 */
package peltavex.immortality.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side settings for the Spatial Folding Technique: the three quick-teleport
 * slot distances and the "default" distance used by the plain teleport menu.
 * Persisted to the config dir.
 */
@Environment(EnvType.CLIENT)
public final class TeleportSettings {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("journey-to-immortality-teleport.json");

    private static final double[] DEFAULT_SLOTS = {100d, 500d, 2000d};
    private static final double DEFAULT_MENU = 500d;

    /**
     * A clone, so writes to the slots leave DEFAULT_SLOTS intact.
     */
    private static final double[] quickSlots = DEFAULT_SLOTS.clone();
    private static double menuDistance = DEFAULT_MENU;
    private static boolean loaded = false;

    private TeleportSettings() {
    }

    private static synchronized void loadIfNeeded() {
        if (loaded) return;
        // Set before any reading, so a missing or broken file is not retried and leaves the
        // defaults in place.
        loaded = true;
        if (!Files.exists(FILE)) return;
        // A parse error leaves any values already read in place and the rest at their defaults.
        try {
            String json = Files.readString(FILE);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            if (obj.has("slots") && obj.get("slots").isJsonArray()) {
                JsonArray arr = obj.getAsJsonArray("slots");
                // Reads at most three entries; e.g. [50] gives slots 50, 500 and 2000, and extra
                // entries are ignored.
                for (int i = 0; i < Math.min(quickSlots.length, arr.size()); i++) {
                    quickSlots[i] = sanitize(arr.get(i).getAsDouble());
                }
            }
            if (obj.has("menu")) menuDistance = sanitize(obj.get("menu").getAsDouble());
        } catch (Exception ignored) {
        }
    }

    private static synchronized void save() {
        try {
            JsonObject obj = new JsonObject();
            JsonArray arr = new JsonArray();
            for (double v : quickSlots) arr.add(v);
            obj.add("slots", arr);
            obj.addProperty("menu", menuDistance);
            // Writes e.g. {"slots":[100.0,500.0,2000.0],"menu":500.0}. A write error is ignored,
            // but the value in memory is still updated.
            Files.writeString(FILE, obj.toString());
        } catch (IOException ignored) {
        }
    }

    public static double getQuickSlot(int i) {
        loadIfNeeded();
        // Out-of-range indices map to the nearest slot: 5 reads slot 2 and -1 reads slot 0.
        return quickSlots[clampIndex(i)];
    }

    public static void setQuickSlot(int i, double blocks) {
        loadIfNeeded();
        quickSlots[clampIndex(i)] = sanitize(blocks);
        save();
    }

    public static double getMenuDistance() {
        loadIfNeeded();
        return menuDistance;
    }

    public static void setMenuDistance(double blocks) {
        loadIfNeeded();
        menuDistance = sanitize(blocks);
        save();
    }

    public static int slotCount() {
        // Does not trigger loading, since the slot count is fixed at three.
        return quickSlots.length;
    }

    private static double sanitize(double v) {
        // NaN, infinities and anything below 1 become 1; e.g. 0.5 gives 1.
        return (!Double.isFinite(v) || v < 1d) ? 1d : v;
    }

    private static int clampIndex(int i) {
        return Math.max(0, Math.min(quickSlots.length - 1, i));
    }
}
