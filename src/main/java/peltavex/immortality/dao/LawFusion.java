package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The Time-Dao awakening: Space and Thunder, each at Domain depth, fuse into a first thread of
 * the Dao of Time once the cultivator reaches major tier {@link #MIN_TIER}.
 */
public final class LawFusion {

    /**
     * Space and Thunder at Domain depth are not enough below this major tier.
     */
    public static final int MIN_TIER = 10;

    /** Time law points granted on awakening. */
    private static final int SEED_POINTS = 50;

    private LawFusion() {}

    /** Realm and comprehension prerequisites for awakening Time. */
    public static boolean meetsTimePrereqs(CultivationData data) {
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        // Uses effective depth, the same measure that holds domains open. A missing realm counts
        // as tier 0 and always fails.
        return tier >= MIN_TIER
                && LawComprehension.effectiveDepth(data, Law.SPACE).ordinal() >= LawDepth.DOMAIN.ordinal()
                && LawComprehension.effectiveDepth(data, Law.THUNDER).ordinal() >= LawDepth.DOMAIN.ordinal();
    }

    /**
     * Attempt the awakening. On success seeds Time law points and announces it.
     *
     * @return true if Time was just awakened; false if already held or prerequisites unmet.
     */
    public static boolean tryAwaken(class_3222 player, CultivationData data) {
        // Any Time points at all count as awakened, so the seed is granted once. A holder gets
        // false even when the prerequisites are met.
        if (data.getLawPoints(Law.TIME.id) > 0) return false;
        if (!meetsTimePrereqs(data)) return false;
        data.addLawPoints(Law.TIME.id, SEED_POINTS);
        announce(player);
        return true;
    }

    private static void announce(class_3222 player) {
        player.method_7353(class_2561.method_43470("时光法则觉醒! ")
                .method_27695(class_124.field_1068, class_124.field_1067)
                .method_10852(class_2561.method_43470("Space and Thunder converge — a single thread of the Dao of Time is yours.")
                        .method_27692(class_124.field_1075)), false);
        player.method_7353(class_2561.method_43470("  The forbidden supreme law. Few in all the heavens grasp even this much.")
                .method_27695(class_124.field_1080, class_124.field_1056), false);
        var world = player.method_37908();
        // The sounds play only in a server world; the chat lines are sent regardless.
        if (world instanceof class_3218 sw) {
            sw.method_8396(null, player.method_24515(),
                    class_3417.field_14865, class_3419.field_15248, 1.0f, 0.4f);
            sw.method_8396(null, player.method_24515(),
                    class_3417.field_14891, class_3419.field_15248, 1.0f, 0.6f);
        }
    }
}
