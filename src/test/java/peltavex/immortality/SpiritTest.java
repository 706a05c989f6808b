/*
 * Checks the sword spirit's sayings on one shared world in @Order sequence. A realm saying appears
 * in chat once and not again when that realm is re-entered. After 100 unmeditated ticks an
 * action-bar prompt appears, and the first meditation brings a chat greeting. The journal then
 * counts and quotes the sayings heard, which depends on what the earlier tests triggered.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.network.MeditationTogglePayload;

/** The sword spirit's hints as chat and action-bar lines, and the sayings heard in the journal. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpiritTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true");
    }

    @Test @Order(0)
    void realmSayingsSpeakInChatOnlyOnce() throws Exception {
        String out = game.run("/cultivation realm foundation");
        assertTrue(out.contains("[chat] 「剑灵」 Your foundation holds. The sky is yours"), out);
        out = game.run("/cultivation realm condensation_i", "/cultivation realm foundation");
        // Dropping to condensation_i and returning to foundation must not repeat the saying.
        assertFalse(out.contains("「剑灵」"), out);
    }

    @Test @Order(1)
    void unmeditatedCultivatorIsPromptedThenGreetedOnFirstMeditation() throws Exception {
        String out = game.run("tick 100");
        assertTrue(out.contains("[actionbar] 「剑灵」 Sit and breathe — meditation gathers qi fivefold."), out);
        ClientPlayNetworking.send(new MeditationTogglePayload(true));
        out = game.run("tick");
        assertTrue(out.contains("[chat] 「剑灵」 Still your breath."), out);
    }

    @Test @Order(2)
    void journalListsTheSayingsHeard() throws Exception {
        String out = game.run("key G", "click Cultivation Journal", "screen", "key ESCAPE");
        // By this point 6 of the 11 sayings must count as heard.
        assertTrue(out.contains("剑灵 · Words of the Sword Spirit (6/11)"), out);
        assertTrue(out.contains("“Still your breath."), out);
    }
}
