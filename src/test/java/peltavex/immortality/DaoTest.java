/*
 * Checks three dao behaviours against one shared game, in a fixed order. Each case sends the same
 * network payloads the client's Dao page would send, and then reads the launcher's printed output
 * or the player's cultivation record. The order matters because each case builds on the realm and
 * dao state the previous one left behind.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1308;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.dao.Law;
import peltavex.immortality.network.DaoAbilityPayload;
import peltavex.immortality.network.MeditationTogglePayload;

/** Comprehension while meditating and the dao heart's backlash, the time arts, sent as the client's Dao page sends them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DaoTest {
    /**
     * Shared by all three cases, and created once in start().
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true");
    }

    @Test @Order(0)
    void meditatingInTheSpiritWorldComprehendsItsDao() throws Exception {
        // A short settle of 200 ticks at Foundation before moving into the spirit dimension.
        game.run("/cultivation realm foundation", "tick 200", "tp 0 64 0 journey-to-immortality:spiritual");
        ClientPlayNetworking.send(new MeditationTogglePayload(true));
        // 2401 ticks of meditation in that dimension must produce the comprehension message.
        String out = game.run("tick 2401");
        assertTrue(out.contains("☯ Dao Comprehension — Dao of the Spirit World"), out);
    }

    @Test @Order(1)
    void timeStopFreezesNearbyMobs() throws Exception {
        // Raises the realm and sets comprehension of the time law before a zombie is spawned
        // nearby.
        String out = game.run("/cultivation realm true_immortal", "/cultivation dao comprehend time 8000", "tick 600", "spawn minecraft:zombie");
        // The regex pulls the entity id that follows '#' on the "[spawned]" line, and the entity
        // is then looked up in the player's world.
        class_1308 zombie = (class_1308) game.main.player().method_37908().method_8469(Integer.parseInt(out.replaceAll("(?s).*\\[spawned\\] [^#]* #(\\d+).*", "$1")));
        // The law travels as its enum ordinal, so reordering Law changes what the server receives.
        ClientPlayNetworking.send(new DaoAbilityPayload(Law.TIME.ordinal(), 3));
        out = game.run("tick 4");
        assertTrue(out.contains("[actionbar] 时光凝滞! Time halts — toggle again to release."), out);
        assertTrue(zombie.method_5987());
    }

    @Test @Order(2)
    void holdingMoreLawsThanTheHeartCapacityCracksIt() throws Exception {
        game.run("/cultivation realm foundation");
        // Drops back to Foundation and comprehends every law, more than that realm's heart can
        // hold, so the next ticks trigger the backlash.
        for (Law law : Law.values()) game.run("/cultivation dao comprehend " + law.name() + " 600");
        String out = game.run("tick 2000");
        assertTrue(out.contains("走火入魔! Your dao heart cracks under too many laws — qi deviates!"), out);
        assertTrue(CultivationManager.get(game.main.player()).isDaoHeartSuppressed());
    }
}
