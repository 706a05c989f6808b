package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.soul.NascentSoulHuskEntity;
import peltavex.immortality.soul.NascentSoulManager;

/** Nascent soul: a fatal blow frees the soul instead; with no vessel found in time it scatters; a projected soul whose husk falls possesses a villager. */
class SoulTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void nascentSoulEscapesDeathThenScattersWithoutVessel() throws Exception {
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm nascent_soul");
        class_3222 p = game.main.player();
        p.method_5643(p.method_48923().method_48830(), 10000.0F);
        String out = game.run("tick");
        assertTrue(out.contains("Your body is slain — your"), out);
        assertTrue(!p.method_29504() && NascentSoulManager.isProjected(p.method_5667()));
        out = game.run("tick 700");
        assertTrue(out.contains("Your soul finds no vessel — it scatters into the void."), out);
        assertTrue(p.method_29504());
        assertFalse(NascentSoulManager.isProjected(p.method_5667()));
    }

    @Test
    void projectedSoulPossessesVillagerAfterItsHuskFalls() throws Exception {
        game.run("respawn", "/gamerule jtiAllowDebugCommands true", "/cultivation realm nascent_soul", "tick 300");
        game.run(NascentSoulTest.WHEEL);
        class_3222 p = game.main.player();
        NascentSoulHuskEntity husk = p.method_51469().method_8390(NascentSoulHuskEntity.class, p.method_5829().method_1014(100), h -> true).get(0);
        String spawned = game.run("spawn minecraft:villager");
        for (int i = 0; i < 30 && !husk.method_31481(); i++) game.run("attack " + husk.method_5628(), "tick 10"); // fist blows, each after the hurt time
        String out = game.run("useentity " + spawned.substring(spawned.indexOf('#') + 1).strip());
        assertTrue(out.contains("Your soul seizes a new vessel"), out);
        assertTrue(NascentSoulManager.isProjected(p.method_5667()));
        game.run(NascentSoulTest.WHEEL); // recalled, so the other test starts with the soul in its body
    }
}
