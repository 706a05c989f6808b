/*
 * Runs client jobs through Game's launcher commands: key holds and presses, mouse moves, clicks by
 * label or by coordinates, and text dumps of the HUD and the open screen. It asserts on that
 * output, on CultivationManager data, on SenseClient and on the written config files. One game
 * serves every test and debug commands are enabled once, so realm and other player state carry
 * over from test to test. Several tests therefore set the realm they need first, and Order(1) runs
 * the reveal-stone test before every unannotated one.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import net.minecraft.class_7923;
import peltavex.immortality.client.SenseClient;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;

/** Client jobs through the launcher's keys, mouse and screens: hub, radial wheel, HUD, sense, settings. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true");
    }

    /** Holds X, flips the wheel to its Cultivation page and releases over entry i (one column from y 117, 30 apart). */
    static String radial(int i) throws Exception {
        // Mouse y is 125 + 30i, 8 pixels into entry i of the column; i = 3 lands at y 215.
        return game.run("hold X", "click 10 10 1", "mouse 300 " + (125 + 30 * i), "release X");
    }

    /** Gives the item and selects the hotbar slot it landed in. */
    static String hold(String id) throws Exception {
        String out = game.run("give " + id);
        var inv = game.main.player().method_31548();
        // Checks hotbar slots 0 to 8 by registry id; if several match, the last one wins, and if
        // none matches, the selection is left unchanged.
        for (int i = 0; i < 9; i++) if (class_7923.field_41178.method_10221(inv.method_5438(i).method_7909()).toString().equals(id)) inv.field_7545 = i;
        return out;
    }

    @Test
    void clientStartDrawsHudAndHubKeyOpensHub() throws Exception {
        // The HUD dump must hold a line drawn at 6,6; G opens the hub and ESCAPE closes it before
        // the next test.
        String out = game.run("hud", "key G", "screen", "key ESCAPE");
        assertTrue(out.contains("[hud] 6,6: "), out);
        assertTrue(out.contains("[screen] CultivationHubScreen"), out);
    }

    @Test
    void hubOpensStatsAndControlsScreens() throws Exception {
        String out = game.run("key G", "click Cultivation Stats", "screen", "key ESCAPE", "key G", "click Controls", "screen", "key ESCAPE");
        assertTrue(out.contains("Player Name: Player"), out);
        assertTrue(out.contains("Parry with a sword in hand."), out);
    }

    @Test
    void radialBreakthroughAttempts() throws Exception {
        // Six hundred ticks pass before XP is filled, and one more tick passes before the attempt.
        game.run("/cultivation realm condensation_i", "tick 600", "/cultivation fillxp", "tick");
        String out = radial(1) + game.run("tick 200");
        // A breakthrough can fail, so either a failure message or a changed realm lets the test
        // pass.
        assertTrue(out.contains("Breakthrough failed") || CultivationManager.get(game.main.player()).getRealm() != CultivationRealm.CONDENSATION_I, out);
    }

    @Test @Order(1)
    void revealStoneOpensRootsScreenToRerollAndLockIn() throws Exception {
        hold("journey-to-immortality:spirit_reveal_stone");
        // The tick lets the screen opened by the use appear before the clicks.
        String out = game.run("use", "tick", "click Re-roll", "screen", "click Lock In", "screen");
        // After one re-roll, the button label must read two left.
        assertTrue(out.contains("Re-roll (2 left)"), out);
        // Lock In closes the screen, so the last dump reports none.
        assertTrue(out.endsWith("[screen] none\n"), out);
        assertTrue(CultivationManager.get(game.main.player()).isRootsAwakened());
    }

    @Test
    void journalScreenOpensFromHub() throws Exception {
        String out = game.run("key G", "click Cultivation Journal", "screen", "key ESCAPE");
        assertTrue(out.contains("[screen] JournalScreen"), out);
        assertTrue(out.contains("Grand Dao"), out);
    }

    @Test
    void spatialFoldingSavesDistanceAndTeleports() throws Exception {
        game.run("/cultivation realm completion", "tick 600");
        double z = game.main.player().method_23321();
        // The field at 220,215 is cleared with three backspaces before 40 is typed.
        game.run("key G", "click Spatial Folding", "click 220 215", "key backspace", "key backspace", "key backspace", "type 40", "click Teleport", "key ESCAPE");
        // The distance is saved to the teleport config as 40.0, and the player must have moved
        // more than 30 blocks along z.
        assertTrue(Files.readString(game.dir.resolve("config/journey-to-immortality-teleport.json")).contains("\"menu\":40.0"));
        assertTrue(Math.abs(game.main.player().method_23321() - z) > 30, "z " + z + " -> " + game.main.player().method_23321());
    }

    @Test
    void daoArtFromRadialAndPrimaryDaoSet() throws Exception {
        game.run("/cultivation realm completion", "/cultivation dao comprehend metal 500");
        // Unlike radial, no page click is made, so the wheel is used on the page it opens with;
        // the wood comprehension gives a second dao to pick as primary.
        String art = game.run("hold X", "mouse 300 170", "release X", "/cultivation dao comprehend wood 500");
        assertTrue(art.contains("金刃!"), art);
        String set = game.run("key G", "click Dao Comprehension", "click 423 137", "screen", "key ESCAPE");
        // Wood must carry the primary mark, and the dump must hold exactly one background.
        assertTrue(set.contains("Dao of Wood  ·  Glimpse  ★主修"), set);
        assertEquals(1, Game.backgrounds(set), set);
    }

    @Test
    void parryKeyTurnsAsideABlow() throws Exception {
        hold("minecraft:iron_sword");
        // F, pressed with the sword in hand, starts the parry before Bob's attack lands.
        String out = game.run("join Bob", "key F", "as Bob attack Player");
        assertTrue(out.contains("Parry! You turn the blow aside"), out);
    }

    @Test
    void swordNestFormationButtonCycles() throws Exception {
        game.run("/cultivation realm completion");
        String out = game.run("key G", "click Sword Nest", "click Formation", "key ESCAPE");
        assertTrue(out.contains("Sword formation: Thousand Sword"), out);
    }

    @Test
    void barrierFlagScreenRaisesBarrier() throws Exception {
        game.run("/cultivation realm completion");
        hold("journey-to-immortality:barrier_flag");
        String out = game.run("use", "tick", "click Raise Barrier", "key ESCAPE");
        assertTrue(out.contains("Barrier raised: radius"), out);
    }

    @Test
    void radialMeditateRaisesXpOnHud() throws Exception {
        // HUD snapshot taken before meditation; only the line at 6,28 is compared.
        String before = game.run("/cultivation realm condensation_i", "tick", "hud");
        String out = radial(0);
        assertTrue(out.contains("You enter meditation."), out);
        assertTrue(CultivationManager.get(game.main.player()).isMeditating(), out);
        String after = game.run("tick 100", "hud");
        // After 100 ticks of meditation, the XP line must differ from the snapshot.
        assertTrue(!xpLine(after).equals(xpLine(before)), before + after);
    }

    /**
     * Returns the text from "[hud] 6,28: " up to the next newline; if the prefix is absent,
     * indexOf gives -1 and substring throws.
     */
    static String xpLine(String hud) { return hud.substring(hud.indexOf("[hud] 6,28: ")).split("\n")[0]; }

    @Test
    void radialSenseFindsNearbyMob() throws Exception {
        // Foundation realm and a rogue cultivator nearby, then wheel entry 3 runs the sense.
        String out = game.run("/cultivation realm foundation", "spawn journey-to-immortality:rogue_cultivator") + radial(3);
        assertTrue(out.contains("detected.") && !out.contains("nothing detected"), out);
        assertTrue(SenseClient.isSenseActive());
    }

    @Test
    void displayAuraToggleWritesConfig() throws Exception {
        // One click toggles the aura, and the test expects it to start on: the label must then
        // read Off and the display config must store auraEnabled as false.
        String out = game.run("key G", "click Display Settings", "click Qi Aura", "screen", "key ESCAPE");
        assertTrue(out.contains("Qi Aura: Off"), out);
        assertEquals(1, Game.backgrounds(out), out);
        assertTrue(Files.readString(game.dir.resolve("config/journey-to-immortality-display.json")).contains("\"auraEnabled\":false"));
    }
}
