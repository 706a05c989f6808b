/*
 * Registers the spirit furnace's screen handler type as journey-to-immortality:spirit_furnace
 * during class initialisation; register() exists only to trigger that.
 */
package peltavex.immortality.registry;

import peltavex.immortality.alchemy.SpiritFurnaceScreenHandler;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

public final class ModScreenHandlers {

    /**
     * The constructor reference acts as the factory for handler instances.
     */
    public static final class_3917<SpiritFurnaceScreenHandler> SPIRIT_FURNACE =
        class_2378.method_10230(class_7923.field_41187,
            class_2960.method_60655("journey-to-immortality", "spirit_furnace"),
            new class_3917<>(SpiritFurnaceScreenHandler::new, class_7699.method_45397()));

    private ModScreenHandlers() {
    }

    public static void register() {
        // Touching this class is enough.
    }
}
