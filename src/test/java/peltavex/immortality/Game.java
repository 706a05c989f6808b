package peltavex.immortality;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import net.minecraft.client.main.Main;

/** Drives the stand-in launcher in-process (one per test JVM, as the mod registers into static registries). */
final class Game {
    final Path dir;
    final Main main;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int read;

    Game() throws IOException {
        dir = Files.createTempDirectory("jti");
        main = new Main(dir.resolve("world"), new PrintStream(buffer, true, StandardCharsets.UTF_8));
        main.start();
    }

    /** Feeds action lines as the launcher reads them and returns what was printed meanwhile. */
    String run(String... lines) throws IOException {
        main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        String all = buffer.toString(StandardCharsets.UTF_8);
        String out = all.substring(read);
        read = all.length();
        return out;
    }

    /** How often the screens printed in the output drew their background: once a frame, not again over their panel. */
    static int backgrounds(String out) {
        return out.split("\\[screen\\] \\[background\\]", -1).length - 1;
    }

    /** Runs the launcher as its own program on a world folder, with the given input; returns its output. */
    static String launch(Path world, String... lines) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName(), "--world", world.toString())
                .redirectErrorStream(true).start();
        p.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        return out;
    }
}
