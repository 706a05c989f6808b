package peltavex.immortality.dao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Unified lifecycle for blocks conjured by the Dao laws. A block only
 * replaces a replaceable block and reverts to the previous state after its
 * duration, provided the conjured block is still there.
 *
 * Pending reversions live in {@link #TEMP}, which is in-memory only \u2014 a
 * conjure that straddles a server restart stays placed.
 */
public final class ConjuredBlocks {

    /**
     * The revert state is whatever stood at pos before placing. expiry is measured in this class's
     * own uptime counter, not in world time.
     */
    private record Temp(class_5321<class_1937> dim, class_2338 pos, class_2680 placed,
                        class_2680 revert, long expiry) {}

    private static final List<Temp> TEMP = new CopyOnWriteArrayList<>();
    /**
     * Counts server ticks since this class started ticking. It is not persisted.
     */
    private static long uptime = 0L;

    private ConjuredBlocks() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(ConjuredBlocks::tick);
    }

    /**
     * Places {@code state} at {@code pos} for {@code durationTicks} if the
     * existing block is replaceable and not already the same block; otherwise
     * a silent no-op. Returns whether a block was placed.
     */
    public static boolean place(class_3218 world, class_2338 pos, class_2680 state, int durationTicks) {
        class_2680 prev = world.method_8320(pos);
        // Placement is refused when the same block is already there, so a repeated conjure never
        // records a second revert entry pointing back at the conjured block.
        if (prev.method_26204() == state.method_26204() || !prev.method_45474()) return false;
        world.method_8652(pos, state, 3);
        TEMP.add(new Temp(world.method_27983(), pos.method_10062(),
                state, prev, uptime + durationTicks));
        return true;
    }

    private static void tick(MinecraftServer server) {
        uptime++;
        if (TEMP.isEmpty()) return;
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing entries inside this loop
        // is allowed.
        for (Temp t : TEMP) {
            if (uptime < t.expiry()) continue;
            class_3218 world = server.method_3847(t.dim());
            // The dimension must exist and the chunk must be loaded before the revert happens.
            // Otherwise the entry is still dropped and the block stays.
            if (world != null
                    && world.method_8393(t.pos().method_10263() >> 4, t.pos().method_10260() >> 4)
                    && world.method_8320(t.pos()).method_26204() == t.placed().method_26204()) {
                world.method_8652(t.pos(), t.revert(), 3);
            }
            TEMP.remove(t);
        }
    }
}
