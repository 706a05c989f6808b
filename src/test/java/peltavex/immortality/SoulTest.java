package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.soul.NascentSoulManager;

/** Nascent soul (J23): a fatal blow frees the soul instead; with no vessel found in time it scatters. */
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
}
