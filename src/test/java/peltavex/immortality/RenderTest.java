package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** World rendering (J19): a spiritual sense result is drawn by the world renderers the launcher's `render` runs. */
class RenderTest {
    static int vertices(String out) { return Integer.parseInt(out.replaceAll("(?s).*\\[render\\] (-?\\d+) vertices.*", "$1")); }

    @Test
    void senseResultDrawsVertices() throws Exception {
        Game game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation", "tick 400", "spawn journey-to-immortality:rogue_cultivator");
        Thread.sleep(800); // the realm change's breakthrough scene fades out over 0.7 s after it ends
        assertEquals(0, vertices(game.run("render")));
        String out = game.run("hold X", "click 10 10 1", "mouse 300 215", "release X", "render");
        assertTrue(out.contains("1 entity detected.") && vertices(out) > 0, out);
    }
}
