/*
 * Defines a scroll item bound to one technique id. Its name and tooltip are built from that
 * technique's definition, and using it on the server asks TechniqueManager to teach the technique.
 * The known set is checked before and after that call, so one scroll is removed from the stack
 * only when the call newly adds the technique. An id with no definition falls back to the default
 * names and an "Unknown scroll" tooltip.
 */
package peltavex.immortality.item;

import java.util.List;

import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * A technique scroll. Using it teaches one technique and is consumed; using
 * it again (already known) is a no-op and the scroll is kept.
 */
public class ScrollItem extends class_1792 {

    /**
     * Fixed for this item instance but resolved against Technique on every call, so a definition
     * missing at that moment yields fallback text rather than an error.
     */
    private final class_2960 techniqueId;

    public ScrollItem(class_1792.class_1793 settings, class_2960 techniqueId) {
        // Caps the stack size at 16, overriding any size the caller put in settings.
        super(settings.method_7889(16));
        this.techniqueId = techniqueId;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        Technique.Definition def = Technique.get(techniqueId);
        if (def == null) return super.method_7864(stack);
        return class_2561.method_43470(def.displayName + " Technique Scroll");
    }

    @Override
    public class_2561 method_7848() {
        Technique.Definition def = Technique.get(techniqueId);
        if (def == null) return super.method_7848();
        return class_2561.method_43470(def.displayName + " Technique Scroll");
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236 && user instanceof class_3222 sp) {
            Technique.Definition def = Technique.get(techniqueId);
            if (def == null) return class_1271.method_22431(stack);
            // Read before learn so a later hit in the known set can be told apart from one that
            // was already there; it stays false when the player has no server reference.
            boolean alreadyKnown = sp.method_5682() != null
                && CultivationManager.get(sp).getTechniqueState().known().contains(techniqueId);
            TechniqueManager.learn(sp, techniqueId);
            // True only if the technique was absent before and present after, so a repeat scroll
            // or a refusal inside learn leaves the stack intact.
            boolean learned = !alreadyKnown
                && CultivationManager.get(sp).getTechniqueState().known().contains(techniqueId);
            if (learned) {
                stack.method_7934(1);
                sp.method_51469().method_8396(null, sp.method_24515(), class_3417.field_15119, class_3419.field_15248, 1.0f, 1.2f);
            }
            return class_1271.method_29237(stack, false);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        Technique.Definition def = Technique.get(techniqueId);
        if (def == null) {
            tooltip.add(class_2561.method_43470("Unknown scroll").method_27692(class_124.field_1079));
            return;
        }
        tooltip.add(class_2561.method_43470("Teaches: " + def.displayName).method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43470(def.category.displayName).method_27692(class_124.field_1080));
        // Skips an empty description so no blank tooltip line appears.
        if (!def.description.isEmpty()) {
            tooltip.add(class_2561.method_43470(def.description)
                .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}));
        }
    }
}
