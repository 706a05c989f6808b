package peltavex.immortality.client.mixin;

import java.util.ArrayList;
import java.util.List;

import peltavex.immortality.client.sect.SectClientState;
import peltavex.immortality.cultivation.QiDensityField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_310;
import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds one line to the vanilla F3 debug HUD showing the qi density
 * multiplier for the chunk the player is standing in, computed with
 * {@link QiDensityField} from the world seed known to the client.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_340.class)
public class DebugHudQiDensityMixin {
    @Inject(method = "method_1835", at = @At("RETURN"), cancellable = true)
    private void addQiDensityLine(CallbackInfoReturnable<List<String>> cir) {
        class_310 mc = class_310.method_1551();
        // Both the player and the world are used below; without either, no line is added.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }
        // Without a seed the multiplier cannot be computed, so the line is left out rather than
        // showing a wrong value.
        if (!SectClientState.hasWorldSeed()) {
            return;
        }

        class_1923 chunk = mc.field_1724.method_31476();
        double qi = QiDensityField.multiplierForDimension(
                SectClientState.getWorldSeed(),
                mc.field_1687.method_27983(),
                chunk.field_9181,
                chunk.field_9180
        );

        String tier;
        // Example: 1.20 shows "Qi Density: x1.20 (rich)". Exactly 0.85 still counts as barren, and
        // 1.00 gets no tier suffix.
        if (qi >= 1.15) {
            tier = " (rich)";
        } else if (qi <= 0.85) {
            tier = " (barren)";
        } else {
            tier = "";
        }

        String line = String.format("Qi Density: x%.2f%s", qi, tier);
        // Works on a copy so the insertion never edits the list vanilla returned.
        List<String> lines = new ArrayList<>(cir.getReturnValue());

        // Insert right after the "Chunk:" line when present, otherwise just append.
        int insertAt = -1;
        // Only the first line starting with "Chunk:" decides the position.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("Chunk:")) {
                insertAt = i + 1;
                break;
            }
        }
        if (insertAt == -1) {
            lines.add(line);
        } else {
            lines.add(insertAt, line);
        }

        cir.setReturnValue(lines);
    }
}
