package peltavex.immortality.barrier;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * An active qi barrier — a spherical, player-owned force field that persists
 * across save/restart.
 *
 * The barrier acts as a soft territorial ward: anything that moves into its
 * radius without being the owner is pushed back each tick, and each intruding
 * entity drains barrier HP while in contact. Projectiles inside the field
 * are destroyed, chipping away at the barrier HP. When HP hits zero the
 * barrier collapses.
 *
 * The barrier also drains the owner's qi each tick; if qi runs out it drops.
 */
public final class Barrier {

    private final UUID id;
    private final UUID owner;

    private final class_5321<class_1937> dimension;

    /** Center of the barrier in world space. */
    private final double centerX;
    private final double centerY;
    private final double centerZ;

    /** Barrier radius in blocks. */
    private final double radius;

    /** Maximum HP from creation. */
    private final double maxHp;

    /** Current HP — reduced by projectiles / intruders. */
    private double hp;

    /**
     * Stores hp exactly as given, with no clamping; only setHp keeps it within 0..maxHp.
     */
    public Barrier(UUID id, UUID owner, class_5321<class_1937> dimension,
                   double centerX, double centerY, double centerZ,
                   double radius, double maxHp, double hp) {
        this.id = id;
        this.owner = owner;
        this.dimension = dimension;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.radius = radius;
        this.maxHp = maxHp;
        this.hp = hp;
    }

    public UUID id() { return id; }
    public UUID owner() { return owner; }
    public class_5321<class_1937> dimension() { return dimension; }
    public double centerX() { return centerX; }
    public double centerY() { return centerY; }
    public double centerZ() { return centerZ; }
    /**
     * Builds a new vector from the stored center on every call.
     */
    public class_243 center() { return new class_243(centerX, centerY, centerZ); }
    public double radius() { return radius; }
    public double maxHp() { return maxHp; }
    public double hp() { return hp; }

    public void setHp(double value) {
        // Clamps into 0..maxHp. For example, with maxHp 148 a value of 160 becomes 148 and a value
        // of -3 becomes 0.
        this.hp = Math.max(0.0, Math.min(maxHp, value));
    }

    /** Reduces this barrier's HP by {@code amount}. Returns true if the barrier collapsed. */
    public boolean damage(double amount) {
        // Negative amounts count as zero, so damage can never raise HP. The result is true once
        // the clamped HP reaches 0.
        setHp(hp - Math.max(0.0, amount));
        return hp <= 0.0;
    }

    /** True if a world-space point lies within the barrier's field. */
    public boolean containsPoint(double x, double y, double z) {
        double dx = x - centerX;
        double dy = y - centerY;
        double dz = z - centerZ;
        // Compares squared distances, so no square root is needed, and points exactly on the
        // surface count as inside. For example, with radius 5 an offset of (3, 4, 0) gives 9 + 16
        // = 25 <= 25, which is inside.
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    // ─── Persistence ─────────────────────────────────────────────────────────

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_25927("id", id);
        nbt.method_25927("owner", owner);
        // The dimension is saved as its identifier string and rebuilt under class_7924.field_41223
        // in fromNbt.
        nbt.method_10582("dim", dimension.method_29177().toString());
        nbt.method_10549("x", centerX);
        nbt.method_10549("y", centerY);
        nbt.method_10549("z", centerZ);
        nbt.method_10549("r", radius);
        nbt.method_10549("maxHp", maxHp);
        nbt.method_10549("hp", hp);
        return nbt;
    }

    public static Barrier fromNbt(class_2487 nbt) {
        // Reads the same keys that toNbt writes; changing a key in one method requires the same
        // change in the other.
        class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223,
                class_2960.method_12829(nbt.method_10558("dim")));
        return new Barrier(
                nbt.method_25926("id"),
                nbt.method_25926("owner"),
                dim,
                nbt.method_10574("x"),
                nbt.method_10574("y"),
                nbt.method_10574("z"),
                nbt.method_10574("r"),
                nbt.method_10574("maxHp"),
                nbt.method_10574("hp")
        );
    }
}
