/*
 * Adds rare technique-scroll drops to mob deaths caused by a player on the server. onDeath, which
 * init registers on the after-death event, takes one of two paths. class_7260 mobs go straight to
 * tryDropScroll with a 50% chance over the root-agnostic scrolls. Other mobs need a DropRule from
 * ruleFor, must pass its chance roll, and then draw from their element's scrolls, capped by the
 * killer's realm and substage.
 */
package peltavex.immortality.mob;

import java.util.List;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.loot.ScrollSources;
import peltavex.immortality.technique.Technique;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1545;
import net.minecraft.class_1551;
import net.minecraft.class_1576;
import net.minecraft.class_1639;
import net.minecraft.class_1640;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7260;

/**
 * Rare scroll drops from natural mobs.
 *
 * <ul>
 *   <li>Certain vanilla mob types have a small chance (3–8%) to drop an
 *       element scroll for their element.</li>
 *   <li>class_7260 mobs have a 50% chance to drop a root-agnostic
 *       scroll.</li>
 * </ul>
 *
 * <p>Only fires for player kills. Element scrolls are capped by the
 * killer's technique progress units for their realm and substage.
 */
public final class ScrollMobDrops {

    private ScrollMobDrops() {}

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register(ScrollMobDrops::onDeath);
    }

    private record DropRule(CultivationRoots.Element element, double chance) {}

    private static void onDeath(class_1309 entity, class_1282 source) {
        if (!(entity.method_37908() instanceof class_3218 world)) return;
        // Only kills whose attacker is a server player count; any other death drops nothing.
        if (!(source.method_5529() instanceof class_3222 killer)) return;

        if (entity instanceof class_7260) {
            tryDropScroll(world, entity, ScrollSources.rootAgnosticScrolls(), 0.5,
                    world.method_8409().method_43055());
            // Returning here keeps a class_7260 mob from also being checked against the element
            // rules.
            return;
        }

        DropRule rule = ruleFor(entity);
        if (rule == null) return;
        // The element chance is rolled here, so tryDropScroll is later given 1.0, which always
        // passes because the roll is below 1.
        if (world.method_8409().method_43058() >= rule.chance()) return;

        CultivationData data = CultivationManager.get(killer);
        int unitCap = Technique.progressUnits(data.getRealm(), data.getSubstage());
        // The cap is one above the killer's progress units and never below 1; for example, 3 units
        // gives a cap of 4, and 0 or less gives 1.
        unitCap = Math.max(1, unitCap + 1);
        List<class_1792> candidates = ScrollSources.scrollsForElementUpTo(rule.element(), unitCap);
        tryDropScroll(world, entity, candidates, 1.0, world.method_8409().method_43055());
    }

    /**
     * The first matching type wins, so the order of these checks matters.
     */
    private static DropRule ruleFor(class_1309 entity) {
        if (entity instanceof class_1545)  return new DropRule(CultivationRoots.Element.FIRE,  0.05);
        if (entity instanceof class_1551)   return new DropRule(CultivationRoots.Element.WATER, 0.03);
        if (entity instanceof class_1639)    return new DropRule(CultivationRoots.Element.METAL, 0.08);
        if (entity instanceof class_1576) return new DropRule(CultivationRoots.Element.EARTH, 0.03);
        if (entity instanceof class_1640)  return new DropRule(CultivationRoots.Element.WOOD,  0.05);
        return null;
    }

    private static void tryDropScroll(class_3218 world, class_1309 entity,
                                       List<class_1792> candidates, double chance, long seed) {
        // With an empty list nothing drops, and no random pick is attempted.
        if (candidates.isEmpty()) return;
        if (world.method_8409().method_43058() >= chance) return;
        class_1792 scroll = ScrollSources.pickRandom(candidates, world.method_8409());
        if (scroll == null) return;
        // The item is placed half a block above the dead mob's position.
        class_1542 drop = new class_1542(world,
                entity.method_23317(), entity.method_23318() + 0.5, entity.method_23321(),
                new class_1799(scroll));
        drop.method_6988();
        world.method_8649(drop);
    }
}
