/*
 * Defines a stackable qi item whose grade name, colour and flat restore amount are set at
 * construction. On server use it compares the player's qi with CultivationManager's maximum and
 * refuses with a message when qi is already within 1e-4 of it. Otherwise it passes the flat amount
 * to applyFlatQiRestore and reports the amount that call returns. It then plays a sound and
 * removes one stone unless the player has creative abilities. formatBig shortens large numbers for
 * both the message and the tooltip.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Spirit Stone — qi-bearing stackable item.
 *
 * <p>Right-click restores a flat {@link #qiPerStone} qi to the holder and
 * burns one stone (creative is exempt). Nothing happens when the holder's
 * qi is already full.
 */
public class SpiritStoneItem extends class_1792 {

    /**
     * Nominal restore per stone; the message shows the amount applyFlatQiRestore returns instead,
     * so the two may differ.
     */
    private final double qiPerStone;
    private final String gradeDisplayName;
    private final class_124 gradeColor;

    public SpiritStoneItem(class_1792.class_1793 settings, String gradeDisplayName, double qiPerStone, class_124 gradeColor) {
        super(settings.method_7889(64));
        this.gradeDisplayName = gradeDisplayName;
        this.qiPerStone = qiPerStone;
        this.gradeColor = gradeColor;
    }

    public double qiPerStone() { return qiPerStone; }

    public String gradeDisplayName() { return gradeDisplayName; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Returns early on the client so every qi change and stack edit happens only on the
        // server.
        if (world.field_9236) return class_1271.method_22427(stack);
        if (!(user instanceof class_3222 sp)) {
            return class_1271.method_22430(stack);
        }

        double maxQi = CultivationManager.getMaxQiOf(CultivationManager.get(sp));
        // The 1e-4 margin treats qi within a tiny floating-point gap of the maximum as full; for
        // example, 999.99995 of 1000 counts as brimming, and no stone is used.
        if (CultivationManager.get(sp).getQi() >= maxQi - 1e-4) {
            sp.method_7353(class_2561.method_43470("Your qi reserves are already brimming.")
                .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        double restored = CultivationManager.applyFlatQiRestore(sp, qiPerStone);
        sp.method_7353(
            class_2561.method_43470("Absorbed " + formatBig(restored) + " qi from the " + gradeDisplayName + " Spirit Stone.")
                .method_27692(gradeColor),
            true
        );
        world.method_43128(null, sp.method_23317(), sp.method_23318(), sp.method_23321(),
            class_3417.field_26979, class_3419.field_15248, 0.6f, 1.5f);

        // Players with creative abilities keep the stone after absorbing.
        if (!sp.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return class_1271.method_22427(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("Grade: ")
            .method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(gradeDisplayName).method_27692(gradeColor)));
        tooltip.add(class_2561.method_43470("Restores ").method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(formatBig(qiPerStone) + " qi").method_27692(class_124.field_1075)));
        tooltip.add(class_2561.method_43470("Right-click to absorb.")
            .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}));
    }

    /**
     * Uses the largest suffix whose threshold v reaches and prints two decimals, so 2500000
     * becomes 2.50M and 1e15 becomes 1.00P. Below 1000 it rounds to a whole number, so 999.6
     * prints as 1000. String.format uses the default locale, so the decimal separator can vary.
     */
    static String formatBig(double v) {
        if (v >= 1e15) return String.format("%.2fP", v / 1e15);
        if (v >= 1e12) return String.format("%.2fT", v / 1e12);
        if (v >= 1e9)  return String.format("%.2fB", v / 1e9);
        if (v >= 1e6)  return String.format("%.2fM", v / 1e6);
        if (v >= 1e3)  return String.format("%.2fK", v / 1e3);
        return String.format("%.0f", v);
    }
}
