/*
 * Checks three Time abilities on one Game whose player was set to true_immortal with Time
 * comprehended, each cast the way the client sends it. art sends a DaoAbilityPayload and returns
 * only the output of the ticks that follow, which the tests search for the art's message.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1308;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.client.dao.ClientTimeDilation;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.TimeControl;
import peltavex.immortality.dao.TimeDilation;
import peltavex.immortality.network.DaoAbilityPayload;

/** The time arts other than the stop: accelerate, decelerate, rewind, sent as the client's Dao page sends them. */
class TimeArtsTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm true_immortal", "/cultivation dao comprehend time 8000", "tick 600");
    }

    static String art(int ability, int ticks) throws Exception {
        // The law is sent as Law.TIME's ordinal, so reordering Law changes what this sends;
        // abilities 0, 1 and 2 are the three arts tested here.
        ClientPlayNetworking.send(new DaoAbilityPayload(Law.TIME.ordinal(), ability));
        return game.run("tick " + ticks);
    }

    @Test
    void accelerateSpeedsTheCaster() throws Exception {
        String out = art(0, 20);
        assertTrue(out.contains("时光加速! Your own time races"), out);
        assertTrue(TimeControl.isAccelerated(game.main.player().method_5667()));
        // Casts accelerate again for one tick before returning, since all tests share one player.
        art(0, 1);
    }

    @Test
    void decelerateSlowsMobsAroundAndSyncsToTheClient() throws Exception {
        String out = game.run("spawn minecraft:zombie");
        // Pulls the id after '#' from the spawn line, with (?s) letting the pattern span lines;
        // output holding "[spawned] zombie #42" gives 42.
        class_1308 zombie = (class_1308) game.main.player().method_37908().method_8469(Integer.parseInt(out.replaceAll("(?s).*\\[spawned\\] [^#]* #(\\d+).*", "$1")));
        out = art(1, 20);
        assertTrue(out.contains("时光减速! Time crawls around you"), out);
        assertEquals(0.05f, TimeDilation.timeFactor(zombie));
        assertEquals(0.05f, ClientTimeDilation.factor(zombie));
        art(1, 1);
    }

    @Test
    void rewindWalksBackToWhereTheCasterStood() throws Exception {
        class_3222 p = game.main.player();
        double z = p.method_23321();
        // Moves 40 blocks along z and waits 4 ticks there, so the rewind must carry the player
        // back to within one block of the recorded z.
        game.run("tp " + p.method_23317() + " " + p.method_23318() + " " + (z + 40), "tick 4");
        String out = art(2, 20);
        assertTrue(out.contains("时光倒流! You walk backward through your timeline"), out);
        assertTrue(Math.abs(p.method_23321() - z) < 1, z + " -> " + p.method_23321());
    }
}
