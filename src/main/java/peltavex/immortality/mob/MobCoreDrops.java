/*
 * On each server-side death of a class_1588 entity that has a stored MobRealm tier, randomly drops
 * a monster core item. init registers onDeath with the after-death event. onDeath derives a chance
 * from the tier and, on success, spawns the core for that tier's lootTier 0.5 above the body's y.
 */
package peltavex.immortality.mob;

import peltavex.immortality.registry.ModItems;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public final class MobCoreDrops {

    /** Base drop chance before the per-tier bonus is added. */
    private static final double BASE_CHANCE = 0.20;
    /** Per-tier additive bonus to drop chance. */
    private static final double PER_TIER_BONUS = 0.004;
    /**
     * Caps the chance: 0.20 + tier × 0.004 passes 0.25 at tier 13 (0.252), so tiers 13–35 all get
     * 25% while tier 12 gets 0.248.
     */
    private static final double MAX_CHANCE = 0.25;

    private MobCoreDrops() {}

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register(MobCoreDrops::onDeath);
    }

    private static void onDeath(class_1309 entity, class_1282 source) {
        if (!(entity instanceof class_1588)) return;
        if (!(entity.method_37908() instanceof class_3218 world)) return;
        MobRealm tier = MobScalingManager.readTier(entity);
        if (tier == null) return;

        double chance = Math.min(MAX_CHANCE, BASE_CHANCE + tier.tier() * PER_TIER_BONUS);
        if (world.method_8409().method_43058() >= chance) return;

        // lootTier 1–19 becomes index 0–18, so MONSTER_CORES needs at least 19 entries.
        class_1792 core = ModItems.MONSTER_CORES[tier.lootTier() - 1];
        class_1799 stack = new class_1799(core);
        class_1542 drop = new class_1542(
                world, entity.method_23317(), entity.method_23318() + 0.5, entity.method_23321(), stack);
        drop.method_6988();
        world.method_8649(drop);
    }
}
