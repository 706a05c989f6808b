/*
 * Runs the Sect Hall's secondary actions on one shared world in the sequence fixed by @Order,
 * because each test builds on the sect, points, techniques and inventory left by the one before.
 * Setup raises the player's realm and waits out the breakthrough, adds Bob, places a hall and
 * founds Azure from its screen. It then grants 1000 contribution points. The tests donate, set a
 * notice and home and recall, choose a path and shop, issue and recall permits, declare war, use
 * the library and finally buy with a full inventory.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.sect.SectPath;
import peltavex.immortality.sect.SectService;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;

/** The Sect Hall screen's other actions: donate, notice, home, recall, path, shop, compass, permits, war, library. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SectHallActionsTest {
    static Game game;
    /**
     * Bob is looked up by name after the join command; he receives and loses a permit and later
     * founds the rival sect.
     */
    static class_3222 player, bob;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        // The realm change plays a breakthrough sequence that holds the player in place; it ends within 400 ticks.
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm condensation_i", "tick 400", "join Bob",
                "give journey-to-immortality:sect_hall", "select 1", "useon 3 63 0", "useon 3 64 0",
                "click Sect Name", "type Azure", "click Found", "tick");
        bob = game.main.server().method_3760().method_14566("Bob");
        // The 1000 points fund the 700 donated in the first test and the later shop and library
        // costs.
        CultivationManager.addContributionPoints(player, 1000);
    }

    @Test @Order(1)
    void donateNoticeHomeAndRecall() throws Exception {
        String out = game.run("click Amount", "type 700", "click Donate", "click Notice", "type Train at dawn",
                "click Set Notice", "click Set Home", "tick");
        // Donating 700 must lift the sect to Level 3, and the notice is echoed prefixed by the
        // sect name in brackets.
        assertTrue(out.contains("reached Sect Level 3") && out.contains("[Azure] Train at dawn"), out);
        out = game.run("tp 60 64 60", "click Recall to Hall", "tick");
        assertTrue(out.contains("return to the sect hall"), out);
        // After the teleport to 60 64 60, the recall must bring the player back to x = 3, where
        // the hall was placed.
        assertEquals(3, player.method_24515().method_10263());
    }

    @Test @Order(2)
    void pathShopAndCompass() throws Exception {
        String out = game.run("click Path: Sword Pavilion", "click Set Path", "tick", "screen");
        assertEquals(SectPath.BODY_FORGE, SectService.pathOf(player), out);
        long cp = CultivationManager.getContributionPoints(player);
        game.run("click Buy", "click Sect Compass", "tick");
        assertTrue(CultivationManager.getContributionPoints(player) < cp);
        // The purchase must both lower the points and put a Sect Compass in the player's
        // inventory.
        assertTrue(player.method_31548().method_7379(new class_1799(ModItems.SECT_COMPASS)));
    }

    @Test @Order(3)
    void permitsAndWarOnAnotherSect() throws Exception {
        game.run("click Player", "type Bob", "click Permit", "tick");
        assertTrue(bob.method_31548().method_7379(new class_1799(ModItems.SECT_BUILDERS_PERMIT)));
        game.run("click Recall Permits", "tick");
        // Recall Permits must take the permit back out of Bob's inventory.
        assertFalse(bob.method_31548().method_7379(new class_1799(ModItems.SECT_BUILDERS_PERMIT)));
        // Bob founds Crimson directly through SectService so there is a second sect to name in the
        // declaration.
        SectService.foundSect(bob, "Crimson");
        String out = game.run("click Enemy Sect", "type Crimson", "click Declare War", "tick");
        assertTrue(out.contains("declared war on the"), out);
    }

    @Test @Order(4)
    void libraryTakesDepositsAndTeachesForPoints() throws Exception {
        // Learning Azure Sword Art first ensures the player has a technique to deposit.
        TechniqueManager.learn(player, Technique.AZURE_SWORD_ART.id);
        String out = game.run("click Deposit Techniques", "tick");
        assertTrue(out.contains("Deposited 2 technique(s)"), out);
        // Emptying the known set lets Learn teach from the library again; the charge must then be
        // exactly 80 points.
        CultivationManager.get(player).getTechniqueState().known().clear();
        long cp = CultivationManager.getContributionPoints(player);
        out = game.run("click Learn", "tick");
        assertTrue(out.contains("You have learned"), out);
        assertEquals(cp - 80, CultivationManager.getContributionPoints(player));
    }

    @Test @Order(5)
    void aPurchaseThatDoesNotFitIsDroppedAtTheBuyersFeet() throws Exception {
        // Fills slots 0 to 35 with full stacks of compasses so nothing more fits, so the bought
        // spirit grass must appear as an item entity in the world instead.
        for (int i = 0; i < 36; i++) player.method_31548().method_5447(i, new class_1799(ModItems.SECT_COMPASS, 64));
        game.run("click Buy", "tick");
        assertTrue(player.method_51469().entities().stream().anyMatch(e -> e instanceof class_1542 item
                && item.method_6983().method_31574(ModItems.SPIRIT_GRASS)), "the bought spirit grass was lost");
    }
}
