/*
 * Awards rogue-slaying renown to a server player and turns renown totals into standing titles.
 * onRogueSlain reads the slain rogue's tier, adds renown to the killer's cultivation data, and
 * reports the gain. For each threshold crossed it calls grantMilestone, which announces the title,
 * hands out a spirit-stone reward and plays a sound. MILESTONES, TITLES and milestoneReward all
 * share one index. The changed data is synced once, after every milestone is handled.
 */
package peltavex.immortality.cultivation;

import peltavex.immortality.mob.MobRealm;
import peltavex.immortality.mob.MobScalingManager;
import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.registry.ModItems;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Standing rogue-slaying renown. Killing a
 * {@link peltavex.immortality.mob.RogueCultivatorEntity} grants renown scaled by
 * its tier; reaching set thresholds grants a standing title and a spirit-stone reward.
 */
public final class RogueRenown {

    private RogueRenown() {}

    /** Cumulative renown thresholds for the six standing titles, ascending. */
    private static final long[] MILESTONES = {25L, 100L, 250L, 500L, 1000L, 2500L};
    private static final String[] TITLES = {"Rogue Hunter", "Rogue Slayer", "Bane of Rogues",
            "Dao Protector", "Demon-Queller", "Scourge of the Unorthodox"};

    /** Awards renown for a slain rogue and announces any standing-title milestone reached. */
    public static void onRogueSlain(class_3222 killer, RogueCultivatorEntity rogue) {
        if (killer == null || rogue == null) return;
        MobRealm mr = MobScalingManager.readTier(rogue);
        // A missing tier counts as 1 and lower tiers are raised to 1, so every kill yields at
        // least 2 renown.
        int tier = mr != null ? Math.max(1, mr.tier()) : 1;
        // Example: a tier-3 rogue gives 1 + 3 = 4 renown.
        long gain = 1L + tier;

        var data = CultivationManager.get(killer);
        long before = data.getRogueRenown();
        data.addRogueRenown(gain);
        long after = data.getRogueRenown();

        killer.method_7353(class_2561.method_43470("§8Slew a " + rogue.getFaction().discipleTitle()
                + ". §7+" + gain + " renown §8(" + after + ")"), true);

        // One kill can cross several thresholds. A milestone fires only when this kill moves the
        // total from below it to at or above it, e.g. 95 + 8 = 103 crosses only 100 (index 1).
        for (int i = 0; i < MILESTONES.length; i++) {
            if (before < MILESTONES[i] && after >= MILESTONES[i]) {
                grantMilestone(killer, i);
            }
        }
        CultivationManager.markDirtyAndSync(killer);
    }

    private static void grantMilestone(class_3222 player, int idx) {
        // Clamping keeps any index past the table on the last title.
        String title = TITLES[Math.min(idx, TITLES.length - 1)];
        player.method_7353(class_2561.method_43470(
                "§6Renown milestone reached — you are hailed as §e" + title + "§6!"), false);

        class_1799 reward = milestoneReward(idx);
        if (!reward.method_7960()) player.method_7270(reward);
        // Whatever the inventory insert leaves in the stack is dropped at the player's feet.
        if (!reward.method_7960()) player.method_7328(reward, false);

        // The sound is only played when the player is in a server world.
        if (player.method_37908() instanceof class_3218 w) {
            w.method_8396(null, player.method_24515(), class_3417.field_15195,
                    class_3419.field_15248, 1.0F, 1.0F);
        }
    }

    private static class_1799 milestoneReward(int idx) {
        return switch (idx) {
            case 0 -> new class_1799(ModItems.LOW_GRADE_SPIRIT_STONE, 8);
            case 1 -> new class_1799(ModItems.MID_GRADE_SPIRIT_STONE, 6);
            case 2 -> new class_1799(ModItems.HIGH_GRADE_SPIRIT_STONE, 4);
            case 3 -> new class_1799(ModItems.SUPREME_GRADE_SPIRIT_STONE, 2);
            case 4 -> new class_1799(ModItems.PERFECT_GRADE_SPIRIT_STONE, 1);
            // Index 5, the top title, gives two perfect-grade stones.
            default -> new class_1799(ModItems.PERFECT_GRADE_SPIRIT_STONE, 2);
        };
    }

    /** The standing title a renown total has reached, for display. */
    public static String titleFor(long renown) {
        String t = "Unproven";
        for (int i = 0; i < MILESTONES.length; i++) {
            // Thresholds ascend, so the last one reached wins, e.g. 300 gives "Bane of Rogues".
            // Totals below 25 stay "Unproven".
            if (renown >= MILESTONES[i]) t = TITLES[i];
        }
        return t;
    }
}
