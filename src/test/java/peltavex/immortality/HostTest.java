/*
 * Covers host-side behaviour in one in-process game whose player starts at early Foundation. The
 * cases are a rogue cultivator's AI, zombie tiers mirrored to the client, a sword worn by a hit
 * and then mended by the ritual, and spirit grass grown with and without a roof. Mobs are spawned
 * through the launcher and looked up by the entity ids it prints. The spawn helper is shared with
 * other cases here.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.client.mob.MobRealmClientState;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.mob.MobRealm;
import peltavex.immortality.mob.MobScalingManager;
import peltavex.immortality.registry.ModItems;

/** Host parts: a rogue cultivator targeting and casting, as inspect shows; a spawned mob's realm tier on the client; a worn sword mended by the blade ritual; herbs under open sky. */
class HostTest {
    /**
     * Shared by every case, so spawned mobs and held items carry over unless a case clears them.
     */
    static Game game;
    static class_3222 player;
    static class_3218 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_51469();
        // Debug commands are enabled first, because the realm command after it needs them.
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early");
    }

    /** Spawns n mobs of the type (the launcher prints "#id" for each). */
    static List<class_1309> spawn(String type, int n) throws Exception {
        // Repeats the same spawn line n times, and any coordinates are kept inside the type
        // string.
        String out = game.run(Collections.nCopies(n, "spawn " + type).toArray(String[]::new));
        // Takes every "[spawned]" line and parses everything after '#' as the id, so that text
        // must end with the number.
        return out.lines().filter(l -> l.startsWith("[spawned]")).map(l -> (class_1309) world.method_8469(Integer.parseInt(l.substring(l.indexOf('#') + 1)))).toList();
    }

    @Test
    void rogueCultivatorTargetsPlayerAndCasts() throws Exception {
        class_1309 rogue = spawn("journey-to-immortality:rogue_cultivator 6.5 64 0.5", 1).get(0);
        // Health is read before ticking, so damage from a cast shows as a drop.
        float health = player.method_6032();
        // Two hundred ticks give the rogue time to acquire a target and cast before both entities
        // are inspected.
        String out = game.run("tick 200", "inspect " + rogue.method_5628(), "inspect Player");
        rogue.method_31472();
        assertTrue(out.contains("[inspect] minecraft:player \"Player\"") && out.contains("[inspect] ai on") && out.contains("[inspect] target Player #" + player.method_5628()), out);
        // A cast counts if the player lost health or gained the field_5909 effect.
        assertTrue(player.method_6032() < health || player.method_6059(class_1294.field_5909), "no cast reached the player");
    }

    @Test
    void clientHoldsSpawnedMobsRealmTier() throws Exception {
        List<class_1309> zombies = spawn("minecraft:zombie", 10);
        // At least one of the ten zombies must be graded, or the per-zombie check below would only
        // compare nulls.
        assertTrue(zombies.stream().anyMatch(z -> MobScalingManager.readTier(z) != null), "no zombie graded");
        for (class_1309 z : zombies) {
            MobRealm tier = MobScalingManager.readTier(z);
            // The client holds the tier number for graded mobs and nothing for ungraded ones.
            assertEquals(tier == null ? null : tier.tier(), MobRealmClientState.get(z.method_5628()));
            z.method_31472();
        }
    }

    @Test
    void wornSwordIsMendedByRitual() throws Exception {
        CultivationData data = CultivationManager.get(player);
        // Full qi, so the ritual is not refused for lack of it.
        data.setQi(CultivationManager.getMaxQiOf(data));
        ServerClassesTest.hold(game, "spirit_sword", 1);
        // The first sneak-use binds the blade, which is expected to be needed before the later
        // ritual can mend it.
        game.run("sneak on", "use", "sneak off");
        class_1309 target = spawn("minecraft:zombie", 1).get(0);
        game.run("attack " + target.method_5628());
        target.method_31472();
        // The hit must leave wear on the held sword, or the second ritual would have nothing to
        // mend.
        assertTrue(player.method_6047().method_7986(), "the hit did not wear the blade");
        String out = game.run("sneak on", "use", "sneak off");
        assertTrue(out.contains("Qi flows through the blade, mending every nick."), out);
        assertFalse(player.method_6047().method_7986());
    }

    @Test
    void herbUnderOpenSkyOutgrowsRoofedOne() throws Exception {
        ServerClassesTest.hold(game, "spirit_grass_seed", 20);
        for (int x = 20; x < 30; x++) {
            // A stone block at y 67 roofs each plot on row z 40, while row z 30 stays open.
            world.method_8501(new class_2338(x, 67, 40), class_2246.field_10340.method_9564());
            game.run("useon " + x + " 63 40", "useon " + x + " 63 30");
        }
        // A long run of 48200 ticks, so both rows have time to grow.
        game.run("tick 48200");
        // Breaking the crops at y 64 drops their harvest as item entities.
        for (int x = 20; x < 30; x++) game.run("break " + x + " 64 40", "break " + x + " 64 30");
        int roofed = 0, open = 0;
        for (class_1297 e : world.entities())
            if (e instanceof class_1542 item && item.method_6983().method_7909() == ModItems.SPIRIT_GRASS) {
                // Drops with z above 35 come from the roofed row at 40, the rest from the open row
                // at 30. Each side keeps its largest single stack, so stacks of 3 roofed and 5
                // open give 3 and 5.
                if (item.method_23321() > 35) roofed = Math.max(roofed, item.method_6983().method_7947());
                else open = Math.max(open, item.method_6983().method_7947());
            }
        assertTrue(open > roofed, "best harvest under sky " + open + ", under a roof " + roofed);
    }
}
