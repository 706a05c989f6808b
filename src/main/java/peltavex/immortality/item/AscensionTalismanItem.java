package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.dimension.ModDimensions;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;

/**
 * Instantly moves the user to the next world tier. Right-click rises one
 * realm (Overworld → Spirit World → Heaven); sneak + right-click descends.
 * Each rise requires the cultivation tier that unlocks the destination:
 * <b>Voidbreak</b> for the Spirit World and <b>True Immortal</b> for Heaven.
 */
public class AscensionTalismanItem extends class_1792 {

    /** Realm tier required to enter the Spirit World. */
    private static final int SPIRIT_TIER = CultivationRealm.VOIDBREAK.getMajorTier();

    /** Realm tier required to ascend to Heaven from the Spirit World. */
    private static final int HEAVEN_TIER = CultivationRealm.TRUE_IMMORTAL.getMajorTier();

    public AscensionTalismanItem(class_1792.class_1793 settings) {
        // Caps the stack at one talisman.
        super(settings.method_7889(1));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Moves happen only on the server and only for server players. The client gets the plain
        // result below.
        if (!world.field_9236 && user instanceof class_3222 sp) {
            CultivationData data = CultivationManager.get(sp);
            // Missing data counts as tier 0, which allows descending but no ascent.
            int tier = data == null ? 0 : data.getRealm().getMajorTier();
            class_5321<class_1937> current = sp.method_51469().method_27983();
            // Sneaking picks descent. Descent has no tier requirement.
            boolean descend = sp.method_5715();

            class_5321<class_1937> destination = pickDestination(current, tier, descend);
            if (destination == null) {
                sp.method_7353(descend
                        ? class_2561.method_43470("§7There is no lower realm to descend to.")
                        : class_2561.method_43470("§7Your cultivation cannot yet reach a higher realm."), true);
                return class_1271.method_22431(stack);
            }
            // On a false teleport the player gets a message and the use fails.
            if (ModDimensions.teleportTo(sp, destination)) {
                sp.method_51469().method_8396(null, sp.method_24515(),
                        class_3417.field_14703, class_3419.field_15248, 1.0f, 1.2f);
                return class_1271.method_29237(stack, false);
            }
            sp.method_7353(class_2561.method_43470("§cThe talisman finds no anchor there."), true);
            return class_1271.method_22431(stack);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    /** Next world up (or down, when sneaking). Null = no move allowed. */
    private static class_5321<class_1937> pickDestination(class_5321<class_1937> current, int tier, boolean descend) {
        // Any dimension other than these two counts as the bottom. From the Nether, ascent goes to
        // the Spirit World and descent is refused.
        boolean inSpirit = current.equals(ModDimensions.SPIRITUAL);
        boolean inHeaven = current.equals(ModDimensions.HEAVENLY);

        if (descend) {
            if (inHeaven) return ModDimensions.SPIRITUAL;
            if (inSpirit) return class_1937.field_25179;
            return null; // already at the bottom
        }

        // Ascend — from any other dimension, the next step up is the Spirit World.
        if (inHeaven) return null;          // already at the top
        // Heaven is reachable only from the Spirit World. A True Immortal in the Overworld still
        // rises to the Spirit World first.
        if (inSpirit) return tier >= HEAVEN_TIER ? ModDimensions.HEAVENLY : null;
        return tier >= SPIRIT_TIER ? ModDimensions.SPIRITUAL : null;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("登仙符 · Ascension Talisman")
                .method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43470("Right-click to rise one realm.").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("Sneak + right-click to descend.").method_27692(class_124.field_1080));
        // Repeats SPIRIT_TIER and HEAVEN_TIER in words. Keep it in step if those constants change.
        tooltip.add(class_2561.method_43470("Spirit World requires Voidbreak; Heaven requires True Immortal.")
                .method_27695(new class_124[] { class_124.field_1063, class_124.field_1056 }));
    }
}
