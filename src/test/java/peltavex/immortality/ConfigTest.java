/*
 * Checks that the mod's config file changes behaviour, in two ways. The first case writes the file
 * before a separate launcher process starts, then drives a Foundation cultivator and a sect-war
 * request through that process's text input. The second case writes the file into an already
 * running in-process game and reloads it by hand before spawning zombies.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import peltavex.immortality.mob.MobScalingManager;

/** Config values in use: the file's speed multiplier, war switch and mob-scaling switch. */
class ConfigTest {
    /**
     * A fresh folder for each test, which holds both the config folder and the world that the
     * separate process creates.
     */
    @TempDir Path dir;

    @Test
    void fileWrittenBeforeTheStartStopsXpGainAndRefusesWars() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A zero multiplier and disabled wars are written before launch, so the new JVM reads them
        // at start-up.
        Files.writeString(dir.resolve("config/journey-to-immortality.json"), "{\"cultivationSpeedMultiplier\": 0, \"sectWarsEnabled\": false}");
        // The config sits under the same temp folder as the world passed to the launcher, one
        // level up.
        String out = Game.launch(dir.resolve("world"), "/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation",
                "give journey-to-immortality:sect_hall", "select 1", "tick 1200", "hud", "useon 3 63 0", "useon 3 64 0",
                "click Sect Name", "type Azure", "click Found", "click Enemy Sect", "type Crimson", "click Declare War", "quit");
        // After 1200 ticks the HUD line must still read this value.
        assertTrue(out.contains("[hud] 6,28: 100K/200K"), out);
        assertTrue(out.contains("Sect wars are disabled on this server."), out);
    }

    @Test
    void mobScalingOffLeavesSpawnedZombiesUngraded() throws Exception {
        MobTest.game = new Game();
        Files.writeString(MobTest.game.dir.resolve("config/journey-to-immortality.json"), "{\"mobScalingEnabled\": false}");
        // The Game constructor has already started the launcher, so the file written just above
        // only takes effect through this reload.
        ModConfig.load();
        MobTest.game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation");
        List<class_1309> zombies = MobTest.spawn("minecraft:zombie", 20);
        // Twenty zombies, with none of them carrying a tier (readTier null), is the sign that
        // grading was skipped.
        assertTrue(zombies.stream().allMatch(z -> MobScalingManager.readTier(z) == null));
    }
}
