/*
 * Registers a tooltip callback that adds artifact lines to class_1829 items only when
 * SpiritArtifact reports them bound. Lines are appended in a fixed order: the grade in its own
 * colour, then the level with the damage bonus, then optional flight, lifesteal and spirit-blade
 * lines, and finally the owner name. Every value is read from the stack each time the tooltip is
 * built.
 */
package peltavex.immortality.client.weapon;

import peltavex.immortality.weapon.SpiritArtifact;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_1829;
import net.minecraft.class_2561;

/**
 * Client-side tooltip for bound spirit artifact swords: grade, level, bonuses
 * and the bound owner.
 */
@Environment(EnvType.CLIENT)
public final class SpiritArtifactTooltip {
    private SpiritArtifactTooltip() {}

    /**
     * Each call adds one more listener to the event.
     */
    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            // Other item types get no extra lines, even if they carry binding data.
            if (!(stack.method_7909() instanceof class_1829)) return;
            if (!SpiritArtifact.isBound(stack)) return;
            SpiritArtifact.Grade grade = SpiritArtifact.grade(stack);
            lines.add(class_2561.method_43470(grade.display).method_27692(grade.color));
            // The bonus is (multiplier - 1) * 100, rounded, so a multiplier of 1.25 shows "+25%"
            // and a multiplier of 1.0 shows "+0%".
            lines.add(class_2561.method_43470("Artifact Lv " + SpiritArtifact.level(stack)
                    + "  (Sword Qi +" + Math.round((SpiritArtifact.damageMultiplier(stack) - 1f) * 100f) + "%)")
                    .method_27692(class_124.field_1065));
            if (grade.canFly()) {
                lines.add(class_2561.method_43470("• Can take flight").method_27692(class_124.field_1062));
            }
            // This line appears only for a positive fraction; 0.05 is shown as 5%.
            if (SpiritArtifact.lifestealFraction(stack) > 0) {
                lines.add(class_2561.method_43470("• Sword Qi lifesteal "
                        + Math.round(SpiritArtifact.lifestealFraction(stack) * 100f) + "%")
                        .method_27692(class_124.field_1062));
            }
            if (SpiritArtifact.bonusFlyingSwords(stack) > 0) {
                lines.add(class_2561.method_43470("• Weapon spirit awakened (+"
                        + SpiritArtifact.bonusFlyingSwords(stack) + " formation blades)")
                        .method_27692(class_124.field_1062));
            }
            // The owner line is always added last for a bound stack.
            lines.add(class_2561.method_43470("Bound to " + SpiritArtifact.ownerName(stack))
                    .method_27692(class_124.field_1080));
        });
    }
}
