/*
 * Exercises a Foundation cultivator's items and held-key actions in one shared game. Items are
 * placed in hand with ServerClassesTest.hold and used through the launcher. The results are read
 * either from the printed output or from the player's cultivation record. The qi-pressure case
 * adds a second player, Bob, so that there is a lower-realm target.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.SwordHeavyPayload;
import peltavex.immortality.weapon.SpiritArtifact;

/** Items and held-key jobs of a Foundation cultivator: pills, spirit stones, qi pressure, scrolls, sword waves, blade ritual. */
class ItemJobsTest {
    /**
     * Shared by every case, and the player's record persists between them.
     */
    static Game game;
    static class_3222 player;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        // The early Foundation realm is the baseline each item is used at.
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early");
    }

    @Test
    void qiGatheringPillGivesTimedXpBoostAndRefusesASecond() throws Exception {
        ServerClassesTest.hold(game, "foundation_qi_gathering_pill", 1);
        game.run("use");
        CultivationData data = CultivationManager.get(player);
        assertTrue(data.getXpFlatBuffPerMin() > 0 && data.getXpBuffTicksRemaining() > 0);
        // A second pill is placed in hand because the first was used up; the refusal comes while
        // the buff is still running.
        ServerClassesTest.hold(game, "foundation_qi_gathering_pill", 1);
        assertTrue(game.run("use").contains("already coursing through you"));
    }

    @Test
    void spiritStoneRestoresQi() throws Exception {
        CultivationData data = CultivationManager.get(player);
        // Qi is zeroed, so any amount the stone gives shows as a rise above zero.
        data.setQi(0);
        ServerClassesTest.hold(game, "low_grade_spirit_stone", 1);
        String out = game.run("use");
        assertTrue(out.contains("Absorbed") && data.getQi() > 0, out);
        // The single stone must be used up, leaving the hand empty.
        assertTrue(player.method_6047().method_7960());
    }

    @Test
    void scrollTeachesTechniqueOnce() throws Exception {
        ServerClassesTest.hold(game, "scroll_azure_sword_art", 1);
        String out = game.run("use");
        assertTrue(out.contains("You have learned Azure Sword Art"), out);
        // Matched on the id's suffix, so the namespace does not matter.
        assertTrue(CultivationManager.get(player).getTechniqueState().known().stream().anyMatch(id -> id.toString().endsWith("azure_sword_art")));
    }

    @Test
    void bladeRitualBindsThenHeavyStrikeSpendsQi() throws Exception {
        CultivationData data = CultivationManager.get(player);
        // Full qi for the ritual, and a known starting amount that the heavy strike can draw from.
        data.setQi(CultivationManager.getMaxQiOf(data));
        ServerClassesTest.hold(game, "spirit_sword", 1);
        String out = game.run("sneak on", "use", "sneak off");
        assertTrue(out.contains("it recognizes you as its master"), out);
        assertTrue(SpiritArtifact.isBound(player.method_6047()));
        double qi = data.getQi();
        // Sent as the client would send it, with 1.0 as the payload value; the server handles it
        // on the next tick.
        ClientPlayNetworking.send(new SwordHeavyPayload(1.0f));
        game.run("tick");
        assertTrue(data.getQi() < qi, "heavy strike drew no qi");
    }

    @Test
    void qiPressureSlowsLowerRealmCultivator() throws Exception {
        // Bob joins without any realm command, so he stands below the Foundation player.
        game.run("join Bob");
        String out = game.run("hold B", "tick 5");
        // The key is released, so it is not left held in the shared game.
        game.run("release B");
        assertTrue(out.contains("You unleash your qi pressure"), out);
        // Bob is found by name on the server's player list and must carry the field_5909 effect.
        assertTrue(game.main.server().method_3760().method_14566("Bob").method_6059(class_1294.field_5909), "Bob not slowed");
    }
}
