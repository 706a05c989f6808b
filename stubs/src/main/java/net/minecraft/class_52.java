package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

/** Stand-in for Minecraft's LootTable (loot/LootTable): a list of pools, read from data files and rolled. */
public class class_52 {
    private static final Map<class_5321<class_52>, class_52> LOADED = new HashMap<>();
    private final List<class_55> pools;

    private class_52(List<class_55> pools) { this.pools = pools; }
    public static class_52.class_53 method_324() { return new class_53(); } // builder
    public List<class_55> pools() { return pools; }

    /** Rolls every pool, as the host generates a table's loot. */
    public List<class_1799> roll(class_5819 random) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_55 pool : pools) pool.roll(random, stacks);
        return stacks;
    }

    /**
     * The table under this key, built once as the server loads it: data/NAMESPACE/loot_table/PATH.json on the classpath,
     * else (a vanilla table) a block's plain self-drop or nothing; Fabric's MODIFY runs on it as it is built.
     */
    public static class_52 get(class_5321<class_52> key) {
        return LOADED.computeIfAbsent(key, k -> {
            class_2960 id = k.method_29177();
            class_53 builder = method_324();
            LootTableSource source = LootTableSource.VANILLA;
            InputStream in = class_52.class.getClassLoader().getResourceAsStream("data/" + id.method_12836() + "/loot_table/" + id.method_12832() + ".json");
            if (in != null) {
                if (!id.method_12836().equals("minecraft")) source = LootTableSource.MOD;
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (JsonElement pool : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("pools")) builder.method_336(pool(pool.getAsJsonObject()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else if (id.method_12832().startsWith("blocks/")) {
                class_1792 item = class_7923.field_41175.method_10223(class_2960.method_60655(id.method_12836(), id.method_12832().substring(7))).method_8389();
                if (item != class_1802.field_8162) builder.method_336(class_55.method_347().method_351(class_77.method_411(item)));
            }
            LootTableEvents.MODIFY.invoker().modifyLootTable(k, builder, source, class_7923.DYNAMIC);
            return builder.method_338();
        });
    }

    /** A pool as the mod's tables write it: rolls, item entries with weights, and random_chance or survives_explosion conditions. */
    private static class_55.class_56 pool(JsonObject json) {
        class_55.class_56 pool = class_55.method_347().method_352(class_44.method_32448(json.get("rolls").getAsFloat()));
        for (JsonElement e : json.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.get("name").getAsString()));
            pool.method_351(class_77.method_411(item).method_437(entry.has("weight") ? entry.get("weight").getAsInt() : 1));
        }
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) { // survives_explosion always holds: nothing explodes here
            JsonObject condition = c.getAsJsonObject();
            if (condition.get("condition").getAsString().equals("minecraft:random_chance")) pool.method_356(class_219.method_932(condition.get("chance").getAsFloat()));
        }
        return pool;
    }

    public static class class_53 {
        private final List<class_55> pools = new ArrayList<>();

        public class_52.class_53 method_336(class_55.class_56 pool) { pools.add(pool.method_355()); return this; } // pool
        public class_52 method_338() { return new class_52(List.copyOf(pools)); } // build
    }
}
