/*
 * Raises formations in one shared world by setting a crystal block and planting four flags around
 * it through the launcher. One case checks that the ward pushes a spawned zombie out while its
 * owner stays where he stood. Another ticks a gathering array long enough for its crystal to drop
 * a grade and then vanish. A third compares the saved formations file before and after some ticks.
 * Each array sits at a different x, so the three do not overlap.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_1297;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.registry.ModBlocks;

/** Formations: the ward array keeps intruders out but not its owner; its crystal is fuel that steps down, then collapses. */
class FormationTest {
    /**
     * Shared across the cases, created in start().
     */
    static Game game;
    /**
     * The player's server world, used to set blocks and read entities directly.
     */
    static class_3218 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        world = game.main.player().method_51469();
    }

    /** Sets a crystal at the centre and plants four flags of one kind round it. */
    static String raise(String flag, int x, net.minecraft.class_2248 crystal) throws Exception {
        // The crystal goes at y 64 on the row z 0, above the ground the flags are planted on.
        world.method_8501(new class_2338(x, 64, 0), crystal.method_9564());
        ServerClassesTest.hold(game, flag, 4);
        // Plants flags two blocks out on each side, on x and on z, using the ground block at y 63.
        return game.run("useon " + (x + 2) + " 63 0", "useon " + (x - 2) + " 63 0", "useon " + x + " 63 2", "useon " + x + " 63 -2");
    }

    @Test
    void wardArrayPushesOutAZombieButNotItsOwner() throws Exception {
        String out = raise("ward_flag", 30, ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER);
        assertTrue(out.contains("Warding Array raised"), out);
        // The owner stands one block from the centre, and the zombie spawns three blocks out, at x
        // 33.
        game.run("tp 31 64 1", "spawn minecraft:zombie 33 64 0", "tick 5");
        class_1642 zombie = null;
        for (class_1297 e : world.entities()) if (e instanceof class_1642 z) zombie = z;
        // Past x 38 means the zombie ended up more than 8 blocks from the centre at 30.
        assertTrue(zombie.method_23317() > 38, "zombie at " + zombie.method_23317());
        // The owner's x must still be 31, within 0.01.
        assertEquals(31.0, game.main.player().method_23317(), 0.01);
    }

    @Test
    void crystalFuelStepsDownAGradeThenCollapses() throws Exception {
        // Uses a mid-grade crystal at -30, so it has a grade to lose before collapsing.
        raise("spirit_gathering_flag", -30, ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER);
        class_2338 center = new class_2338(-30, 64, 0);
        // After 4400 ticks the mid-grade crystal must have become a low-grade one.
        game.run("tick 4400");
        assertEquals(ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER, world.method_8320(center).method_26204());
        // A further 2400 ticks drain the low grade and collapse the array.
        String out = game.run("tick 2400");
        assertTrue(out.contains("Spirit Gathering Array collapses"), out);
        assertTrue(world.method_8320(center).method_26215());
    }

    @Test
    void drainedFuelIsSaved() throws Exception {
        raise("spirit_gathering_flag", 60, ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER);
        // Formation state is written to this file inside the world's data folder.
        Path saved = game.dir.resolve("world/data/journey_formations.json");
        // Saves first, so the comparison starts from what is on disk right after raising.
        game.run("save");
        String before = Files.readString(saved);
        game.run("tick 20", "save");
        // Twenty ticks of draining must change the saved text.
        assertNotEquals(before, Files.readString(saved));
    }
}
