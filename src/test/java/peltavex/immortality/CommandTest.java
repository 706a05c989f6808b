/*
 * Checks that the debug realm command needs both the jtiAllowDebugCommands rule and operator
 * status, and that /sect info answers a player who is in no sect.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Commands typed by the player through the launcher: permission and the debug game rule gate them. */
class CommandTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void debugRealmCommandNeedsGameRuleAndOperator() throws Exception {
        String refused = game.run("/gamerule jtiAllowDebugCommands false", "/cultivation realm foundation");
        assertTrue(refused.contains("debug commands are disabled"), refused);
        String accepted = game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation");
        assertTrue(accepted.contains("Realm set: Mortal -> Foundation"), accepted);
        // Without operator status the command is not even known; the closing op restores operator
        // status for the other test.
        String deopped = game.run("deop", "/cultivation realm foundation", "op");
        assertTrue(deopped.contains("Unknown or incomplete command"), deopped);
    }

    @Test
    void sectInfoForPlayerInNoSect() throws Exception {
        String out = game.run("/sect info");
        assertTrue(out.contains("[chat]"), out);
        // Either wording of the no-sect reply passes.
        assertTrue(out.toLowerCase().contains("not in a sect") || out.toLowerCase().contains("no sect"), out);
    }
}
