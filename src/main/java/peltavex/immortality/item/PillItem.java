/*
 * Base for eaten pills. A stack's quality is stored as its enum name under one key in the
 * custom-data component, and every display and consume path reads it back through getQuality.
 * Right-click starts a 32-tick use. When the use finishes, method_7861 applies the subclass effect
 * on the server, records the potency with CultivationManager and shrinks the stack outside
 * creative mode. Names and tooltips prefix the quality, and subclasses supply the effect through
 * applyPillEffect, appendPillTooltip and describeEffect.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Abstract base for every pill in the mod.
 *
 * <p>A pill is a consumable item that, when eaten, applies a specific effect to
 * the user via {@link #applyPillEffect(class_3222, PillQuality)}.
 * The pill's {@link PillQuality} is stored in the stack's custom data and
 * scales the effect through its potency.
 */
public abstract class PillItem extends class_1792 {

    /**
     * Key for the enum name; getQuality and setQuality must agree on it, or existing stacks read
     * back as NORMAL.
     */
    private static final String QUALITY_KEY = "pill_quality";
    private static final int USE_TIME_TICKS = 32;

    public PillItem(class_1792.class_1793 settings) {
        super(settings.method_7889(16));
    }

    // ─── Quality NBT helpers ─────────────────────────────────────

    /** Create a new pill itemstack carrying the given quality. */
    public static class_1799 withQuality(class_1792 pill, PillQuality quality) {
        class_1799 stack = new class_1799(pill);
        setQuality(stack, quality);
        return stack;
    }

    public static void setQuality(class_1799 stack, PillQuality quality) {
        // A fresh compound is built on each call, so the custom-data value written holds only the
        // quality key.
        class_2487 nbt = new class_2487();
        nbt.method_10582(QUALITY_KEY, quality.name());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    public static PillQuality getQuality(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        // Stacks made without setQuality, such as a plain new class_1799(pill), have no component
        // and read as NORMAL.
        if (component == null) return PillQuality.NORMAL;
        class_2487 nbt = component.method_57461();
        if (!nbt.method_10545(QUALITY_KEY)) return PillQuality.NORMAL;
        // Parsing of the stored name is left to PillQuality.fromName.
        return PillQuality.fromName(nbt.method_10558(QUALITY_KEY));
    }

    // ─── Consume behavior ────────────────────────────────────────

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return USE_TIME_TICKS;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8950;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // This only starts the use; the effect waits for method_7861 once the use time below has
        // passed.
        user.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // The effect, potency record and sound run only for a class_3222 when field_9236 is clear;
        // the stack shrink below runs outside this check.
        if (!world.field_9236 && user instanceof class_3222 player) {
            PillQuality quality = getQuality(stack);
            applyPillEffect(player, quality);
            CultivationManager.notePillConsumed(player, quality.getPotency());
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_20613, player.method_5634(),
                1.0F, 1.0F);
        }
        // Any class_1657 outside creative mode loses one pill; a user that is not a class_1657
        // never does.
        if (user instanceof class_1657 p && !p.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return stack;
    }

    // ─── Quality-aware naming ────────────────────────────────────

    @Override
    public class_2561 method_7864(class_1799 stack) {
        PillQuality q = getQuality(stack);
        // Only the quality prefix is coloured; the translated item name is appended after it as a
        // child.
        return class_2561.method_43470(q.getDisplayName() + " ").method_27692(q.getColor())
            .method_10852(class_2561.method_43471(this.method_7866(stack)));
    }

    // ─── Tooltips ────────────────────────────────────────────────

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        PillQuality quality = getQuality(stack);
        tooltip.add(class_2561.method_43470("Quality: ").method_10852(quality.asText()));
        // Potency is shown to two decimals, so 1.5 shows as "1.50x".
        tooltip.add(class_2561.method_43470("Potency: ").method_10852(
            class_2561.method_43470(String.format("%.2fx", quality.getPotency())).method_27692(quality.getColor())
        ));
        // Subclass text goes last, under the quality and potency lines.
        appendPillTooltip(stack, quality, tooltip);
    }

    /** Subclasses append their effect text here. */
    protected void appendPillTooltip(class_1799 stack, PillQuality quality, List<class_2561> tooltip) {}

    /** Subclasses apply their pill effect on consume. */
    protected abstract void applyPillEffect(class_3222 player, PillQuality quality);

    /** Human-readable effect summary, shown in tooltips. */
    public abstract String describeEffect(PillQuality quality);
}
