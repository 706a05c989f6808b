/*
 * Ties a hand-placed stone to its placer's personal abode. Placing it on the server records the
 * position as the player's anchor and reports the 25×25 area and whether it lies in sect
 * territory. Removing it clears any anchor at that spot, and using it shows the abode's status. A
 * stone counts as live only when the player's stored abode matches both this dimension and this
 * exact position, so stones left behind after re-anchoring read as dormant.
 */
package peltavex.immortality.block;

import peltavex.immortality.abode.AbodeManager;
import peltavex.immortality.abode.PersonalAbode;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/** The Abode Stone — placed by hand, it anchors the player's personal abode. */
public class AbodeAnchorBlock extends class_2248 {
    public AbodeAnchorBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);
        // Runs only on the server and only when the placer is a server player; a null placer or
        // any other entity sets no anchor.
        if (!world.field_9236 && placer instanceof class_3222 player) {
            PersonalAbode a = AbodeManager.setAnchor(player, pos);
            boolean inSect = AbodeManager.inSectTerritory(player, a);
            int side = 25;
            player.method_7353(class_2561.method_43470("§aYour abode is set — §f" + side + "×" + side
                    + "§a, build freely within it and gain a cultivation aura"
                    + (inSect ? " §6(boosted: within your sect's territory)." : "§a. §8(Anchor it in your sect's land for a stronger aura.)")), false);
        }
    }

    /** Clears the player's anchor when the stone is removed; skipped when the block itself stays and
     *  only its state changes. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!world.field_9236 && !state.method_27852(newState.method_26204()) && world instanceof class_3218 sw) {
            AbodeManager.clearAnchorAt(sw, pos);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        if (!world.field_9236 && player instanceof class_3222 sp) {
            PersonalAbode a = AbodeManager.of(sp);
            String dim = world.method_27983().method_29177().toString();
            // A missing abode, a different dimension or a different position all count as dormant.
            // The dimension is compared by its identifier string, so an anchor saved in one
            // dimension never matches a stone at the same coordinates in another.
            if (a == null || !a.dimension().equals(dim) || !a.anchor().equals(pos)) {
                sp.method_7353(class_2561.method_43470(
                        "§7This Abode Stone is dormant — break it and place a stone to claim your abode here."), true);
                return class_1269.field_5812;
            }
            boolean inSect = AbodeManager.inSectTerritory(sp, a);
            int side = 25;
            // Aura factor shown to the player: 2.0 inside the player's sect territory, otherwise
            // 1.5.
            double aura = inSect ? 2.0 : 1.5;
            sp.method_7353(class_2561.method_43470("§6Your Abode §7· " + side + "×" + side
                    + " §7· cultivation aura §f×" + aura
                    + (inSect ? " §6(sect-boosted)" : " §8(place within sect territory for ×2.0)")), true);
        }
        return class_1269.field_5812;
    }
}
