/*
 * Checks the old-age clock by setting the realm to foundation, reading the age readout, forcing
 * ages with debug commands and ticking until death. The age commands only follow the gamerule run
 * first.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lifespan: the old-age clock warns at 80 % and 95 % of the cap and kills at the cap. */
class LifespanTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void agingWarnsThenKillsAtTheCap() throws Exception {
        String out = game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation", "/cultivation lifespan");
        assertTrue(out.contains("Age 0 / 250 years"), out);
        // Age 200 is 80 % of the 250-year cap and 238 is 95.2 %, so each threshold is crossed in
        // turn, and each is followed by a tick that lets the check run.
        out = game.run("/cultivation lifespan age 200", "tick", "/cultivation lifespan age 238", "tick");
        assertTrue(out.contains("Your hair greys at the temples — your lifespan grows short. Seek a breakthrough."), out);
        assertTrue(out.contains("[title] Lifespan Nearly Spent"), out);
        // Past age 249 the cap lies between 2400 and 2600 ticks away: the first run must not kill,
        // and 200 more ticks must.
        out = game.run("/cultivation lifespan age 249", "tick 2400");
        assertFalse(out.contains("You died of old age"), out);
        out = game.run("tick 200");
        assertTrue(out.contains("You died of old age — your lifespan ran out before your next breakthrough."), out);
        assertTrue(game.main.player().method_29504());
    }
}
