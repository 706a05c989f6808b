package peltavex.immortality.client.mixin;

import peltavex.immortality.client.PlayerRealmClientState;
import peltavex.immortality.client.mob.MobRealmClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts entity name labels in {@code method_3926}:
 *   - Tiered mobs (those with an entry in {@link MobRealmClientState}) are
 *     reported as sneaking, and their label is drawn opaque white without
 *     a background.
 *   - Players with a realm label in {@link PlayerRealmClientState} get a
 *     "[realm] " prefix, with the text shifted left to stay centered.
 *
 * Per-entity state is set at HEAD and cleared at RETURN.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererLabelMixin {

    /** True while rendering the label of an entity that has a stored mob
     *  realm label. Set at HEAD, cleared at RETURN. */
    private static final ThreadLocal<Boolean> RENDERING_TIERED_ENTITY =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Realm prefix for the player being rendered; null for non-players or players without a label. */
    private static final ThreadLocal<class_2561> CULTIVATION_PREFIX =
            ThreadLocal.withInitial(() -> null);

    /** Width of the current {@link #CULTIVATION_PREFIX} in font pixels, used to recenter the label. */
    private static final ThreadLocal<Float> CULTIVATION_PREFIX_WIDTH =
            ThreadLocal.withInitial(() -> 0f);

    /**
     * Latch the per-entity state at HEAD: the tiered-mob flag from
     * {@link MobRealmClientState}, and the player realm prefix and its
     * width from {@link PlayerRealmClientState}.
     */
    @Inject(method = "method_3926", at = @At("HEAD"))
    private void journeyToImmortality$markTieredEntry(
            class_1297 entity, class_2561 text, class_4587 matrices,
            class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo ci) {
        // Any non-null entry for method_5628 marks the entity as tiered. ThreadLocals keep this
        // state per rendering thread.
        boolean hasLabel = MobRealmClientState.get(entity.method_5628()) != null;
        RENDERING_TIERED_ENTITY.set(hasLabel);

        // Compute the realm prefix once per entity so the method_30882
        // @ModifyArg steps below can just read it.
        class_2561 prefix = null;
        // Only players can get a prefix; for every other entity it stays null and the label text
        // passes through unchanged.
        if (entity instanceof class_1657 p) {
            PlayerRealmClientState.Label label =
                    PlayerRealmClientState.get(p.method_5667());
            if (label != null) {
                prefix = class_2561.method_43470("[" + label.formatted() + "] ")
                        .method_27692(class_124.field_1065);
            }
        }
        // Set even when null so a prefix from the previously rendered entity never carries over to
        // this label.
        this.CULTIVATION_PREFIX.set(prefix);
        float prefixWidth = 0f;
        if (prefix != null) {
            // Measured with the font the label is drawn with; the x shift uses half of it.
            // Example: a 40-pixel prefix moves x left by 20.
            prefixWidth = (float) class_310.method_1551().field_1772
                    .method_27525(prefix);
        }
        this.CULTIVATION_PREFIX_WIDTH.set(prefixWidth);
    }

    /**
     * RETURN matches every return in method_3926, early ones included. If an exception escapes,
     * this is skipped, but the next HEAD overwrites all three values anyway.
     */
    @Inject(method = "method_3926", at = @At("RETURN"))
    private void journeyToImmortality$clearTieredFlag(
            class_1297 entity, class_2561 text, class_4587 matrices,
            class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo ci) {
        RENDERING_TIERED_ENTITY.set(Boolean.FALSE);
        this.CULTIVATION_PREFIX.set(null);
        this.CULTIVATION_PREFIX_WIDTH.set(0f);
    }

    /**
     * Prepend the realm prefix to the label text passed to the text
     * renderer; without a prefix the text passes through unchanged.
     */
    @ModifyArg(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"
            ),
            index = 0
    )
    private class_2561 journeyToImmortality$prefixCultivationLabel(class_2561 text) {
        // All four @ModifyArg hooks target the same method_30882 call, each a different argument
        // index. Index 0 gets the prefix first and the original text after it, in a new component.
        class_2561 prefix = CULTIVATION_PREFIX.get();
        if (prefix == null) return text;
        class_5250 combined = class_2561.method_43473();
        combined.method_10852(prefix);
        combined.method_10852(text);
        return combined;
    }

    /**
     * Shift the label's x position left by half the prefix width so the
     * prefixed label stays centered.
     */
    @ModifyArg(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"
            ),
            index = 1
    )
    private float journeyToImmortality$recenterForPrefix(float x) {
        // A value of 0 or less covers "no prefix" as well as a zero-width prefix; x is then
        // unchanged.
        float pw = this.CULTIVATION_PREFIX_WIDTH.get();
        if (pw <= 0f) return x;
        return x - (pw / 2f);
    }

    /**
     * Report tiered mobs as sneaking while their label is rendered, so the
     * label takes vanilla's sneaking-entity path.
     */
    @Redirect(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1297;method_21751()Z"
            )
    )
    private boolean journeyToImmortality$forceSneakyForTieredMobs(class_1297 entity) {
        // While the flag is set, every method_21751 check inside method_3926 answers true,
        // whatever the entity's own state.
        if (RENDERING_TIERED_ENTITY.get()) return true;
        return entity.method_21751();
    }

    /**
     * Opaque white text color for tiered mob labels.
     */
    @ModifyArg(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"
            ),
            index = 3
    )
    private int journeyToImmortality$opaqueColorForTieredMobs(int color) {
        // 0xFFFFFFFF is white with full alpha and replaces whatever color vanilla chose.
        if (RENDERING_TIERED_ENTITY.get()) return 0xFFFFFFFF;
        return color;
    }

    /**
     * No background rectangle behind tiered mob labels.
     */
    @ModifyArg(
            method = "method_3926",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"
            ),
            index = 8
    )
    private int journeyToImmortality$noBackgroundForTieredMobs(int backgroundColor) {
        // A background color of 0 has zero alpha, so no rectangle is visible.
        if (RENDERING_TIERED_ENTITY.get()) return 0;
        return backgroundColor;
    }

}
