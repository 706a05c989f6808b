/*
 * Launches the game as a separate program per test with Game.launch, rooted in a fresh JUnit temp
 * directory, and reads its output and files. It checks that a first start logs initialization and
 * writes a default config, and that malformed config JSON yields a WARN but still starts. It also
 * checks that a realm set in one run is still reported in the next run on the same world.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start from the launcher and saving across a restart, each run as its own program. */
class StartTest {
    @TempDir Path dir;

    @Test
    void startInitializesAndWritesDefaultConfig() throws Exception {
        String out = Game.launch(dir.resolve("world"), "quit");
        assertTrue(out.contains("Journey to Immortality initialized."), out);
        // The config is written under dir/config, beside the world folder rather than inside it.
        String config = Files.readString(dir.resolve("config/journey-to-immortality.json"));
        assertTrue(config.contains("cultivationSpeedMultiplier"), config);
    }

    @Test
    void malformedConfigFallsBackToDefaults() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/journey-to-immortality.json"), "{ not json");
        String out = Game.launch(dir.resolve("world"), "quit");
        assertTrue(out.contains("WARN"), out);
        assertTrue(out.contains("Journey to Immortality initialized."), out);
    }

    @Test
    void realmSurvivesSaveAndRestart() throws Exception {
        Path world = dir.resolve("world");
        Game.launch(world, "/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation", "tick", "quit");
        String out = Game.launch(world, "/cultivation lifespan", "quit");
        // After the restart Foundation's 250-year span must be reported, with no error line.
        assertTrue(out.contains("Age 0 / 250 years"), out); // a mortal's span is 100 years
        assertEquals(false, out.contains("[error]"), out);
    }
}
