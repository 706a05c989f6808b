package peltavex.immortality.sect;

import net.minecraft.class_1792;

/**
 * A sect contribution mission: hand in {@code requiredCount} of {@code requiredItem} to earn
 * {@code cpReward}, with {@code cooldownMillis} between runs.
 */
public record ContributionMission(
        String id,
        String displayName,
        class_1792 requiredItem,
        int requiredCount,
        long cpReward,
        long cooldownMillis
) {
}
