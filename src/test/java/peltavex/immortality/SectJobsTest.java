/*
 * Covers sect jobs run on the server: peak-hall missions, monument territory, war kills and
 * spirit-vein treasury income. Setup adds Bob and founds Azure by sending FoundSectPayload from
 * the client, then ticks once so the server handles it before any test reads the sect. All tests
 * share this world and sect, place blocks through ServerClassesTest.hold and build at separate
 * coordinates.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.DeclareWarPayload;
import peltavex.immortality.network.FoundSectPayload;
import peltavex.immortality.registry.ModBlocks;
import peltavex.immortality.sect.SectService;

/** Sect jobs: peak hall missions, monument territory, wars, spirit-vein income. */
class SectJobsTest {
    static Game game;
    static class_3222 player, bob;
    static class_3218 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_51469();
        game.run("join Bob");
        bob = game.main.server().method_3760().method_14566("Bob");
        ClientPlayNetworking.send(new FoundSectPayload("Azure"));
        game.run("tick");
    }

    @Test
    void peakHallMissionTakesItemsForContributionThenCoolsDown() throws Exception {
        ServerClassesTest.hold(game, "metal_peak_hall", 1);
        // The hall is placed on 2 63 -4, then six stones are given before using the placed block
        // at 2 64 -4, so the six-item Metal Peak mission can be paid.
        game.run("useon 2 63 -4", "give journey-to-immortality:low_grade_spirit_stone 6", "useon 2 64 -4");
        long cp = CultivationManager.getContributionPoints(player);
        String out = game.run("click 6x Metal Peak", "tick");
        assertTrue(out.contains("Contribution accepted!"), out);
        assertTrue(CultivationManager.getContributionPoints(player) > cp);
        // A second turn-in straight away must be refused as on cooldown.
        assertTrue(game.run("click 6x Metal Peak", "tick").contains("on cooldown"));
    }

    @Test
    void monumentTerritoryKeepsOutsidersFromBreaking() throws Exception {
        ServerClassesTest.hold(game, "sect_monument", 1);
        game.run("useon -20 63 -20", "useon -20 64 -20", "tick");
        // Bob is outside Azure, and his break two blocks from the monument must be reported as
        // cancelled.
        assertTrue(game.run("as Bob break -18 63 -20").contains("[break] cancelled"));
    }

    @Test
    void warKillIsCountedForTheKiller() throws Exception {
        SectService.foundSect(bob, "Crimson");
        ClientPlayNetworking.send(new DeclareWarPayload("Crimson"));
        String out = game.run("tick");
        assertTrue(out.contains("declared war on the"), out);
        // Bob's health is set to 1.0 so a single attack ends him and the war kill is recorded for
        // the player.
        bob.method_6033(1.0f);
        out = game.run("attack Bob", "tick");
        assertTrue(out.contains("War: Player"), out);
    }

    @Test
    void homeHallDrawsContributionFromNearbyClusters() throws Exception {
        ServerClassesTest.hold(game, "sect_hall", 1);
        game.run("useon 20 63 20", "tick", "useon 20 64 20", "click Set Home", "tick");
        // A high-grade cluster two blocks from the home hall must add exactly 4 to the treasury
        // over the 1200 ticks that follow.
        world.method_8501(new net.minecraft.class_2338(22, 64, 20), ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER.method_9564());
        long before = SectService.getSectOf(player).getTreasuryBalance();
        game.run("tick 1200");
        assertEquals(before + 4, SectService.getSectOf(player).getTreasuryBalance());
    }
}
