/*
 * Drives the launcher with several extra named players at once, sending each player's input
 * through "as <name>" lines. Through those lines the cases cover a sect war between two clients, a
 * technique passed on through a sect hall, a soul taking over another player's husk, and respawn.
 * The last case relaunches separate processes on one world folder to check what survives a quit.
 * All in-process cases share one game and its joined players. Each case uses its own players and
 * hall positions, so they do not run into each other.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.soul.NascentSoulHuskEntity;
import peltavex.immortality.soul.NascentSoulManager;

/** The launcher's host parts: other players' clients, using an entity, respawn, and saving what a command just changed. */
class LauncherTest {
    /**
     * Shared by the in-process cases; the relaunch case uses its own processes.
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        // Six extra players join up front, and each case uses its own ones.
        game.run("/gamerule jtiAllowDebugCommands true", "join Bob", "join Carol", "join Dave", "join Erin", "join Finn", "join Gwen");
    }

    /**
     * Looks a joined player up by name on the server's player list.
     */
    static class_3222 player(String name) { return game.main.server().method_3760().method_14566(name); }

    /** The named player places a Sect Hall at x and founds a sect on its screen. */
    static String found(String name, int x, String sect) throws Exception {
        // The hall is placed on the ground at y 63, z 9, and the block at y 64 is then used to
        // open its screen for naming and founding.
        return game.run("as " + name + " give journey-to-immortality:sect_hall", "as " + name + " select 1", "as " + name + " useon " + x + " 63 9",
                "as " + name + " useon " + x + " 64 9", "as " + name + " click Sect Name", "as " + name + " type " + sect, "as " + name + " click Found");
    }

    @Test
    void warBetweenSectsFoundedOnTwoClientsEndsAKillInTheScore() throws Exception {
        found("Carol", 20, "Azure");
        found("Dave", 30, "Crimson");
        // The war declaration reaches Dave's chat after one tick.
        String out = game.run("as Carol click Enemy Sect", "as Carol type Crimson", "as Carol click Declare War", "tick");
        assertTrue(out.contains("<Dave> [chat] The Azure has declared war on YOUR sect!"), out);
        // One point of health, so Carol's single hit kills Dave.
        player("Dave").method_6033(1.0f);
        out = game.run("as Carol attack Dave", "tick", "as Carol screen");
        // Carol's screen shows Azure ahead, and Dave's shows the mirror score.
        assertTrue(out.contains("<Carol> [actionbar] War: Carol felled Dave (1/25)") && out.contains("vs Crimson 1 – 0"), out);
        assertTrue(game.run("as Dave screen").contains("vs Azure 0 – 1"));
    }

    @Test
    void techniqueDepositedByTheMasterIsLearntByPlayer() throws Exception {
        // The main player is raised to Virtuoso before Bob's sect recruits him.
        game.run("/cultivation realm virtuoso");
        found("Bob", 10, "Jade");
        // Bob recruits the main player, gets operator rights to raise his own realm, then learns
        // the scroll and deposits the technique in the hall.
        String out = game.run("as Bob click Player", "as Bob type Player", "as Bob click Recruit", "as Bob op", "as Bob /cultivation realm virtuoso",
                "as Bob give journey-to-immortality:scroll_great_development_scripture", "as Bob select 1", "as Bob use", "as Bob click Deposit Techniques");
        assertTrue(out.contains("You have joined the Jade!") && out.contains("<Bob> [actionbar] Deposited 1 technique(s)"), out);
        // 80 contribution points for the main player, added directly, before learning from the
        // hall.
        CultivationManager.addContributionPoints(game.main.player(), 80);
        // Using the hall at Bob's position opens the screen in which the deposited technique is
        // learnt.
        out = game.run("useon 10 64 9", "click Learn", "tick");
        assertTrue(out.contains("You have learned Great Development Scripture"), out);
    }

    @Test
    void bodilessSoulPossessesAnothersHusk() throws Exception {
        game.run("as Erin op", "as Erin /cultivation realm nascent_soul", "as Erin tick 300");
        game.run(Arrays.stream(NascentSoulTest.WHEEL).map(a -> "as Erin " + a).toArray(String[]::new));
        class_3222 erin = player("Erin");
        // Erin's husk is the entity within 100 blocks whose owner UUID is hers.
        NascentSoulHuskEntity husk = erin.method_51469().method_8390(NascentSoulHuskEntity.class, erin.method_5829().method_1014(100),
                h -> erin.method_5667().equals(h.getOwnerUuid())).get(0);
        // Finn's lifespan runs out, and his body is slain, leaving his soul to take a vessel.
        String out = game.run("as Finn op", "as Finn /cultivation realm nascent_soul", "as Finn /cultivation lifespan age 100000", "tick 100");
        assertTrue(out.contains("<Finn> [chat] Your body is slain"), out);
        out = game.run("as Finn useentity " + husk.method_5628());
        assertTrue(out.contains("<Finn> [chat] Your soul seizes a new vessel"), out);
        // The husk is gone, and Finn now counts as projected.
        assertTrue(husk.method_31481() && NascentSoulManager.isProjected(player("Finn").method_5667()));
    }

    @Test
    void respawnStandsTheDeadUpAtTheSpawnAndFiresItsEvent() throws Exception {
        List<String> respawned = new ArrayList<>();
        // Records the name of every player respawned after this point, so the list shows exactly
        // who fired the event.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> respawned.add(newPlayer.method_5477().getString()));
        // Gwen is moved to x 40 before dying of age, so a respawn at x 0.5 is a real move back.
        String out = game.run("as Gwen op", "as Gwen /cultivation realm foundation", "as Gwen tp 40 64 40", "as Gwen /cultivation lifespan age 100000", "tick 100");
        class_3222 gwen = player("Gwen");
        assertTrue(out.contains("<Gwen> [chat] You died of old age") && gwen.method_29504(), out);
        game.run("as Gwen respawn", "tick");
        assertFalse(gwen.method_29504());
        // She comes back at full health.
        assertEquals(gwen.method_6063(), gwen.method_6032());
        assertEquals(0.5, gwen.method_23317());
        assertEquals(List.of("Gwen"), respawned);
    }

    @Test
    void realmSetJustBeforeQuitAndTheGameRuleAreReadBack(@TempDir Path dir) throws Exception {
        // Every launch opens the same folder, so each one reads what the one before it saved.
        Path world = dir.resolve("world");
        Game.launch(world, "/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation", "quit");
        Game.launch(world, "/cultivation realm foundation late", "quit"); // a debug command: the game rule was read back
        String out = Game.launch(world, "hud", "quit");
        // Only this third launch reads the HUD, and it must show the late substage set before the
        // previous quit.
        assertTrue(out.contains("[hud] 6,6: Foundation Establishment Late"), out);
    }
}
