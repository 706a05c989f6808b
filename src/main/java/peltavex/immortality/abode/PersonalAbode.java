package peltavex.immortality.abode;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

/**
 * One player's abode: an anchor block plus a box reaching RADIUS blocks out
 * horizontally, DOWN blocks below and UP blocks above the anchor. Ownership,
 * build permission and aura queries live in {@link AbodeManager}.
 */
public final class PersonalAbode {

    /** Horizontal half-extent around the anchor. */
    public static final int RADIUS = 12;
    /** Blocks covered below the anchor. */
    public static final int DOWN = 8;
    /** Blocks covered above the anchor. */
    public static final int UP = 40;

    private final UUID owner;
    private final String dimension;
    private final class_2338 anchor;

    public PersonalAbode(UUID owner, String dimension, class_2338 anchor) {
        this.owner = owner;
        this.dimension = dimension;
        // The anchor is stored via method_10062 rather than as the passed reference.
        this.anchor = anchor.method_10062();
    }

    public UUID owner() { return owner; }
    public String dimension() { return dimension; }
    public class_2338 anchor() { return anchor; }

    /**
     * Bounds are inclusive: the box is 25 blocks across (2 × 12 + 1) and 49 tall (8 + 40 + 1),
     * e.g. anchor y = 64 covers y 56 to 104.
     */
    public int minX() { return anchor.method_10263() - RADIUS; }
    public int maxX() { return anchor.method_10263() + RADIUS; }
    public int minZ() { return anchor.method_10260() - RADIUS; }
    public int maxZ() { return anchor.method_10260() + RADIUS; }
    public int minY() { return anchor.method_10264() - DOWN; }
    public int maxY() { return anchor.method_10264() + UP; }

    /**
     * The dimension must match the stored identifier string exactly, or nothing is contained.
     */
    public boolean contains(String dim, int x, int y, int z) {
        return dimension.equals(dim)
            && x >= minX() && x <= maxX()
            && y >= minY() && y <= maxY()
            && z >= minZ() && z <= maxZ();
    }

    public class_2487 toNbt() {
        class_2487 n = new class_2487();
        // The owner is written as a UUID and the dimension as its identifier string; fromNbt reads
        // the same keys back.
        n.method_25927("owner", owner);
        n.method_10582("dim", dimension);
        n.method_10569("x", anchor.method_10263());
        n.method_10569("y", anchor.method_10264());
        n.method_10569("z", anchor.method_10260());
        return n;
    }

    public static PersonalAbode fromNbt(class_2487 n) {
        return new PersonalAbode(
            n.method_25926("owner"),
            n.method_10558("dim"),
            new class_2338(n.method_10550("x"), n.method_10550("y"), n.method_10550("z"))
        );
    }
}
