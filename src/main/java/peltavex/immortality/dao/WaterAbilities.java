package peltavex.immortality.dao;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;

/**
 * The Dao of Water's combat kit: three active abilities, each gated by the
 * caster's effective Water {@link LawDepth}, law suppression, a cooldown and
 * a qi cost.
 *
 * <pre>
 *   SURGE    — GLIMPSE   a wave flows ahead of you and shoves living things
 *   CONDENSE — INSIGHT   water gathers around you
 *   FREEZE   — PROFOUND  nearby water locks into ice and foes are slowed
 * </pre>
 *
 * Cooldowns are halved while the caster's active domain law is Water.
 */
public final class WaterAbilities {

    private WaterAbilities() {}

    /** Range passed to the law-suppression check for Water casts. */
    private static final double SUPPRESS_RANGE = 32.0;
    private static final int CONJURE_TICKS = 100;

    public enum Ability {
        /** GLIMPSE — a directed wave that shoves living things and douses flames. */
        SURGE("水浪 Water Surge", LawDepth.GLIMPSE, 40.0, 120),
        /** INSIGHT — conjure a dense cluster of water around the caster. */
        CONDENSE("凝水 Condense Water", LawDepth.INSIGHT, 60.0, 200),
        /** PROFOUND — lock nearby water in ice and slow foes. */
        FREEZE("冰封 Frost Bind", LawDepth.PROFOUND, 90.0, 320);

        public final String display;
        public final LawDepth minDepth;
        public final double qiCost;
        public final int cooldownTicks;

        Ability(String d, LawDepth g, double q, int c) {
            display = d; minDepth = g; qiCost = q; cooldownTicks = c;
        }

        /**
         * An out-of-range id gives null, and activate then does nothing.
         */
        public static Ability byId(int id) {
            Ability[] v = values();
            return (id < 0 || id >= v.length) ? null : v[id];
        }
    }

    /** Per-player, per-ability ready tick. */
    private static final Map<UUID, long[]> COOLDOWNS = new ConcurrentHashMap<>();

    /** Attempt to activate an ability. Server-side only. */
    public static void activate(class_3222 player, int abilityId) {
        Ability ab = Ability.byId(abilityId);
        if (ab == null) return;

        CultivationData data = CultivationManager.get(player);
        LawDepth depth = LawComprehension.effectiveDepth(data, Law.WATER);

        if (depth == LawDepth.NONE) {
            warn(player, "You have not grasped the Dao of Water.");
            return;
        }
        // Depth is compared by declaration order of LawDepth, so its constants run from shallowest
        // to deepest.
        if (depth.ordinal() < ab.minDepth.ordinal()) {
            warn(player, ab.display + " requires the Dao of Water at "
                    + ab.minDepth.displayName + " depth.");
            return;
        }
        if (LawSuppression.isSuppressed(player, Law.WATER, SUPPRESS_RANGE)) {
            warn(player, "A deeper Dao of Water nearby smothers your own — the water will not heed you.");
            return;
        }

        long now = player.method_51469().method_8510();
        // One ready tick per ability, indexed by ordinal; a fresh array holds zeros, so every
        // ability is ready at once.
        long[] cds = COOLDOWNS.computeIfAbsent(player.method_5667(),
                k -> new long[Ability.values().length]);
        if (now < cds[ab.ordinal()]) {
            warn(player, ab.display + " is gathering — "
                    + ((cds[ab.ordinal()] - now) / 20 + 1) + "s.");
            return;
        }
        if (data.getQi() < ab.qiCost) {
            warn(player, "Not enough qi to command the water.");
            return;
        }

        // Qi is spent and the cooldown set only after every check passes, so a refused cast costs
        // nothing.
        data.setQi(data.getQi() - ab.qiCost);
        // Halved by integer division while Water is the active domain law: SURGE drops from 120 to
        // 60 ticks.
        int cd = (LawDomainManager.activeLaw(player.method_5667()) == Law.WATER)
                ? ab.cooldownTicks / 2 : ab.cooldownTicks;
        cds[ab.ordinal()] = now + cd;

        switch (ab) {
            case SURGE -> surge(player);
            case CONDENSE -> condense(player);
            case FREEZE -> freeze(player);
            default -> { }
        }
    }

    // -----------------------------------------------------------------------
    // surge — shove living things ahead of the caster
    // -----------------------------------------------------------------------

    private static void surge(class_3222 player) {
        class_3218 world = player.method_51469();
        class_243 look = player.method_5828(1.0F);
        class_243 dir = new class_243(look.field_1352, 0.0, look.field_1350);
        // Looking straight up or down leaves no horizontal direction, so the wave falls back to
        // +z.
        if (dir.method_1027() < 1.0e-4) dir = new class_243(0, 0, 1);
        dir = dir.method_1029();
        // Horizontal perpendicular to dir; it spreads the wave sideways.
        class_243 perp = new class_243(-dir.field_1350, 0, dir.field_1352);

        // Lift a short ribbon of water ahead, like a visible wave front.
        class_2338 foot = player.method_24515();
        // Up to 6 deep × 5 wide × 2 high = 60 positions; on diagonal directions rounding can map
        // two offsets to the same block.
        for (int d = 1; d <= 6; d++) {
            for (int s = -2; s <= 2; s++) {
                for (int h = 0; h <= 1; h++) {
                    int bx = (int) Math.round(foot.method_10263() + dir.field_1352 * d + perp.field_1352 * s);
                    int bz = (int) Math.round(foot.method_10260() + dir.field_1350 * d + perp.field_1350 * s);
                    ConjuredBlocks.place(world, new class_2338(bx, foot.method_10264() + h, bz),
                            class_2246.field_10382.method_9564(), 40);
                }
            }
        }

        // Shove living entities ahead of the caster.
        class_238 box = new class_238(foot).method_1014(7);
        for (class_1309 e : world.method_8390(class_1309.class, box,
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308
                        || le instanceof class_1657))) {
            class_243 to = e.method_19538().method_1020(player.method_19538());
            // A dot product of zero or less means the target is beside or behind the caster.
            if (to.field_1352 * dir.field_1352 + to.field_1350 * dir.field_1350 <= 0) continue; // only in front of us
            e.method_5762(dir.field_1352 * 1.3, 0.45, dir.field_1350 * 1.3);
            e.field_6037 = true;
            if (e.method_5809()) e.method_5646();
            // Targets at 2 health or less are shoved but not damaged.
            if (e.method_6032() > 2f) {
                e.method_5643(e.method_48923().method_48831(), 3.0f); // wave impact
            }
        }
        world.method_8396(null, foot, class_3417.field_14876, class_3419.field_15248,
                1.2f, 0.7f);
        player.method_7353(class_2561.method_43470("水浪! A wave answers your will.")
                .method_27692(class_124.field_1075), true);
    }

    // -----------------------------------------------------------------------
    // condense — conjure water around the caster
    // -----------------------------------------------------------------------

    private static void condense(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 c = player.method_24515();
        // A small dome of water centred on the caster.
        int r = 2;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -1; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if ((dx * dx + dy * dy + dz * dz) <= r * r + 1) {
                        ConjuredBlocks.place(world, c.method_10069(dx, dy, dz),
                                class_2246.field_10382.method_9564(), CONJURE_TICKS);
                    }
                }
            }
        }
        // Water Breathing and Dolphin's Grace for the caster.
        player.method_6092(new class_1293(class_1294.field_5923, 160, 0,
                false, true, true));
        player.method_6092(new class_1293(class_1294.field_5900, 100, 0,
                false, true, true));
        world.method_8396(null, c, class_3417.field_15126, class_3419.field_15248,
                1.0f, 0.6f);
        player.method_7353(class_2561.method_43470("凝水! Water gathers from the air around you.")
                .method_27692(class_124.field_1075), true);
    }

    // -----------------------------------------------------------------------
    // freeze — lock nearby water in ice
    // -----------------------------------------------------------------------

    private static void freeze(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 c = player.method_24515();
        int r = 5;
        int froze = 0;
        for (class_2338 pos : class_2338.method_10097(
                c.method_10069(-r, -2, -r), c.method_10069(r, 2, r))) {
            // A squared distance of at most 25 inside a box only ±2 tall gives a flattened sphere.
            if (c.method_10262(pos) > (double) r * r) continue;
            if (world.method_8316(pos).method_15767(class_3486.field_15517)
                    && world.method_8320(pos).method_45474()) {
                ConjuredBlocks.place(world, pos, class_2246.field_10295.method_9564(), 200);
                froze++;
            }
        }
        // Slow and chill mobs and players within the radius.
        class_238 box = new class_238(c).method_1014(r);
        for (class_1309 e : world.method_8390(class_1309.class, box,
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308
                        || le instanceof class_1657))) {
            // Same squared radius as the ice, so the entity box corners are excluded.
            if (e.method_5858(player) > (double) r * r) continue;
            e.method_6092(new class_1293(class_1294.field_5909, 100, 3,
                    false, false, true));
            e.method_32317(160); // frozen ticks
        }
        world.method_8396(null, c, class_3417.field_15081, class_3419.field_15248,
                1.0f, 0.6f);
        player.method_7353(class_2561.method_43470("冰封! " + froze + " blocks of water lock into ice.")
                .method_27692(class_124.field_1075), true);
    }

    private static void warn(class_3222 player, String msg) {
        player.method_7353(class_2561.method_43470(msg)
                .method_27692(class_124.field_1061), true);
    }
}
