/*
 * Runs four ordered checks against one shared Game, so each test inherits the state the earlier
 * ones left. start founds Azure for the main player by sending the client's payload, then uses a
 * held sect_monument near -20 63 -20. The tests then read that sect's tax, Forbidden share and
 * influence. Bob is made a member for the tribulation test, then leaves so the war test can found
 * Crimson for him.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.network.BreakthroughAttemptPayload;
import peltavex.immortality.network.DeclareWarPayload;
import peltavex.immortality.network.FoundSectPayload;
import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectService;
import peltavex.immortality.sect.SectWar;

/** Sect lands: monument screen and territory ticks, war resolution and vassals, tribulation celebration. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TerritoryTest {
    /**
     * Static so the ordered tests share one world, player and sect; nothing resets them between
     * tests.
     */
    static Game game;
    static class_3222 player, bob;
    static Sect azure;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        game.run("join Bob");
        // Bob is looked up by name only after the join command has run, so the later tests can act
        // on him directly.
        bob = game.main.server().method_3760().method_14566("Bob");
        ClientPlayNetworking.send(new FoundSectPayload("Azure"));
        // The tick comes before getSectOf so the sent payload has a server turn in which to be
        // handled.
        game.run("tick");
        azure = SectService.getSectOf(player);
        ServerClassesTest.hold(game, "sect_monument", 1);
        game.run("useon -20 63 -20", "useon -20 64 -20", "tick");
    }

    @Test @Order(1)
    void monumentScreenStepsTaxAndForbiddenDistrict() throws Exception {
        // The + buttons of the tax and Forbidden rows, where the screen lists them.
        String out = game.run("useon -20 64 -20", "tick", "click 415 213", "tick", "click 415 131", "tick", "screen");
        assertEquals(10, azure.getTaxRate(), out);
        assertEquals(75, azure.getForbiddenPct(), out);
        assertTrue(out.contains("Member Tax: 10%"), out);
        assertEquals(1, Game.backgrounds(out), out);
    }

    @Test @Order(2)
    void outsiderEnteringIsWarnedAndSuppressedWhileMembersPatrol() throws Exception {
        String out = game.run("as Bob tp -18 64 -18", "tp -19 64 -20", "tick 200");
        assertTrue(out.contains("<Bob> [actionbar] You are entering Azure's Forbidden Grounds."), out);
        assertTrue(bob.method_6059(class_1294.field_5909));
        assertTrue(out.contains("Vein patrol: +3 CP"), out);
        assertTrue(azure.getInfluence() > 0);
        game.run("as Bob tp 200 64 200", "tp 0 64 0", "tick 60");
    }

    @Test @Order(3)
    void survivedTribulationIsCelebratedAndWitnessed() throws Exception {
        // Bob joins Azure before the breakthrough so the sect-mate chat line asserted below can
        // reach him.
        SectService.addMember(player, bob.method_5667());
        String out = game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation late", "/cultivation fillxp",
                "as Bob tp 10 64 0");
        // A breakthrough attempt is resent, with xp refilled each tick, until the tribulation
        // message appears; the cap of 20 tries makes a run that never triggers still end.
        for (int i = 0; i < 20 && !out.contains("descends"); i++) {
            ClientPlayNetworking.send(new BreakthroughAttemptPayload());
            out += game.run("tick", "/cultivation fillxp");
        }
        out += game.run("give journey-to-immortality:tribulation_flag", "select 1", "use", "tick 3000");
        assertTrue(out.contains("The Azure celebrates Player's breakthrough!"), out);
        assertTrue(out.contains("<Bob> [chat] A sect-mate crossed their tribulation"), out);
        // Bob leaves Azure here so the next test can found Crimson as his own sect.
        game.run("as Bob /sect leave");
    }

    @Test @Order(4)
    void decisiveWarBindsTheLoserAsVassal() throws Exception {
        SectService.foundSect(bob, "Crimson");
        ClientPlayNetworking.send(new DeclareWarPayload("Crimson"));
        game.run("tick");
        SectWar war = SectService.state(game.main.server()).getWarBetween(azure.getId(), SectService.getSectOf(bob).getId());
        // The loop starts at 1, so WIN_SCORE - 1 kills are recorded and the kill from the attack
        // below is the one that reaches WIN_SCORE; with a WIN_SCORE of 5, this loop supplies four.
        for (int i = 1; i < SectWar.WIN_SCORE; i++) war.recordKill(azure.getId());
        bob.method_6033(1.0f);
        String out = game.run("attack Bob", "tick");
        assertTrue(out.contains("Victory! The Azure has triumphed over the Crimson") && out.contains("bound them as a vassal"), out);
        // Bob, whose sect lost, now declares war on Azure; the refusal shows up in the output only
        // after a tick.
        SectService.declareWar(bob, "Azure");
        out = game.run("tick");
        assertTrue(out.contains("may not war your overlord"), out);
    }
}
