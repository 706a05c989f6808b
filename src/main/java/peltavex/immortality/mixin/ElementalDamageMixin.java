package peltavex.immortality.mixin;

import java.util.UUID;

import peltavex.immortality.cultivation.BreakthroughVfx;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.HeavenlyTribulation;
import peltavex.immortality.mob.MobRealm;
import peltavex.immortality.mob.MobScalingManager;
import peltavex.immortality.sect.SectPeaks;
import peltavex.immortality.sect.SectService;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Rescales the damage amount at the head of the damage method, and the returned value replaces the
 * argument. Zero returns exit before any scaling, and the remaining factors just multiply
 * together.
 */
@Mixin(class_1309.class)
public abstract class ElementalDamageMixin {
    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true)
    private float journeyToImmortality$modifyDamage(float amount, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;
        float modified = amount;

        // Players in the middle of a breakthrough take no damage.
        if (self instanceof class_3222 breakingPlayer
                && BreakthroughVfx.isBreakingThrough(breakingPlayer.method_5667())) {
            return 0f;
        }
        // Damage with no attacker entity skips every tribulation filter below.
        class_1297 attackerEntity = source != null ? source.method_5529() : null;
        if (self instanceof class_3222 player) {
            UUID victimId = player.method_5667();
            if (HeavenlyTribulation.isActive(victimId)) {
                // Under tribulation, attacks from any entity other than this player's own tribulation
                // beasts are ignored.
                if (attackerEntity != null
                        && !victimId.equals(HeavenlyTribulation.tribulationBeastOwner(attackerEntity.method_5667()))) {
                    // A non-beast attacker has a null owner, which never equals victimId, so its
                    // damage is dropped. Damage with no attacker entity still applies during
                    // tribulation.
                    return 0f;
                }
            } else if (attackerEntity != null
                    && HeavenlyTribulation.tribulationBeastOwner(attackerEntity.method_5667()) != null) {
                // Outside tribulation, tribulation beasts can't harm the player.
                return 0f;
            }
        } else if (attackerEntity != null
                && HeavenlyTribulation.tribulationBeastOwner(attackerEntity.method_5667()) != null) {
            // Tribulation beasts never harm non-players.
            return 0f;
        }

        // Attacker factors apply only when the damage source has a player attacker. Mob attackers
        // get no realm or sect bonus.
        if (source != null && source.method_5529() instanceof class_3222 attacker) {
            CultivationData attackerData = CultivationManager.get(attacker);
            double mult = CultivationProgression.getDamageDealtMultiplier(attackerData.getRealm());
            modified *= (float) mult;
            modified *= (float) SectPeaks.damageDealtMultiplier(attacker);
            // Sect path blessing: a member's sect path hits harder.
            modified *= (float) SectService.pathDamageDealtMultiplier(attacker);
        }

        if (self instanceof class_3222 victim) {
            CultivationData victimData = CultivationManager.get(victim);
            double mult = CultivationProgression.getDamageTakenMultiplier(victimData.getRealm());
            modified *= (float) mult;
            modified *= (float) SectPeaks.damageTakenMultiplier(victim);
            // Sect path blessing: a member's sect path mitigates.
            modified *= (float) SectService.pathDamageTakenMultiplier(victim);
        }

        // Tiered hostile mobs take damage scaled by their benchmark realm's damage-taken multiplier,
        // dampened so only 75% of that reduction applies.
        if (self instanceof class_1588 hostile && !(self instanceof class_3222)) {
            MobRealm tier = MobScalingManager.readTier(hostile);
            if (tier != null) {
                double rawMult = CultivationProgression.getDamageTakenMultiplier(tier.benchmarkRealm());
                // Only 75% of the gap from 1 applies: rawMult 0.6 gives 1 - 0.4 * 0.75 = 0.7. A
                // multiplier above 1 is damped the same way, so 1.2 gives 1.15.
                double scaledMult = 1.0 - (1.0 - rawMult) * 0.75;
                modified *= (float) scaledMult;
            }
        }

        if (self instanceof class_3222 fireVictim && (source != null && isFireSource(source))) {
            CultivationData data = CultivationManager.get(fireVictim);
            if (data.isRootsAwakened()) {
                int fire = data.getRootStrength(CultivationRoots.Element.FIRE.ordinal());
                if (fire > 0) {
                    // Each point of fire root strength soaks 0.8% of incoming fire damage, 80% at strength
                    // 100. Floored at 0 so an over-leveled root never heals you.
                    double reduction = 0.8 * (fire / 100.0);
                    modified *= (float) Math.max(0.0, 1.0 - reduction);
                }
            }
        }

        // Player-vs-player root matchup: when the dominant roots differ, an attacker whose element
        // overcomes the victim's deals 8% more damage, and one whose element is overcome deals 8% less.
        if (self instanceof class_3222 rootVictim && source != null
                && source.method_5529() instanceof class_3222 rootAttacker
                && rootAttacker != rootVictim) {
            CultivationRoots.Element attackerElement = dominant(rootAttacker);
            CultivationRoots.Element defenderElement = dominant(rootVictim);
            if (attackerElement != null && defenderElement != null && attackerElement != defenderElement) {
                // Attacker overcomes: +8%; attacker is overcome: -8%; otherwise unchanged.
                if (attackerElement.overcomes(defenderElement)) {
                    // This is applied last, after the other factors, e.g. 10 already-scaled damage
                    // becomes 10.8.
                    modified *= 1.08f;
                } else if (defenderElement.overcomes(attackerElement)) {
                    modified *= 0.92f;
                }
            }
        }

        return modified;
    }

    /** The player's dominant root element, or null if their roots haven't awakened yet. */
    private static CultivationRoots.Element dominant(class_3222 p) {
        CultivationData data = CultivationManager.get(p);
        if (!data.isRootsAwakened()) {
            return null;
        }
        return CultivationRoots.dominant(data.getRootStrengths());
    }

    private static boolean isFireSource(class_1282 source) {
        return source.method_48789(class_8103.field_42246);
    }
}
