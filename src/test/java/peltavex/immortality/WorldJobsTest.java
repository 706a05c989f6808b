/*
 * Three world checks on one Game whose player is at early foundation, with Bob joined so the
 * anchor test has a second player. Each test works in its own area: around 10 64 0, -10 63 -10 and
 * 0 63 10.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.formation.FormationManager;
import peltavex.immortality.herb.HerbAge;
import peltavex.immortality.registry.ModBlocks;
import peltavex.immortality.registry.ModItems;

/** World jobs: formation flags, abode anchor, herbs grown and harvested. */
class WorldJobsTest {
    static Game game;
    static class_3222 player;
    static class_3218 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_51469();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early", "join Bob");
    }

    @Test
    void fourFlagsRoundAClusterRaiseSpiritGathering() throws Exception {
        class_2338 center = new class_2338(10, 64, 0);
        // The cluster sits at 10 64 0; the four flags go on blocks two away along x and z, one
        // level down.
        world.method_8501(center, ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER.method_9564());
        ServerClassesTest.hold(game, "spirit_gathering_flag", 4);
        String out = game.run("useon 12 63 0", "useon 8 63 0", "useon 10 63 2", "useon 10 63 -2");
        assertTrue(out.contains("raised"), out);
        assertTrue(FormationManager.qiBonusAt(world, center) > 0);
    }

    @Test
    void abodeAnchorKeepsOthersFromBreaking() throws Exception {
        ServerClassesTest.hold(game, "abode_anchor", 1);
        String placed = game.run("useon -10 63 -10");
        assertTrue(placed.contains("Your abode is set"), placed);
        // Bob's break must be cancelled, while the owner's break of the same block must leave it
        // passing method_26215.
        assertTrue(game.run("as Bob break -9 63 -10").contains("[break] cancelled"));
        game.run("break -9 63 -10");
        assertTrue(world.method_8320(new class_2338(-9, 63, -10)).method_26215());
    }

    @Test
    void herbGrowsToMaturityAndHarvestCarriesItsAge() throws Exception {
        ServerClassesTest.hold(game, "spirit_grass_seed", 1);
        // The seed is used on 0 63 10, so the herb stands one block up at 0 64 10, where it is
        // checked and then broken.
        game.run("useon 0 63 10", "tick 48200");
        assertTrue(game.run("useon 0 64 10").contains("Mature"));
        game.run("break 0 64 10");
        class_1542 drop = null;
        // Scans every entity and keeps the last item entity holding SPIRIT_GRASS; if there is
        // none, drop stays null and the next assertion fails.
        for (class_1297 e : world.entities())
            if (e instanceof class_1542 item && item.method_6983().method_7909() == ModItems.SPIRIT_GRASS) drop = item;
        assertTrue(drop != null, "no harvest dropped");
        assertEquals(40, HerbAge.getYears(drop.method_6983()));
    }
}
