package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** World rendering through the launcher's `render`: a spiritual sense result, then a barrier dome with its rune coat and a meditating player's aura in the same frame. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RenderTest {
    static Game game;

    static int vertices(String out) { return Integer.parseInt(out.replaceAll("(?s).*\\[render\\] (-?\\d+) vertices.*", "$1")); }

    /** Where `render` drew each item, relative to the camera ("[render] item ID at X Y Z" lines). */
    static List<double[]> items(String out) {
        return out.lines().filter(l -> l.startsWith("[render] item ")).map(l -> Arrays.stream(l.substring(l.indexOf(" at ") + 4).split(" ")).mapToDouble(Double::parseDouble).toArray()).toList();
    }

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm completion", "tick 400", "spawn journey-to-immortality:rogue_cultivator");
        Thread.sleep(800); // the realm change's breakthrough scene fades out over 0.7 s after it ends
    }

    @Test @Order(1)
    void senseResultDrawsVertices() throws Exception {
        int before = vertices(game.run("render"));
        String out = game.run("hold X", "click 10 10 1", "mouse 300 215", "release X", "render");
        assertTrue(out.contains("1 entity detected.") && vertices(out) > before, out);
    }

    @Test @Order(2)
    void barrierRuneCoatSenseAndAuraDrawInOneFrame() throws Exception {
        int sensed = vertices(game.run("render"));
        ServerClassesTest.hold(game, "barrier_flag", 1);
        String raised = game.run("use", "tick", "click Raise Barrier", "key ESCAPE", "render");
        String meditating = game.run("hold X", "click 10 10 1", "mouse 300 125", "release X", "tick 5", "render");
        assertTrue(raised.contains("Barrier raised") && vertices(raised) > sensed && meditating.contains("You enter meditation."), raised + meditating);
        assertTrue(!(raised + meditating).contains("[error]") && vertices(meditating) > vertices(raised), raised + meditating);
    }
}
