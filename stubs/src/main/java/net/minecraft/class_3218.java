/*
 * Ticks blocks, block entities and entities in one simplified pass, unlike Minecraft's chunk-based
 * server tick.
 */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's ServerWorld (server/world/ServerWorld): a server-side world that ticks its blocks, block entities and entities. */
public class class_3218 extends class_1937 implements class_5281 {
    private static final int RANDOM_TICK_SPEED = 3;
    private final net.minecraft.server.MinecraftServer server;
    private final long seed;
    private final class_26 persistentStateManager;
    private int clearWeatherTime, rainTime, thunderTime;

    public class_3218(net.minecraft.server.MinecraftServer server, class_5321<class_1937> key, long seed) {
        super(false, key, seed);
        this.server = server;
        this.seed = seed;
        class_2960 id = key.method_29177();
        Path dir = server.getWorldDir();
        if (!key.equals(field_25179)) dir = dir.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832());
        this.persistentStateManager = new class_26(dir.resolve("data"), method_30349());
    }
    @Override public net.minecraft.server.MinecraftServer method_8503() { return server; } // getServer
    @Override public class_3218 method_8410() { return this; } // toServerWorld
    @Override public long method_8412() { return seed; } // getSeed
    public class_26 method_17983() { return persistentStateManager; } // getPersistentStateManager
    public class_1297 method_14190(UUID uuid) { for (class_1297 e : entities()) if (e.method_5667().equals(uuid)) return e; return null; } // getEntity
    @Override public List<class_3222> method_18456() { // getPlayers
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }
    /**
     * Sends nothing and returns every player's count, where Minecraft counts only players the
     * particles reached.
     */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // spawnParticles
        return method_18456().size();
    }
    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) { // setWeather
        this.clearWeatherTime = clearDuration;
        this.rainTime = rainDuration;
        this.thunderTime = rainDuration;
        this.raining = raining;
        this.thundering = thundering;
    }
    /**
     * Only calls tick; Minecraft also ticks the entity's passengers here.
     */
    public void method_18762(class_1297 entity) { entity.method_5773(); } // tickEntity

    /** One world tick: time and weather, scheduled and random block ticks, block-entity tickers, then entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickWorld() {
        time++;
        timeOfDay++;
        if (clearWeatherTime > 0) clearWeatherTime--;
        else if (rainTime > 0 && --rainTime == 0) { raining = false; thundering = false; }
        runScheduledTicks();
        for (Map.Entry<class_2338, class_2680> e : new ArrayList<>(placedBlocks().entrySet())) {
            class_2680 state = e.getValue();
            // Rolls 3 in 4096 for every placed block, unlike Minecraft, which picks random
            // positions per chunk section.
            if (state.method_26204().field_23155.randomTicks && field_9229.method_43048(4096) < RANDOM_TICK_SPEED)
                state.method_26204().method_9514(state, this, e.getKey(), field_9229);
        }
        for (class_2586 be : new ArrayList<>(blockEntities())) {
            if (be.method_11015()) continue;
            class_2680 state = method_8320(be.method_11016());
            if (!(state.method_26204() instanceof class_2343 provider)) continue;
            class_5558 ticker = provider.method_31645(this, state, (class_2591) be.method_11017());
            if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
        }
        for (class_1297 e : entities()) if (!e.method_31481() && e.method_37908() == this) method_18762(e);
    }
}
