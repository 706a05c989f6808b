package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** Stand-in for Minecraft's World (world/World): block states by position over a flat ground, block entities, entities, time and weather. */
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld")); // OVERWORLD
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether")); // NETHER
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end")); // END
    /** The flat ground: grass at this height, stone below it down to the bottom, air above. */
    public static final int GROUND_Y = 63;
    /** How far a player tracks entities: a monster's tracking range, 8 chunks. */
    public static final double TRACKING_RANGE = 128;
    public final class_5819 field_9229; // random
    public final boolean field_9236; // isClient
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    protected long time, timeOfDay;
    protected boolean raining, thundering;

    protected class_1937() { this(true, field_25179, 0L); }
    protected class_1937(boolean isClient, class_5321<class_1937> registryKey, long seed) {
        this.field_9236 = isClient;
        this.registryKey = registryKey;
        // Seeded from the seed and the dimension id, so runs repeat; Minecraft's world random is
        // created unseeded.
        this.field_9229 = class_5819.method_43049(seed ^ registryKey.method_29177().hashCode());
    }

    public class_5321<class_1937> method_27983() { return registryKey; } // getRegistryKey
    @Override public boolean method_8608() { return field_9236; } // isClient
    @Override public class_5819 method_8409() { return field_9229; } // getRandom
    @Override public net.minecraft.server.MinecraftServer method_8503() { return null; } // getServer
    @Override public class_5455 method_30349() { return class_7923.DYNAMIC; } // getRegistryManager
    public class_8109 method_48963() { return damageSources; } // getDamageSources

    // --- blocks -------------------------------------------------------------
    @Override public int method_31607() { return -64; } // getBottomY
    @Override public int method_31600() { return 320; } // getTopY
    @Override public int method_8615() { return GROUND_Y; } // getSeaLevel
    public boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); } // isOutOfHeightLimit
    @Override public class_2680 method_8320(class_2338 pos) { // getBlockState
        class_2680 s = blocks.get(pos);
        if (s != null) return s;
        int y = pos.method_10264();
        if (y > GROUND_Y || y < method_31607()) return class_2246.field_10124.method_9564();
        return (y == GROUND_Y ? class_2246.field_10219 : class_2246.field_10340).method_9564();
    }
    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); } // setBlockState
    /** Stores the state; the old block's onStateReplaced runs, and a BlockEntityProvider's block entity is made. */
    @Override public boolean method_8652(class_2338 pos, class_2680 state, int flags) { // setBlockState
        if (method_31606(pos)) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        blocks.put(pos, state);
        if (!field_9236) old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 be = blockEntities.get(pos);
            if (be == null || !be.method_11017().method_20526(state)) {
                be = provider.method_10123(pos, state);
                if (be != null) method_8438(be);
            } else be.method_31664(state);
        }
        return true;
    }
    /**
     * Always sets air and ignores the move flag; Minecraft puts back the block of the fluid left
     * at the position, so a waterlogged block leaves water.
     */
    @Override public boolean method_8650(class_2338 pos, boolean move) { return method_8652(pos, class_2246.field_10124.method_9564(), 3); } // removeBlock
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); } // getBlockEntity
    public void method_8438(class_2586 be) { // addBlockEntity
        be.method_31662(this);
        be.method_10996();
        class_2586 old = blockEntities.put(be.method_11016(), be);
        if (old != null && old != be) old.method_11012();
    }
    public void method_8544(class_2338 pos) { class_2586 be = blockEntities.remove(pos); if (be != null) be.method_11012(); } // removeBlockEntity
    public java.util.Collection<class_2586> blockEntities() { return blockEntities.values(); }
    /**
     * The heightmap type is ignored: the answer is one above the highest non-air block in the
     * column, the same for every heightmap.
     */
    @Override public int method_8624(class_2902.class_2903 heightmap, int x, int z) { // getTopY
        int top = GROUND_Y;
        for (class_2338 p : blocks.keySet()) if (p.method_10263() == x && p.method_10260() == z) top = Math.max(top, p.method_10264());
        for (int y = top; y >= method_31607(); y--) if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        return method_31607();
    }
    @Override public boolean method_8311(class_2338 pos) { return method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260()) <= pos.method_10264() + 1; } // isSkyVisible: no block above the position
    /**
     * Every chunk counts as loaded, unlike Minecraft.
     */
    @Override public boolean method_8393(int chunkX, int chunkZ) { return true; } // isChunkLoaded
    /**
     * A new chunk object comes back on each call, not the world's loaded chunk as in Minecraft.
     */
    public class_2818 method_8497(int chunkX, int chunkZ) { return new class_2818(new class_1923(chunkX, chunkZ)); } // getChunk
    @Override public class_6880<class_1959> method_23753(class_2338 pos) { // getBiome
        class_2378<class_1959> biomes = method_30349().method_30530(class_1972.BIOME);
        return biomes.method_40264(class_1972.field_9451).map(e -> (class_6880<class_1959>) e)
                .orElseGet(() -> biomes.method_10272(class_1972.field_9451, new class_1959()));
    }
    private final List<Object[]> scheduledTicks = new ArrayList<>();
    @Override public void method_39279(class_2338 pos, class_2248 block, int delay) { scheduledTicks.add(new Object[] { pos.method_10062(), block, time + delay }); } // scheduleBlockTick
    /** Runs the scheduled block ticks that are due. */
    protected void runScheduledTicks() {
        List<Object[]> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> (long) t[2] <= time && due.add(t));
        for (Object[] t : due) {
            class_2338 pos = (class_2338) t[0];
            class_2680 state = method_8320(pos);
            if (state.method_27852((class_2248) t[1]) && this instanceof class_3218 sw) state.method_26204().method_9588(state, sw, pos, field_9229);
        }
    }
    protected Map<class_2338, class_2680> placedBlocks() { return blocks; }

    // --- entities -----------------------------------------------------------
    @Override public boolean method_8649(class_1297 entity) { // spawnEntity
        // Spawning an entity that is already here returns true and fires nothing; Minecraft's
        // server world refuses a duplicate UUID and returns false.
        if (entities.contains(entity)) return true;
        entities.add(entity);
        if (!(this instanceof class_3218 sw)) return true;
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, sw);
        for (class_1297 other : entities()) { // players start tracking what comes within their tracking range, and a player what is within its own
            if (other == entity || other.method_5858(entity) > TRACKING_RANGE * TRACKING_RANGE) continue;
            if (other instanceof class_3222 p) net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);
            if (entity instanceof class_3222 p) net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(other, p);
        }
        return true;
    }
    /** Entities that are in this world now (not removed, not moved to another world). */
    public List<class_1297> entities() {
        entities.removeIf(e -> e.method_31481() || e.method_37908() != this);
        return new ArrayList<>(entities);
    }
    public class_1297 method_8469(int id) { for (class_1297 e : entities()) if (e.method_5628() == id) return e; return null; } // getEntityById
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) { // getOtherEntities
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities()) if (e != except && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
        return out;
    }
    public List<class_1297> method_8335(class_1297 except, class_238 box) { return method_8333(except, box, e -> !e.method_7325()); } // getOtherEntities
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) { // getEntitiesByClass
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities()) if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<? extends class_1657> method_18456() { // getPlayers
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities()) if (e instanceof class_1657 p) out.add(p);
        return out;
    }
    public class_1657 method_18470(UUID uuid) { for (class_1657 p : method_18456()) if (p.method_5667().equals(uuid)) return p; return null; } // getPlayerByUuid
    public class_1657 method_18460(class_1297 entity, double maxDistance) { // getClosestPlayer
        class_1657 best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1657 p : method_18456()) {
            if (p.method_7325()) continue;
            double d = p.method_5858(entity);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    // --- time, weather, effects ----------------------------------------------
    public long method_8510() { return time; } // getTime
    public long method_8532() { return timeOfDay; } // getTimeOfDay
    public boolean method_8419() { return raining; } // isRaining
    public boolean method_8546() { return thundering; } // isThundering
    @Override public class_1266 method_8404(class_2338 pos) { // getLocalDifficulty
        // Only the time-of-day term of Minecraft's local difficulty is kept, on a fixed base;
        // inhabited time, moon phase and the difficulty setting play no part.
        float f = 0.75f + class_3532.method_15363((timeOfDay - 72000.0f) / 1440000.0f, 0.0f, 1.0f) * 0.25f;
        return new class_1266(2.0f * f);
    }
    /**
     * Sounds and particles are dropped: these bodies are empty.
     */
    @Override public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { } // playSound
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { } // playSound
    public void method_8465(class_1657 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) { } // playSound
    @Override public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) { } // addParticle
}
