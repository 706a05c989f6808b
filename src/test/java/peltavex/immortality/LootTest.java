package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.item.ScrollItem;
import peltavex.immortality.registry.ModItems;

/** Loot tables and the wandering trader: drops roll the tables with the mod's injections, placed leaves' too; /loot rolls a chest table. */
class LootTest {
    static Game game;
    static class_3222 player;
    static class_3218 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_51469();
    }

    static int dropped(class_1792 item) {
        int n = 0;
        for (class_1297 e : world.entities()) if (e instanceof class_1542 drop && drop.method_6983().method_7909() == item) n += drop.method_6983().method_7947();
        return n;
    }

    @Test
    void cherryLeavesDropTheInjectedMapleLeafAndAnUnripeHerbOnlyItsSeed() throws Exception {
        // HerbWorldGen's pool on the cherry leaves' table rolls at 0.01: a thousand leaves on the world's seeded random.
        List<String> breaks = new ArrayList<>();
        for (int x = 0; x < 10; x++) for (int y = 64; y < 74; y++) for (int z = 20; z < 30; z++) {
            world.method_8501(new class_2338(x, y, z), class_2246.field_42731.method_9564());
            breaks.add("break " + x + " " + y + " " + z);
        }
        game.run(breaks.toArray(String[]::new));
        assertTrue(dropped(ModItems.YELLOW_MAPLE_LEAF) > 0);
        ServerClassesTest.hold(game, "spirit_grass_seed", 1);
        game.run("useon -20 63 -20", "break -20 64 -20");
        assertEquals(1, dropped(ModItems.SPIRIT_GRASS_SEED)); // the plant gives its seed back; its empty table adds none
    }

    @Test
    void placedOakLeavesBrokenDropTheInjectedMapleLeaf() throws Exception {
        // HerbWorldGen's pool on the oak leaves' table rolls at 0.002: up to 3000 leaves placed and broken on the seeded random,
        // by a player of their own (Player's hotbar may be full of the scrolls /loot gave).
        game.run("join Lin", "as Lin give minecraft:oak_leaves", "as Lin select 1");
        int before = dropped(ModItems.YELLOW_MAPLE_LEAF);
        for (int i = 0; i < 3000 && dropped(ModItems.YELLOW_MAPLE_LEAF) == before; i++) game.run("as Lin give minecraft:oak_leaves", "as Lin useon 3 63 -30", "as Lin break 3 64 -30");
        assertTrue(dropped(ModItems.YELLOW_MAPLE_LEAF) > before);
    }

    @Test
    void lootCommandRollsAChestTableWithItsInjectedScroll() throws Exception {
        // ScrollLootInjections' pool on this table rolls at 0.35: a hundred rolls on the world's seeded random.
        String out = game.run(Collections.nCopies(100, "/loot give Player loot minecraft:chests/field_50196").toArray(String[]::new));
        assertTrue(out.contains("[chat] Dropped 1 ["), out);
        boolean scroll = false;
        for (int i = 0; i < player.method_31548().method_5439(); i++) scroll |= player.method_31548().method_5438(i).method_7909() instanceof ScrollItem;
        assertTrue(scroll);
    }

    @Test
    void wanderingTraderOffersAScrollForEmeralds() throws Exception {
        String spawned = game.run("spawn minecraft:wandering_trader");
        String out = game.run("inspect " + spawned.substring(spawned.indexOf('#') + 1).strip());
        assertTrue(out.matches("(?s).*\\[inspect\\] offer 18 minecraft:emerald -> 1 journey-to-immortality:scroll_[a-z_]+\n(?!.*offer).*"), out);
    }
}
