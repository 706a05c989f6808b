/*
 * Checks, in a fixed order on one shared game, that striking a rogue cultivator locks the player's
 * flight and that killing it raises karma. It then checks the XP a Foundation cultivator loses on
 * death. The second case runs after the first, on the same player and record, and compares the
 * loss against the configured penalty.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;

/** Karma, the combat lock and the death penalty. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KarmaTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        // Every case runs at Foundation with debug commands on.
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation");
    }

    @Test @Order(1)
    void fightingRogueCultivatorLocksQiAndItsKillRaisesKarma() throws Exception {
        String spawned = game.run("spawn journey-to-immortality:rogue_cultivator");
        // The id is everything after the first '#' in the spawn output, trimmed, so the output
        // must hold just the one spawn line.
        String id = spawned.substring(spawned.indexOf('#') + 1).trim();
        String out = game.run("attack " + id);
        assertTrue(out.contains("[actionbar] Qi-binding takes hold — flight speed capped."), out);
        // Keeps attacking every 11 ticks, up to 100 rounds, until the world no longer has the
        // entity.
        for (int i = 0; i < 100 && game.main.player().method_37908().method_8469(Integer.parseInt(id)) != null; i++) out += game.run("tick 11", "attack " + id);
        // Another 170 ticks, so the lock runs out after the last hit.
        out += game.run("tick 170");
        assertTrue(out.contains("The spiritual lock fades."), out);
        // Exactly 2.0 after this one kill, starting from the fresh game's karma.
        assertEquals(2.0, CultivationManager.get(game.main.player()).getKarma());
    }

    @Test @Order(2)
    void deathCostsAFractionOfTheStage() throws Exception {
        class_3222 p = game.main.player();
        CultivationData data = CultivationManager.get(p);
        // XP is filled first, so there is progress above the stage minimum to lose.
        game.run("/cultivation fillxp");
        double before = data.getXp();
        // 10000 damage from the world's generic source kills outright.
        p.method_5643(p.method_48923().method_48830(), 10000.0F);
        // The span is XP above the current stage minimum; before 1000 with a minimum of 600 and a
        // penalty of 0.5 gives a span of 400, so 800 is expected.
        double span = before - CultivationProgression.getStageMinXp(data.getRealm(), data.getSubstage());
        assertEquals(before - span * ModConfig.get().deathXpPenalty, data.getXp(), 1e-6);
        // The message only appears on the tick after death.
        String out = game.run("tick");
        assertTrue(out.contains("Your qi scatters on death — progress lost."), out);
    }
}
