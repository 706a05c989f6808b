package peltavex.immortality.client.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import peltavex.immortality.network.TimeDilationSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Client side of Time Dilation (Time Law). Mirrors the server's synced zones as spherical volumes and
 * exposes {@link #factor(class_1297)} locally.
 *
 * Each refresh sets a short TTL, so a zone that stops syncing times out back to full speed instead of
 * staying slowed forever.
 */
@Environment(EnvType.CLIENT)
public final class ClientTimeDilation {

    /**
     * Radius is kept squared (r2) so factor() can compare squared distances without a square root.
     * A radius of 4 is stored as 16.
     */
    @Environment(EnvType.CLIENT)
    private record Bubble(class_2960 dim, double x, double y, double z, double r2, float factor, UUID caster) {}

    // Ticks after the last sync before the zones are ignored.
    private static final int TTL_TICKS = 25;

    private static volatile List<Bubble> bubbles = List.of();
    private static volatile long expiry = 0L;

    private ClientTimeDilation() {}

    public static void set(List<TimeDilationSyncPayload.Entry> entries) {
        class_638 world = class_310.method_1551().field_1687;
        // With no world or no entries, the zones are cleared and expiry is left as is. factor()
        // returns 1 for an empty list before it ever reads expiry.
        if (world == null || entries.isEmpty()) { bubbles = List.of(); return; }
        List<Bubble> list = new ArrayList<>(entries.size());
        for (TimeDilationSyncPayload.Entry e : entries) {
            list.add(new Bubble(e.dim(), e.x(), e.y(), e.z(), e.radius() * e.radius(), e.factor(), e.caster()));
        }
        bubbles = list;
        // Expiry is in world time ticks. A sync at tick 1000 keeps the zones in force through tick
        // 1025.
        expiry = world.method_8510() + TTL_TICKS;
    }

    /** Local subjective-speed factor for {@code entity} (1 outside any zone). Creative and spectator
     *  players, the caster, and a projectile owned by the caster stay at real speed; everybody else is
     *  slowed to the lowest factor among the zones containing it. */
    public static float factor(class_1297 entity) {
        // Read the volatile list once, so the whole loop sees one list even if set() swaps it
        // mid-call.
        List<Bubble> list = bubbles;
        if (list.isEmpty()) return 1f;
        class_1937 world = entity.method_37908();
        // Strictly greater, so the zones still apply on the expiry tick itself.
        if (world.method_8510() > expiry) return 1f;

        if (entity instanceof class_1657 p && (p.method_7337() || p.method_7325())) {
            return 1f;
        }
        class_2960 dim = world.method_27983().method_29177();
        UUID self = entity.method_5667();
        // Null unless the entity is a projectile with an owner, so line 73 skips only the caster's
        // own shots.
        UUID owner = (entity instanceof class_1676 prj && prj.method_24921() != null)
                ? prj.method_24921().method_5667() : null;

        // Starting at 1 and only taking minimums means the result never exceeds 1, so a zone
        // factor above 1 has no effect.
        float best = 1f;
        for (Bubble b : list) {
            if (!b.dim().equals(dim)) continue;
            if (b.caster().equals(self)) continue;
            if (owner != null && b.caster().equals(owner)) continue;
            double dx = entity.method_23317() - b.x(), dy = entity.method_23318() - b.y(), dz = entity.method_23321() - b.z();
            if (dx * dx + dy * dy + dz * dz <= b.r2()) {
                best = Math.min(best, b.factor());
            }
        }
        return best;
    }
}
