/*
 * Exercises the Sect Hall block's screen end to end. Setup places one hall at 3 64 0 and adds Bob,
 * and both tests reopen that hall through found to create a sect. They then drive recruiting,
 * elder rank, kicking, leaving and disbanding by screen clicks or commands, checking results
 * through SectService and the screen dump. Each test ends by disbanding, so the other can found a
 * fresh sect on the same world in either order.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectService;

/** The Sect Hall block and its screen, driven through the launcher. */
class SectHallScreenTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("give journey-to-immortality:sect_hall", "select 1", "useon 3 63 0", "join Bob");
    }

    /** Using the placed hall opens its screen; found a sect there by name. */
    private String found(String name) throws Exception {
        // Returns the screen dump taken after founding, so callers can check its header and role
        // lines.
        return game.run("useon 3 64 0", "click Sect Name", "type " + name, "click Found", "screen");
    }

    @Test
    void foundRecruitElderKickThenDisband() throws Exception {
        String founded = found("Azure");
        assertEquals("Azure", SectService.getSectOf(game.main.player()).getName());
        assertTrue(founded.contains("Azure — Level 0"), founded);
        assertTrue(founded.contains("Role: Sect Master (Sect Master)"), founded);
        // Bob is the second entry in the server's player list, after the main player.
        class_3222 bob = game.main.server().method_3760().method_14571().get(1);
        String elder = game.run("click Player", "type Bob", "click Recruit", "click Make Elder", "screen");
        assertTrue(SectService.getSectOf(game.main.player()).isElder(bob.method_5667()), elder);
        assertTrue(elder.contains("Bob Elder"), elder);
        // Kick acts on the name still typed in the Player field, Bob, so afterwards he must belong
        // to no sect.
        game.run("click Kick");
        assertNull(SectService.getSectOf(bob));
        String disbanded = game.run("click Disband", "screen");
        assertNull(SectService.getSectOf(game.main.player()));
        assertTrue(disbanded.contains("you belong to no sect"), disbanded);
    }

    @Test
    void memberLeaves() throws Exception {
        found("Jade");
        Sect sect = SectService.getSectOf(game.main.player());
        class_3222 bob = game.main.server().method_3760().method_14571().get(1);
        game.run("click Player", "type Bob", "click Recruit");
        assertTrue(sect.isMember(bob.method_5667()));
        // Bob leaves through the command rather than the screen, which stays in the main player's
        // hands.
        String left = game.run("as Bob /sect leave");
        assertNull(SectService.getSectOf(bob), left);
        game.run("click Disband", "key ESCAPE");
    }
}
