package peltavex.immortality.client.soul;

import java.util.UUID;

import peltavex.immortality.soul.NascentSoulHuskEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_8685;
import net.minecraft.class_922;
import net.minecraft.class_970;

/**
 * Renders a nascent-soul husk with its owner's player skin.
 *
 * <p>Uses the player model layers plus player armor layers. The wide-vs-slim skin
 * distinction is handled by swapping the wide/slim model variant on the renderer
 * per-frame based on the skin's model type.
 *
 * <p>Skin lookup prefers a live client player in the world keyed by owner UUID, then
 * the connection's player-list entry, then a default skin derived from the owner UUID.
 * A husk without an owner uses the default skin for its own UUID.
 */
@Environment(EnvType.CLIENT)
public class NascentSoulHuskEntityRenderer extends class_922<NascentSoulHuskEntity, class_591<NascentSoulHuskEntity>> {
    private final class_591<NascentSoulHuskEntity> wideModel;
    private final class_591<NascentSoulHuskEntity> slimModel;

    public NascentSoulHuskEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.5f);
        // The model handed to the superclass is kept as the wide variant, so field_4737 can be
        // pointed back at it after a slim husk has been drawn.
        this.wideModel = this.method_4038();
        this.slimModel = new class_591<>(ctx.method_32167(class_5602.field_27581), true);
        this.method_4046(new class_970<>(
                this,
                new class_572<NascentSoulHuskEntity>(ctx.method_32167(class_5602.field_27579)),
                new class_572<NascentSoulHuskEntity>(ctx.method_32167(class_5602.field_27580)),
                ctx.method_48481()));
    }

    @Override
    public void method_4054(NascentSoulHuskEntity entity, float yaw, float tickDelta,
                       class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Swap the wide/slim model variant per entity before vanilla's render path runs.
        this.field_4737 = resolveSlim(entity) ? slimModel : wideModel;
        super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private boolean resolveSlim(NascentSoulHuskEntity entity) {
        class_8685 skin = resolveSkin(entity);
        return skin.comp_1629() == class_8685.class_7920.field_41122;
    }

    /**
     * Runs twice per frame, once for the model variant and once for the texture, so both lookups
     * must reach the same skin.
     */
    private class_8685 resolveSkin(NascentSoulHuskEntity entity) {
        UUID owner = entity.getOwnerUuid();
        if (owner == null) {
            // An ownerless husk takes a default derived from its own UUID, so the same husk keeps
            // the same skin from frame to frame.
            return class_1068.method_4648(entity.method_5667());
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            var live = mc.field_1687.method_18470(owner);
            // The instanceof check also rejects a null result, which falls through to the
            // player-list lookup.
            if (live instanceof class_742 p) {
                return p.method_52814();
            }
        }
        if (mc.method_1562() != null) {
            class_640 entry = mc.method_1562().method_2871(owner);
            if (entry != null) return entry.method_52810();
        }
        // Derived from the owner UUID, so an owner who is neither loaded nor listed still gets a
        // stable skin.
        return class_1068.method_4648(owner);
    }

    @Override
    public class_2960 method_3931(NascentSoulHuskEntity entity) {
        return resolveSkin(entity).comp_1626();
    }
}
