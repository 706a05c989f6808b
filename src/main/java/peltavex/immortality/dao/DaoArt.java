package peltavex.immortality.dao;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Shared gate logic for Dao arts: the law must be grasped to the art's
 * minimum depth, a deeper same-law neighbour smothers it, every art has its
 * own cooldown and qi cost, and an active domain of the art's law makes that
 * law's arts gather in half the time.
 */
public final class DaoArt {

    /** suppression only matters against a deep neighbour close by */
    private static final double SUPPRESS_RANGE = 32.0;

    /** per-player per-art cooldown end (game time) */
    private static final Map<UUID, Map<Integer, Long>> COOLDOWNS = new ConcurrentHashMap<>();

    private DaoArt() {}

    /**
     * Checks + consumes all gates for an art activation.
     *
     * @return true if the art may proceed (qi + cooldown spent); false = send a
     *         warning (already delivered) and abort.
     */
    public static boolean tryUse(class_3222 player, Law law, int abilityIndex,
                                 String display, LawDepth minDepth, double qiCost, int cooldownTicks) {
        // Gates run in a fixed order: depth, suppression, cooldown, qi. Nothing is consumed until
        // every gate has passed.
        CultivationData data = CultivationManager.get(player);
        LawDepth depth = LawComprehension.effectiveDepth(data, law);
        if (depth == LawDepth.NONE) {
            warn(player, "You have not grasped the " + law.displayName + ".");
            return false;
        }
        if (depth.ordinal() < minDepth.ordinal()) {
            warn(player, display + " requires the " + law.displayName
                    + " at " + minDepth.displayName + " depth.");
            return false;
        }
        if (LawSuppression.isSuppressed(player, law, SUPPRESS_RANGE)) {
            warn(player, "A deeper " + law.displayName + " nearby smothers your own.");
            return false;
        }
        long now = player.method_51469().method_8510();
        // The key is unique only while abilityIndex stays within 0..15. For example, law ordinal 2
        // with ability 3 gives key 35.
        int key = law.ordinal() * 16 + abilityIndex;
        Map<Integer, Long> perPlayer = COOLDOWNS.computeIfAbsent(
                player.method_5667(), u -> new ConcurrentHashMap<>());
        long ready = perPlayer.getOrDefault(key, 0L);
        if (now < ready) {
            // Integer division plus one: 30 ticks left shows "2s" and 1 tick shows "1s".
            warn(player, display + " is gathering \u2014 " + ((ready - now) / 20 + 1) + "s.");
            return false;
        }
        if (data.getQi() < qiCost) {
            warn(player, "Not enough qi.");
            return false;
        }
        // Qi is deducted before the cooldown is stored. Both happen only after all checks have
        // passed.
        data.setQi(data.getQi() - qiCost);
        // an active domain of the same law halves the cooldown
        int cd = LawDomainManager.activeLaw(player.method_5667()) == law
                ? cooldownTicks / 2 : cooldownTicks;
        perPlayer.put(key, now + cd);
        return true;
    }

    public static void warn(class_3222 player, String msg) {
        // The true flag sends the warning as an overlay message rather than as a chat line.
        player.method_7353(class_2561.method_43470(msg).method_27692(class_124.field_1061), true);
    }
}
