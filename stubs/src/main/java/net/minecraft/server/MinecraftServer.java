/*
 * Keeps worlds in insertion order, ticks each then fires Fabric's end-of-world and end-of-server
 * events, and saves game rules, world states and player advancements.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

/** Stand-in for Minecraft's MinecraftServer: holds the worlds, players, game rules and commands, and runs ticks. */
public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_1928 gameRules = new class_1928();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2989 advancementLoader = new class_2989();
    private final class_1863 recipeManager = new class_1863();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Path worldDir;
    private final long seed;
    private int ticks;

    public MinecraftServer(Path worldDir, long seed) { this.worldDir = worldDir; this.seed = seed; gameRules.load(worldDir.resolve("gamerules.json")); }
    public class_3218 addWorld(class_5321<class_1937> key) { return worlds.computeIfAbsent(key, k -> new class_3218(this, k, seed)); }
    public Path getWorldDir() { return worldDir; }
    public CommandDispatcher<class_2168> getDispatcher() { return dispatcher; }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); } // getOverworld
    public Iterable<class_3218> method_3738() { return worlds.values(); } // getWorlds
    public class_3324 method_3760() { return playerManager; } // getPlayerManager
    public class_1928 method_3767() { return gameRules; } // getGameRules
    public class_1863 method_3772() { return recipeManager; } // getRecipeManager
    public int method_3780() { return ticks; } // getTicks
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); } // getWorld
    public class_2989 method_3851() { return advancementLoader; } // getAdvancementLoader

    /**
     * Runs the task at once on the calling thread, unlike Minecraft, which queues tasks sent from
     * other threads to run on the server thread.
     */
    public void execute(Runnable task) { task.run(); }

    /** Saving, as on quit: the game rules, each world's persistent states, then each player's advancements. */
    public void save() {
        gameRules.save(worldDir.resolve("gamerules.json"));
        for (class_3218 world : worlds.values()) world.method_17983().save();
        for (net.minecraft.class_3222 p : playerManager.method_14571()) p.method_14236().save(playerManager.advancementFile(p));
    }

    /** One server tick: each world ticks (time, entities, block entities), then Fabric's tick events. */
    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.tickWorld();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
