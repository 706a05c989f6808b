package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1068;
import org.junit.jupiter.api.Test;
import peltavex.immortality.soul.NascentSoulManager;

/** Nascent soul from the radial wheel's Cultivation page: project it (the husk left behind is drawn in its owner's skin), then recall it. */
class NascentSoulTest {
    /** Holds X, flips to the Cultivation page and releases over its third entry, Nascent Soul. */
    static final String[] WHEEL = {"hold X", "click 10 10 1", "mouse 300 185", "release X", "tick"};

    @Test
    void radialProjectsThenRecallsTheSoul() throws Exception {
        Game game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm nascent_soul", "tick 300");
        String out = game.run(WHEEL);
        assertTrue(out.contains("Your Nascent Soul slips free of the flesh"), out);
        assertTrue(NascentSoulManager.isProjected(game.main.player().method_5667()));
        String skin = class_1068.method_4648(game.main.player().method_5667()).comp_1626().toString();
        assertTrue(game.run("render").matches("(?s).*\\[render\\] entity journey-to-immortality:nascent_soul_husk #\\d+ " + skin + "\n.*"), "the husk is not drawn in its owner's skin");
        out = game.run(WHEEL);
        assertTrue(out.contains("Your soul settles back into the body."), out);
        assertFalse(NascentSoulManager.isProjected(game.main.player().method_5667()));
    }
}
