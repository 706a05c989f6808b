/*
 * Checks the sword domain key. With sneak on, Y first refuses until the Dao of Metal reaches
 * Domain depth. After raising the realm to true_immortal and comprehending metal by 8000, the same
 * key raises the domain and pressing it again lowers it. SwordDomainManager is read after each
 * toggle.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.weapon.SwordDomainManager;

/** Sword domain: sneak + Y raises it once the Dao of Metal reaches Domain depth, and lowers it again. */
class SwordDomainTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void sneakYRaisesAndLowersTheMetalDomain() throws Exception {
        String out = game.run("sneak on", "key Y");
        assertTrue(out.contains("You must comprehend the Dao of Metal to its Domain depth"), out);
        out = game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm true_immortal",
                "/cultivation dao comprehend metal 8000", "key Y", "tick");
        assertTrue(out.contains("[actionbar] 金域! Your Metal Domain unfurls — every blade answers faster."), out);
        assertTrue(SwordDomainManager.isActive(game.main.player().method_5667()));
        out = game.run("key Y", "tick");
        assertTrue(out.contains("Your Metal Domain recedes."), out);
        assertFalse(SwordDomainManager.isActive(game.main.player().method_5667()));
    }
}
