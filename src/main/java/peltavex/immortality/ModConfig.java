/*
 * Holds the mod's tunable settings as one shared instance that load() rebuilds from a JSON file in
 * the loader's config directory. load() starts from field defaults and overrides each key the file
 * contains. If any read or parse step throws, it falls back to all defaults, and when no file
 * exists it writes a default one. It then clamps the values and only after that swaps the result
 * in. Callers read values through get(), which returns whatever instance was last published.
 */
package peltavex.immortality;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tiny data-driven config. Reads {@code config/journey-to-immortality.json}
 * (created with defaults on first launch).
 */
public final class ModConfig {

    private static final Path FILE =
        FabricLoader.getInstance().getConfigDir().resolve("journey-to-immortality.json");

    /**
     * Starts as plain defaults, so get() returns usable values even before load() has run.
     */
    private static ModConfig instance = new ModConfig();

    public double cultivationSpeedMultiplier = 1.0;
    public boolean mobScalingEnabled = true;
    public boolean lifespanEnabled = true;
    /** Clamped to 0..1 on load. */
    public double deathXpPenalty = 0.25;
    public boolean sectWarsEnabled = true;
    public double tribulationDamageMultiplier = 1.0;

    public static ModConfig get() {
        return instance;
    }

    /**
     * Keys absent from an existing file keep their defaults and unknown keys are ignored. An
     * existing file is never rewritten, so it does not gain newly added keys.
     */
    public static void load() {
        ModConfig cfg = new ModConfig();
        if (Files.exists(FILE)) {
            // A malformed config must NOT crash world load: warn and keep the
            // defaults instead of propagating the error out of onInitialize.
            try {
                JsonObject obj = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
                if (obj.has("cultivationSpeedMultiplier"))
                    cfg.cultivationSpeedMultiplier = obj.get("cultivationSpeedMultiplier").getAsDouble();
                if (obj.has("mobScalingEnabled"))
                    cfg.mobScalingEnabled = obj.get("mobScalingEnabled").getAsBoolean();
                if (obj.has("lifespanEnabled"))
                    cfg.lifespanEnabled = obj.get("lifespanEnabled").getAsBoolean();
                if (obj.has("deathXpPenalty"))
                    cfg.deathXpPenalty = obj.get("deathXpPenalty").getAsDouble();
                if (obj.has("sectWarsEnabled"))
                    cfg.sectWarsEnabled = obj.get("sectWarsEnabled").getAsBoolean();
                if (obj.has("tribulationDamageMultiplier"))
                    cfg.tribulationDamageMultiplier = obj.get("tribulationDamageMultiplier").getAsDouble();
            } catch (Exception e) {
                RecordOfAMinecraftersJourneyToImmortality.LOGGER.warn(
                    "Malformed config {} — using defaults. Fix or delete the file to regenerate it. ({})",
                    FILE.getFileName(), e.getMessage());
                // Discards every value already parsed from the file, so one bad entry, such as a
                // string where a number belongs, resets all six settings rather than just that
                // one.
                cfg = new ModConfig();
            }
        } else {
            // The newly written file holds exactly the in-memory defaults, so later launches read
            // back the same values as the first.
            writeDefaults(cfg);
        }
        // Clamping runs on every path after parsing, so out-of-range file values are corrected in
        // memory while the file keeps them; a deathXpPenalty of 1.7 becomes 1.0 and -0.2 becomes
        // 0.0.
        cfg.clamp();
        // Publishes a finished object in one assignment; anyone still holding the previous
        // instance keeps reading its old values.
        instance = cfg;
    }

    /** Clamp hand-edited values into their sane ranges so typos can't break gameplay. */
    private void clamp() {
        cultivationSpeedMultiplier = Math.max(0.0, cultivationSpeedMultiplier);
        deathXpPenalty = Math.min(1.0, Math.max(0.0, deathXpPenalty));
        tribulationDamageMultiplier = Math.max(0.0, tribulationDamageMultiplier);
    }

    private static void writeDefaults(ModConfig cfg) {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("cultivationSpeedMultiplier", cfg.cultivationSpeedMultiplier);
            obj.addProperty("mobScalingEnabled", cfg.mobScalingEnabled);
            obj.addProperty("lifespanEnabled", cfg.lifespanEnabled);
            obj.addProperty("deathXpPenalty", cfg.deathXpPenalty);
            obj.addProperty("sectWarsEnabled", cfg.sectWarsEnabled);
            obj.addProperty("tribulationDamageMultiplier", cfg.tribulationDamageMultiplier);
            Files.writeString(FILE, new GsonBuilder().setPrettyPrinting().create().toJson(obj));
        } catch (IOException e) {
            // A failed write must not crash mod init; defaults stay in memory.
            RecordOfAMinecraftersJourneyToImmortality.LOGGER.warn(
                "Could not write default config {} ({})",
                FILE.getFileName(), e.getMessage());
        }
    }
}
