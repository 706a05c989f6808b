/*
 * Runs separate checks on one game and player at the early foundation realm. They cover spirit
 * stone cluster regrowth around a sect hall, cultivation xp written to disk and read back on
 * relaunch, a sword-nest payload setting the array formation, a timed xp multiplier, and sword qi
 * cleared by the disconnect event. The save test uses its own launches on a temporary folder
 * rather than the shared game.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.FoundSectPayload;
import peltavex.immortality.network.SwordNestActionPayload;
import peltavex.immortality.registry.ModBlocks;
import peltavex.immortality.sect.VeinTier;
import peltavex.immortality.weapon.SwordArrayManager;
import peltavex.immortality.weapon.SwordQiPool;

/** Parts mended in the first pass: vein regrowth, saved progress, sword-nest formation, witness buff, disconnect cleanup. */
class PartsTest {
    static Game game;
    static class_3222 player;
    static class_1937 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_37908();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early");
    }

    @Test
    void sectHomeRegrowsSpiritStoneClustersUpToTheCap() throws Exception {
        // Founds the sect from the client side before the hall is placed and set as home.
        ClientPlayNetworking.send(new FoundSectPayload("Vein"));
        class_2338 hall = new class_2338(8, 64, 8);
        int placed = 0;
        // Lays a 13 by 13 stone floor under the hall. Clusters go only on the dx = -6 and dx = 6
        // columns: 13 slots on the first and 10 on the second before the cap of 23 stops
        // placement.
        for (int dx = -6; dx <= 6; dx++)
            for (int dz = -6; dz <= 6; dz++) {
                world.method_8501(hall.method_10069(dx, -1, dz), class_2246.field_10340.method_9564());
                if (placed < 23 && Math.abs(dx) == 6) { world.method_8501(hall.method_10069(dx, 0, dz), ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER.method_9564()); placed++; }
            }
        ServerClassesTest.hold(game, "sect_hall", 1);
        game.run("useon 8 63 8", "tick", "useon 8 64 8", "click Set Home", "tick 36000");
        // After 36000 ticks exactly 24 must stand, one above the 23 placed, so both too little and
        // too much regrowth fail.
        assertEquals(24, clustersAround(hall));
    }

    static int clustersAround(class_2338 c) {
        int n = 0;
        // Scans a 13 by 13 by 13 cube around the hall. A non-null VeinTier marks a cluster block
        // of any grade.
        for (int dx = -6; dx <= 6; dx++) for (int dy = -6; dy <= 6; dy++) for (int dz = -6; dz <= 6; dz++)
            if (VeinTier.fromClusterBlock(world.method_8320(c.method_10069(dx, dy, dz)).method_26204()) != null) n++;
        return n;
    }

    @Test
    void tickProgressIsSavedAndReadBack() throws Exception {
        // The "world" folder under the new temporary directory does not exist yet, so the first
        // launch starts fresh.
        Path dir = Files.createTempDirectory("jti-save").resolve("world");
        Path file = dir.resolve("data/journey_to_immortality_cultivation.json");
        // The first launch sets the realm and quits, which writes the file. The second only ticks
        // and quits, so higher xp shows the saved state was loaded and advanced.
        Game.launch(dir, "/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early", "quit");
        double before = xp(Files.readString(file));
        Game.launch(dir, "tick 100", "quit");
        assertTrue(xp(Files.readString(file)) > before, Files.readString(file));
    }

    static double xp(String json) {
        // Matches the number after "xp":{"t":6,"v": in the saved JSON, allowing a decimal point
        // and an exponent E.
        Matcher m = Pattern.compile("\"xp\":\\{\"t\":6,\"v\":([0-9.E]+)").matcher(json);
        assertTrue(m.find(), json);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void swordNestFormationActionSetsTheArrayFormation() throws Exception {
        // The third argument, 3, is the formation ordinal the assertion expects after one tick.
        ClientPlayNetworking.send(new SwordNestActionPayload(7, 0, 3));
        String out = game.run("tick");
        assertEquals(3, SwordArrayManager.formationOrdinal(player));
        assertTrue(out.contains("Sword formation:"), out);
    }

    @Test
    void witnessBuffScalesXpWhileItLasts() throws Exception {
        CultivationData data = CultivationManager.get(player);
        double base = gain(data);
        // A 20-tick buff matches one 20-tick gain window exactly. That window must gain 1.5 times
        // the base within 1 %, after which the multiplier reads 1.0 and gain returns to base.
        data.setXpBuffMultiplier(1.5);
        data.setXpBuffTicksRemaining(20);
        assertEquals(1.5 * base, gain(data), base * 0.01);
        assertEquals(1.0, data.getXpBuffMultiplier());
        assertEquals(base, gain(data), base * 0.01);
    }

    static double gain(CultivationData data) throws Exception {
        double x = data.getXp();
        game.run("tick 20");
        return data.getXp() - x;
    }

    @Test
    void disconnectClearsSwordQi() {
        SwordQiPool.add(player, 5);
        assertTrue(SwordQiPool.get(player) > 0);
        // Fires the disconnect event's invoker directly with the player's connection and the
        // server, with no real disconnect.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, game.main.server());
        assertEquals(0.0, SwordQiPool.get(player));
    }
}
