package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.dimension.ModDimensions;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_6908;

/**
 * Seclusion-driven comprehension of the Daos. While the player meditates,
 * dwelling in a matching environment accrues points toward the law for that
 * place; the player's primary Dao accrues faster, and the higher realms thicken
 * the dao-fog across the board.
 *
 * <p>Also exposes the Dao-derived cultivation-method multipliers via
 * {@link #speedMultiplier(CultivationData)} / {@link #regenMultiplier(CultivationData)}.
 */
public final class LawComprehension {
    private LawComprehension() {}

    /** Points per meditation tick banked for the element law (before multipliers). */
    private static final int BASE_GAIN_PER_TICK = 1;
    /** Extra multiplier when the law is the player's primary dao. */
    private static final double PRIMARY_GAIN_MULT = 2.0;

    /**
     * The Dao a player comprehends by standing in this place, or none. Weather and
     * dimension decide the "atmosphere" laws; biome tags and depth decide the
     * five elements.
     */
    public static Law elementLawFor(class_3222 player) {
        // Checks run in order and the first match wins: thundering open sky, then dimension, then
        // biome tags, then depth. A place matching several only yields the earliest.
        class_1937 world = player.method_37908();
        // 雷 Thunder: under an open, thundering sky.
        if (world.method_8546() && world.method_8311(player.method_24515())) {
            return Law.THUNDER;
        }
        class_5321<class_1937> dim = world.method_27983();
        if (dim.equals(class_1937.field_25181)) return Law.SPACE;
        if (dim.equals(class_1937.field_25180)) return Law.FIRE;

        class_6880<class_1959> biome = world.method_23753(player.method_24515());
        if (biome.method_40220(class_6908.field_36512)) return Law.METAL;
        if (biome.method_40220(class_6908.field_36517) || biome.method_40220(class_6908.field_36516)) return Law.WOOD;
        if (biome.method_40220(class_6908.field_36509) || biome.method_40220(class_6908.field_36511)) return Law.WATER;
        if (biome.method_40220(class_6908.field_36513)) return Law.FIRE;
        // Reached only when no biome tag matched above.
        if (player.method_24515().method_10264() < 32) return Law.EARTH; // deep stone / underground
        return null; // no dao to comprehend on the surface plain
    }

    /**
     * Density of the realm's dao-rich qi around this place. The higher realms
     * (Heavenly, Spiritual) thicken comprehension; the mortal plane is thin.
     */
    public static double densityMultiplier(class_3222 player) {
        class_5321<class_1937> dim = player.method_37908().method_27983();
        if (dim.equals(ModDimensions.HEAVENLY)) return 2.5; // the higher realms are saturated with dao-fog
        if (dim.equals(ModDimensions.SPIRITUAL)) return 2.0;
        return 1.0;
    }

    /** Comprehension points in a given law. */
    public static int points(CultivationData data, Law law) {
        return data.getLawPoints(law.id);
    }

    /** Whether the law is the player's primary dao. */
    public static boolean isPrimary(CultivationData data, Law law) {
        // An explicit choice wins. With none, the most-comprehended law is primary, and with no
        // points at all nothing is. Gaining points in one law can therefore change which law is
        // primary, and with it the DOMAIN clamp in effectiveDepth.
        String chosen = data.getPrimaryDao();
        if (chosen == null || chosen.isEmpty()) {
            // Default: the most-comprehended law is the one you walk.
            return law == dominantLaw(data);
        }
        return law.id.equals(chosen);
    }

    /** The law with the most points comprehended, or null if none yet. */
    public static Law dominantLaw(CultivationData data) {
        // The strict > keeps the earlier law on ties. If every law has 0 points, the result is
        // null.
        Law best = null;
        int bestPts = 0;
        for (Law l : Law.values()) {
            int p = data.getLawPoints(l.id);
            if (p > bestPts) { bestPts = p; best = l; }
        }
        return best;
    }

    /** Depth reached by points alone, uncapped by realm. */
    public static LawDepth rawDepth(CultivationData data, Law law) {
        return LawDepth.fromPoints(points(data, law));
    }

    /**
     * Effective depth of a law: its points bound AND capped by the major realm
     * the player has reached (a qi-sense for a Dao your realm cannot yet hold).
     * Only the primary dao may go beyond Domain.
     */
    public static LawDepth effectiveDepth(CultivationData data, Law law) {
        LawDepth byPoints = rawDepth(data, law);
        // With no realm, tier 0 caps every law at GLIMPSE.
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        LawDepth byRealm = LawDepth.cappedByRealm(tier);
        // The lower of the two depths wins. For example, 8000 points (DOMAIN) at tier 4 yields
        // PROFOUND.
        LawDepth depth = byPoints.ordinal() <= byRealm.ordinal() ? byPoints : byRealm;
        if (!isPrimary(data, law) && depth.ordinal() > LawDepth.DOMAIN.ordinal()) depth = LawDepth.DOMAIN;
        return depth;
    }

    /**
     * Passive seclusion tick: bank comprehension for whichever element Dao the
     * player is dwelling in (and the supreme Time Dao, for those who have touched
     * it). Called while persistently meditating.
     */
    public static void tickMeditation(class_3222 player, CultivationData data) {
        // Dual-law fusion (合道) may awaken.
        LawFusion.tryAwaken(player, data);

        // Mid-tier element Dao, earned passively through seclusion.
        Law element = elementLawFor(player);
        if (element != null) {
            // For example, HEAVENLY density 2.5 × primary 2.0 = 5 points per tick.
            double gain = BASE_GAIN_PER_TICK * densityMultiplier(player);
            if (isPrimary(data, element)) gain *= PRIMARY_GAIN_MULT;
            gain(player, data, element, gain);
        }

        // The supreme Time Dao, if already grasped, deepens from the same dwelling.
        if (data.getLawPoints(Law.TIME.id) > 0) {
            // At density 1 and not primary, t = 0.5. gain() rounds that up to 1 point, the same as
            // an element law.
            double t = BASE_GAIN_PER_TICK * 0.5 * densityMultiplier(player);
            if (isPrimary(data, Law.TIME)) t *= PRIMARY_GAIN_MULT;
            gain(player, data, Law.TIME, t);
        }
    }

    /** Add points; announce a depth-breakthrough to the player. Returns new depth. */
    public static LawDepth gain(class_3222 player, CultivationData data, Law law, double amount) {
        // Non-positive amounts bank nothing and report the current depth.
        if (amount <= 0) return effectiveDepth(data, law);
        LawDepth before = effectiveDepth(data, law);
        // Any positive amount banks at least 1 point; for example 0.3 becomes 1.
        data.addLawPoints(law.id, (int) Math.max(1, Math.round(amount)));
        LawDepth after = effectiveDepth(data, law);
        // Only a rise across this one addition is announced. Depth changes from a realm change or
        // a shift in primary law are not announced here.
        if (after.ordinal() > before.ordinal()) {
            announceDepth(player, law, after);
        }
        return after;
    }

    private static void announceDepth(class_3222 player, Law law, LawDepth depth) {
        player.method_7353(class_2561.method_43470("☯ " + law.hanzi + " Dao deepens — ").method_27692(class_124.field_1075)
            .method_10852(class_2561.method_43470(law.displayName + ": " + depth.displayName).method_27695(class_124.field_1065, class_124.field_1067)), false);
        if (depth == LawDepth.DOMAIN) {
            player.method_7353(class_2561.method_43470("  You may now project the " + law.displayName + " as a domain.")
                .method_27692(class_124.field_1080), false);
        }
        if (player.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, player.method_24515(), class_3417.field_14891,
                class_3419.field_15248, 0.8f, 1.4f);
        }
    }

    // ---- cultivation-method multipliers ----

    /** Cultivation-speed multiplier from every law the player has comprehended. */
    public static double speedMultiplier(CultivationData data) {
        double mult = 1.0;
        for (Law l : Law.values()) {
            // Laws multiply together. FIRE at level 3 (×1.15) and METAL at level 2 (×1.06) give
            // ×1.219.
            int lvl = effectiveDepth(data, l).level();
            if (lvl > 0 && l.speedPerDepth > 0) mult *= 1.0 + l.speedPerDepth * lvl;
        }
        return mult;
    }

    /** Regen multiplier from every comprehended law with a regen effect. */
    public static double regenMultiplier(CultivationData data) {
        double mult = 1.0;
        for (Law l : Law.values()) {
            // Regen combines the same way. WATER at level 2 (×1.10) and WOOD at level 1 (×1.04)
            // give ×1.144.
            int lvl = effectiveDepth(data, l).level();
            if (lvl > 0 && l.regenPerDepth > 0) mult *= 1.0 + l.regenPerDepth * lvl;
        }
        return mult;
    }
}
