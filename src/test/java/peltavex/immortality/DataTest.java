/*
 * Checks the mod's resource files and the behaviour built from them, using one shared in-process
 * game. Some cases drive the launcher: ascension by talisman, fog in each dimension, the
 * first-meditation advancement. Others read the JSON on the classpath directly and cross-check it
 * against what the mod registered. That covers worldgen features, mixin lists and the dimension
 * placement filter. Loot and trade hooks are called straight through Fabric's event invoker and
 * trade list.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_39;
import net.minecraft.class_5444;
import net.minecraft.class_52;
import net.minecraft.class_5819;
import net.minecraft.class_77;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.item.ScrollItem;
import peltavex.immortality.worldgen.DimensionPlacementModifier;
import peltavex.immortality.network.MeditationTogglePayload;
import peltavex.immortality.registry.ModItems;

/** The mod's data files and the jobs that rest on them: dimensions, advancements, world generation, mixins. */
class DataTest {
    /**
     * One game shared by every case, so later cases see the dimension and meditation state that
     * earlier ones left.
     */
    static Game game;
    /**
     * The classpath folder that holds fabric.mod.json, used as the root for every resource path
     * below.
     */
    static Path resources;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        // The URI is turned into a Path, and its parent is taken, which gives the resource root
        // rather than the file itself.
        resources = Path.of(DataTest.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent();
    }

    @Test
    void ascensionTalismanTakesVoidbreakPlayerToSpiritWorld() throws Exception {
        // At Voidbreak, using the held talisman and then ticking once must move the player.
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm voidbreak",
                "give journey-to-immortality:ascension_talisman", "select 1", "use", "tick");
        // Compares the registry key of the player's current world, as "namespace:path".
        assertEquals("journey-to-immortality:spiritual",
                game.main.player().method_51469().method_27983().method_29177().toString());
    }

    @Test
    void ascensionDimensionsAskTheirEffectsForFog() throws Exception {
        String overworld = game.run("tp 0 64 0 minecraft:overworld", "render");
        String spiritual = game.run("tp 0 64 0 journey-to-immortality:spiritual", "render");
        String heavenly = game.run("tp 0 64 0 journey-to-immortality:heavenly", "render");
        // Captures the three tokens after "[render] fog", so the two ascension dimensions can be
        // compared as text.
        String fog = "(?s).*\\[render\\] fog (\\S+ \\S+ \\S+)\n.*";
        // The overworld must print no fog line, while both ascension dimensions must print one.
        assertTrue(!overworld.contains("[render] fog") && spiritual.matches(fog) && heavenly.matches(fog), overworld + spiritual + heavenly);
        // The two captured fog triples must differ, so each dimension supplies its own effect.
        assertTrue(!spiritual.replaceAll(fog, "$1").equals(heavenly.replaceAll(fog, "$1")), spiritual + heavenly);
    }

    @Test
    void firstMeditationGrantsItsAdvancement() throws Exception {
        // The toggle only takes effect on the next server tick, hence the "tick" that follows.
        ClientPlayNetworking.send(new MeditationTogglePayload(true));
        String out = game.run("tick");
        assertTrue(out.contains("[advancement] journey-to-immortality:cultivation/first_meditation"), out);
    }

    @Test
    void everyJsonParsesAndEveryWorldgenFeatureHasItsFiles() throws Exception {
        // Any JSON file under the resource root that fails to parse throws, which fails the test.
        try (var files = Files.walk(resources)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList())
                JsonParser.parseString(Files.readString(f));
        }
        Path worldgen = resources.resolve("data/journey-to-immortality/worldgen");
        // Guards against the loop below passing vacuously when no feature was registered.
        assertFalse(BiomeModifications.FEATURES.isEmpty());
        for (BiomeModifications.AddedFeature added : BiomeModifications.FEATURES) {
            // The placed-feature file is located from the registry key's path, under this mod's
            // worldgen folder.
            Path placed = worldgen.resolve("placed_feature/" + added.placedFeature().method_29177().method_12832() + ".json");
            assertTrue(Files.exists(placed), placed.toString());
            String feature = JsonParser.parseString(Files.readString(placed)).getAsJsonObject().get("feature").getAsString();
            // The feature id is cut after its colon, so "ns:spirit_vein" looks for
            // configured_feature/spirit_vein.json. An id with no colon gives indexOf -1 + 1 = 0,
            // and the whole string is used.
            assertTrue(Files.exists(worldgen.resolve("configured_feature/" + feature.substring(feature.indexOf(':') + 1) + ".json")), feature);
        }
    }

    /**
     * Lists the item of every entry in every pool. Each entry is cast to class_77, so a table with
     * any other entry type throws here.
     */
    static List<Object> lootItems(class_52 table) {
        return table.pools().stream().flatMap(p -> p.entries.stream()).map(e -> (Object) ((class_77) e).item).toList();
    }

    @Test
    void builtInChestTablesGetJadeBottleSeedsAndScrollsButDataPacksNothing() {
        // Three empty builders, one for each call below.
        class_52.class_53 chest = class_52.method_324(), replaced = class_52.method_324(), scrollChest = class_52.method_324();
        // The listeners run with a VANILLA source for one table and a DATA_PACK source for the
        // same key, so the only difference between the two is the source.
        LootTableEvents.MODIFY.invoker().modifyLootTable(class_39.field_43354, chest, LootTableSource.VANILLA, null);
        LootTableEvents.MODIFY.invoker().modifyLootTable(class_39.field_43354, replaced, LootTableSource.DATA_PACK, null);
        LootTableEvents.MODIFY.invoker().modifyLootTable(class_39.field_50196, scrollChest, LootTableSource.VANILLA, null);
        assertTrue(lootItems(chest.method_338()).containsAll(List.of(ModItems.JADE_BOTTLE, ModItems.SPIRIT_GRASS_SEED)));
        // A table that came from a data pack must be left with no pools added.
        assertTrue(replaced.method_338().pools().isEmpty());
        List<Object> scrolls = lootItems(scrollChest.method_338());
        // The scroll chest must gain at least one entry, and every entry it gains must be a
        // scroll.
        assertTrue(!scrolls.isEmpty() && scrolls.stream().allMatch(i -> i instanceof ScrollItem), scrolls.toString());
    }

    @Test
    void wanderingTraderSellsAScrollForEmeralds() {
        // Takes the first offer factory at key 2 of the wandering trader's offers and builds it
        // with no entity and a fresh random.
        var offer = TradeOfferHelper.WANDERING_TRADER_OFFERS.get(2).get(0).method_7246(null, class_5819.method_43047());
        assertTrue(offer.method_8250().method_7909() instanceof ScrollItem);
        // The first buy stack's count is fixed at 18.
        assertEquals(18, offer.method_57556().comp_2425());
    }

    @Test
    void everyListedMixinClassExistsAndIsAMixin() throws Exception {
        JsonObject mod = JsonParser.parseString(Files.readString(resources.resolve("fabric.mod.json"))).getAsJsonObject();
        int count = 0;
        for (JsonElement entry : mod.getAsJsonArray("mixins")) {
            // An entry in "mixins" is either a bare config name or an object carrying "config".
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
            JsonObject config = JsonParser.parseString(Files.readString(resources.resolve(name))).getAsJsonObject();
            String pkg = config.get("package").getAsString().replace('.', '/');
            // Checks the common, client and server lists, and skips any the config does not
            // declare.
            for (String side : new String[] {"mixins", "client", "server"}) {
                if (!config.has(side)) continue;
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    var in = DataTest.class.getClassLoader().getResourceAsStream(pkg + "/" + mixin.getAsString() + ".class");
                    assertTrue(in != null, mixin.getAsString());
                    // Decoding as ISO-8859-1 maps each byte to one char, so the annotation
                    // descriptor in the class bytes can be found with a plain substring search.
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lorg/spongepowered/asm/mixin/Mixin;"), mixin.getAsString());
                    count++;
                }
            }
        }
        // The total across all configs and sides is pinned, so adding or removing a mixin means
        // updating this number.
        assertEquals(25, count);
    }

    @Test
    void placedFeatureDimensionFilterDecodesAndKeepsOnlyItsDimension() throws Exception {
        // Read from the source tree relative to the working directory, not from the classpath root
        // above.
        JsonObject placed = JsonParser.parseString(Files.readString(Path.of("src/main/resources/data/journey-to-immortality/worldgen/placed_feature/low_grade_spirit_stone_cluster_spiritual.json"))).getAsJsonObject();
        // The filter is taken from the first placement modifier.
        JsonObject filter = placed.getAsJsonArray("placement").get(0).getAsJsonObject();
        // Decoding goes through the type's own codec from JSON; getOrThrow fails the test on any
        // decode error.
        DimensionPlacementModifier modifier = DimensionPlacementModifier.TYPE.codec().decode(com.mojang.serialization.JsonOps.INSTANCE, filter).getOrThrow();
        class_2338 pos = new class_2338(3, 20, 3);
        class_3218 overworld = game.main.server().method_30002();
        class_3218 spiritual = game.main.server().method_3847(peltavex.immortality.dimension.ModDimensions.SPIRITUAL);
        // At the same position, the overworld yields an empty stream.
        assertEquals(List.of(), modifier.method_14452(new class_5444(overworld), overworld.method_8409(), pos).toList());
        // The spirit dimension passes the position through unchanged.
        assertEquals(List.of(pos), modifier.method_14452(new class_5444(spiritual), spiritual.method_8409(), pos).toList());
    }
}
