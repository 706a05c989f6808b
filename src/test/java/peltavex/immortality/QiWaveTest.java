/*
 * Fires qi waves at a zombie on one game at the early foundation realm. start holds a spirit
 * sword, fills qi and uses it while sneaking. Each test spawns a fresh zombie, refills qi, then
 * holds the attack key for 30 ticks or 1 tick, and asserts that qi fell and the zombie lost
 * health.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

/** Air qi waves: a full charge of the attack key at air with a bound sword, and the plain air swing. */
class QiWaveTest {
    static Game game;
    static CultivationData data;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early", "tick 300");
        data = CultivationManager.get(game.main.player());
        ServerClassesTest.hold(game, "spirit_sword", 1);
        data.setQi(CultivationManager.getMaxQiOf(data));
        game.run("sneak on", "use", "sneak off");
    }

    static class_1309 zombie() throws Exception {
        // The greedy pattern keeps the digits after the last '#' in the output, which is the new
        // zombie's id.
        String id = game.run("spawn minecraft:zombie 0.5 64 4").replaceAll("(?s).*#(\\d+).*", "$1").strip();
        for (class_1297 e : game.main.player().method_51469().entities()) if (String.valueOf(e.method_5628()).equals(id)) return (class_1309) e;
        // If no entity in the world has that id, the test fails with the id.
        throw new IllegalStateException(id);
    }

    @Test
    void chargedAttackAtAirFiresHeavyWave() throws Exception {
        class_1309 z = zombie();
        // Refilling qi here keeps one test's spending from changing the next test's starting
        // value.
        data.setQi(CultivationManager.getMaxQiOf(data));
        double qi = data.getQi();
        game.run("hold LMB", "tick 30", "release LMB");
        assertTrue(data.getQi() < qi, "no qi drawn");
        assertTrue(z.method_6032() < z.method_6063(), "zombie not hit");
    }

    @Test
    void airSwingFiresLightWave() throws Exception {
        class_1309 z = zombie();
        data.setQi(CultivationManager.getMaxQiOf(data));
        double qi = data.getQi();
        game.run("hold LMB", "tick", "release LMB");
        assertTrue(data.getQi() < qi, "no qi drawn");
        assertTrue(z.method_6032() < z.method_6063(), "zombie not hit");
    }
}
