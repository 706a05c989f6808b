/*
 * Two independent checks on one Game. The first raises the player to late foundation and retries
 * breakthroughs until the tribulation descends. It then plants the flag, lets 3000 ticks pass, and
 * checks the messages, the advancement and that the realm became VIRTUOSO. The second adds a bolt
 * to the client's VFX state directly and checks that the flash and bolts have faded after 200
 * ticks.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.client.tribulation.TribulationVfxClientState;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.network.BreakthroughAttemptPayload;

/** Heavenly tribulation: a realm crossing calls it down; the flag is planted; surviving locks the realm in. */
class TribulationTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void crossingIntoVirtuosoCallsTribulationThatIsSurvived() throws Exception {
        String out = game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation late", "/cultivation fillxp");
        // Up to 20 attempts, refilling xp after each tick, stopping as soon as the output says the
        // tribulation descends.
        for (int i = 0; i < 20 && !out.contains("descends"); i++) {
            ClientPlayNetworking.send(new BreakthroughAttemptPayload());
            out += game.run("tick", "/cultivation fillxp");
        }
        assertTrue(out.contains("First True Heavenly Tribulation descends!"), out);
        // The flag item is given, slot 1 is selected and used, then 3000 ticks pass before the
        // checks.
        out = game.run("give journey-to-immortality:tribulation_flag", "select 1", "use", "tick 3000");
        assertTrue(out.contains("planted.") && out.contains("The flag absorbs the bolt."), out);
        assertTrue(out.contains("» Foundation Severing Lightning") && out.contains("The Heavens recede. You have crossed."), out);
        assertTrue(out.contains("[advancement] journey-to-immortality:cultivation/survive_tribulation"), out);
        assertEquals(CultivationRealm.VIRTUOSO, CultivationManager.get(game.main.player()).getRealm());
    }

    @Test
    void boltFlashAndShakeFadeOnClientTicks() throws Exception {
        TribulationVfxClientState.addBolt(0.5, 64, 3.5, 0xFFFFFF, 1.0F, true);
        // Checked before any tick, so the flash and bolt come from addBolt itself.
        assertTrue(TribulationVfxClientState.flashAlpha() > 0 && !TribulationVfxClientState.bolts().isEmpty());
        game.run("tick 200");
        assertEquals(0F, TribulationVfxClientState.flashAlpha());
        assertTrue(TribulationVfxClientState.bolts().isEmpty() && TribulationVfxClientState.finales().isEmpty());
    }
}
