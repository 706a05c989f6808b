/*
 * Eats pills on one game at the early foundation realm and asserts on chat text and
 * CultivationData. eat holds one pill, uses it and ticks 40, which covers the 32 use ticks, so
 * each pill is fully eaten within one call. The tests share the player's data, so the toxicity
 * test resets toxicity before it ends.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;

/** Pills eaten over their 32 use ticks: longevity, marrow cleansing with its root pick, reincarnation; toxicity. */
class PillTest {
    static Game game;
    static CultivationData data;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early", "tick 300");
        data = CultivationManager.get(game.main.player());
    }

    static String eat(String pill) throws Exception {
        ServerClassesTest.hold(game, pill, 1);
        return game.run("use", "tick 40");
    }

    @Test
    void longevityPillExtendsLifespanAfterEating() throws Exception {
        // The cap is read in years before eating, and the same reading afterward must be exactly
        // 50 more, within 0.01.
        double cap = CultivationProgression.ticksToYears(CultivationManager.effectiveLifespanCapTicks(data));
        String out = eat("longevity_pill");
        assertTrue(out.contains("Your lifespan is extended by 50 years."), out);
        assertEquals(cap + 50, CultivationProgression.ticksToYears(CultivationManager.effectiveLifespanCapTicks(data)), 0.01);
    }

    @Test
    void marrowCleansingPillOpensRootPickAndRerollsTheChosenRoot() throws Exception {
        // Appending the screen listing and the Water click lets one string show the pick screen,
        // its background and the chosen root's reroll.
        String out = eat("marrow_cleansing_pill") + game.run("screen", "click Water");
        assertTrue(out.contains("[screen] MarrowRerollScreen"), out);
        // Exactly one background must be drawn for the root-pick screen.
        assertEquals(1, Game.backgrounds(out), out);
        assertTrue(out.contains("Your Water root is cleansed and re-tempered"), out);
    }

    @Test
    void reincarnationPillRerollsAllRoots() throws Exception {
        String out = eat("reincarnation_pill");
        assertTrue(out.contains("Your old self burns away") && out.contains("Your spiritual roots manifest"), out);
    }

    @Test
    void toxicityPastHalfWarns() throws Exception {
        // Starting toxicity at 45, below 50, means the warning and the value above 50 both come
        // from this pill's own toxicity.
        data.setPillToxicity(45);
        String out = eat("longevity_pill");
        assertTrue(out.contains("丹毒 — pill toxicity builds in your meridians"), out);
        assertTrue(data.getPillToxicity() > 50);
        data.setPillToxicity(0); // keeps the other pills clear of the deviation roll past 60
    }
}
