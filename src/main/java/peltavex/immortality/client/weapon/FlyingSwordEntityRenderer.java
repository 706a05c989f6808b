package peltavex.immortality.client.weapon;

import java.util.UUID;

import peltavex.immortality.client.SwordFlightVisuals;
import peltavex.immortality.weapon.FlyingSwordEntity;
import peltavex.immortality.weapon.SpiritArtifact;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;

/**
 * Draws a flying sword as a rotated item. Mounted swords (mode 4) are pinned
 * below their owner, array swords (mode 5) are placed on a ring or arc around
 * the owner's look basis, and everything else floats slightly above its own
 * position. Guard and melee swords (modes 0 and 2) spin freely.
 */
@Environment(EnvType.CLIENT)
public class FlyingSwordEntityRenderer extends class_897<FlyingSwordEntity> {

    /** Degrees to rotate the item so its tip faces along the flight direction. */
    private static final float TEXTURE_FIX_DEG = -45f;

    public FlyingSwordEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void method_3936(FlyingSwordEntity entity, float yaw, float tickDelta,
                            class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Interpolate between last tick's pitch and the current one so rotation stays smooth
        // between ticks.
        float actualPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());
        int mode = entity.getMode();
        boolean mount = mode == FlyingSwordEntity.MODE_MOUNT;
        boolean freeSpin = mode == FlyingSwordEntity.MODE_HOMING || mode == FlyingSwordEntity.MODE_ANCHOR;

        // Every transform below is popped before the super call, so nothing carries over to later
        // draws.
        matrices.method_22903();

        if (mount) {
            // Ridden sword: follow the owner with a small bob.
            SwordFlightVisuals.mark(entity.getOwnerUuid());
            pinToOwner(entity, tickDelta, matrices);
            // Amplitude 0.04 blocks and period 2π/0.18, about 35 ticks; adding tickDelta keeps it
            // smooth within a tick.
            float bob = class_3532.method_15374((entity.field_6012 + tickDelta) * 0.18f) * 0.04f;
            matrices.method_22904(0.0, bob, 0.0);
        } else if (mode == FlyingSwordEntity.MODE_ARRAY) {
            pinArrayToOwner(entity, tickDelta, matrices);
        } else {
            // Swords not pinned to an owner float 0.15 blocks above their own position.
            matrices.method_22904(0.0, 0.15, 0.0);
        }

        float roll = entity.getRoll();
        // A NaN roll means the blade has no ring phase, so it takes the ordinary orientation
        // branch below.
        boolean boundary = mode == FlyingSwordEntity.MODE_ARRAY && !Float.isNaN(roll);
        if (boundary) {
            // Ring blades: orient by yaw and pitch, then apply the ring roll.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(actualPitch));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(roll + TEXTURE_FIX_DEG));
        } else {
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(actualPitch + 90f));
            if (freeSpin) {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(entity.spin(tickDelta)));
            } else if (mount) {
                // Bank into the sword's yaw rate, clamped to ±35 degrees.
                float yawRate = class_3532.method_15393(entity.method_36454() - entity.field_5982);
                // Gain of 1.5: a yaw rate of 20 degrees per tick banks 30 degrees, and 30 per tick
                // hits the 35 clamp.
                float bank = class_3532.method_15363(yawRate * 1.5f, -35f, 35f);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(bank));
            }
            matrices.method_22907(class_7833.field_40718.rotationDegrees(TEXTURE_FIX_DEG));
        }
        matrices.method_22905(0.65f, 0.65f, 0.65f);

        class_1799 stack = entity.getDisplayStack();
        // An empty display stack falls back to a stock blade chosen by element.
        if (stack.method_7960()) {
            stack = bladeFor(entity.getElement());
        }
        class_310.method_1551().method_1480().method_23178(
                stack, class_811.field_4319, light, class_4608.field_21444,
                matrices, vertexConsumers, entity.method_37908(), entity.method_5628());

        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Place an array blade on the owner's own look basis rather than on world
     * up. With eight or more blades they form a ring whose phase is the roll;
     * fewer blades are spread over an arc behind the owner.
     */
    private static void pinArrayToOwner(FlyingSwordEntity entity, float tickDelta, class_4587 matrices) {
        UUID id = entity.getOwnerUuid();
        // With no owner UUID or no loaded owner, no offset is applied and the blade draws at its
        // own position.
        if (id == null) return;
        class_1657 owner = entity.method_37908().method_18470(id);
        if (owner == null) return;

        int slot = entity.getArraySlot();
        // Clamped to 1 so a zero or negative size neither divides by zero nor drops the blade.
        int size = Math.max(1, entity.getArraySize());
        boolean boundary = size >= 8;
        float roll = entity.getRoll();

        // Right and up are orthogonal by construction, so the ring stays
        // circular whatever the camera pitch.
        class_243 look = owner.method_5828(tickDelta);
        // Look × world-up gives the right axis; when looking straight up or down it is near zero,
        // so +X is used instead.
        class_243 right = look.method_1036(new class_243(0.0, 1.0, 0.0));
        if (right.method_1027() < 0.0001) right = new class_243(1.0, 0.0, 0.0);
        right = right.method_1029();
        // Taken from right and look so up is perpendicular to both and has unit length.
        class_243 up = right.method_1036(look).method_1029();

        // Eye point is the interpolated position plus the eye height for the owner's current pose.
        class_243 eye = owner.method_30950(tickDelta).method_1031(0.0, owner.method_18381(owner.method_18376()), 0.0);
        // Centre sits slightly behind the eye; the arc is raised a little.
        class_243 center = eye.method_1020(look.method_1021(0.8)).method_1031(0.0, boundary ? 0.0 : 0.25, 0.0);
        // Higher artifact grades get a wider ring at the same count.
        double tier = SpiritArtifact.grade(entity.getDisplayStack()).ordinal() * 0.12;
        double radius = (boundary ? 0.85 : 1.1) + tier;
        double angle;
        if (boundary) {
            // Roll 0 puts the blade straight up on the owner's up axis; roll 90 puts it on the
            // right axis.
            angle = Math.toRadians(90.0 - roll);
        } else {
            // Slot 0 sits at π on the left, the last slot at 0 on the right; with 3 blades slot 1
            // is straight up. A single blade is straight up.
            angle = size <= 1 ? Math.PI / 2.0 : Math.PI - ((double) slot / (size - 1)) * Math.PI;
        }
        class_243 pos = center.method_1019(right.method_1021(Math.cos(angle) * radius))
                .method_1019(up.method_1021(Math.sin(angle) * radius));
        class_243 entityPos = entity.method_30950(tickDelta);
        // The matrix origin is the entity's interpolated position, so the target is given relative
        // to it.
        matrices.method_22904(
                pos.field_1352 - entityPos.field_1352,
                pos.field_1351 - entityPos.field_1351,
                pos.field_1350 - entityPos.field_1350);
    }

    /**
     * Shift from this entity's interpolated position to the owner's, placing
     * the blade 0.35 blocks below the owner's position.
     */
    private static void pinToOwner(FlyingSwordEntity entity, float tickDelta, class_4587 matrices) {
        UUID id = entity.getOwnerUuid();
        if (id == null) return;
        class_1657 owner = entity.method_37908().method_18470(id);
        if (owner == null) return;
        // Both positions use tickDelta so the blade tracks the owner without lagging a tick.
        class_243 entityPos = entity.method_30950(tickDelta);
        class_243 ownerPos = owner.method_30950(tickDelta);
        matrices.method_22904(
                ownerPos.field_1352 - entityPos.field_1352,
                (ownerPos.field_1351 - 0.35) - entityPos.field_1351,
                ownerPos.field_1350 - entityPos.field_1350);
    }

    /**
     * Elements 1 to 4 map to fixed items; any other value, including 0, gets the default.
     */
    private static class_1799 bladeFor(int element) {
        return switch (element) {
            case 1 -> new class_1799(class_1802.field_8371);
            case 2 -> new class_1799(class_1802.field_8802);
            case 3 -> new class_1799(class_1802.field_8845);
            case 4 -> new class_1799(class_1802.field_8528);
            default -> new class_1799(class_1802.field_22022);
        };
    }

    @Override
    public class_2960 method_3931(FlyingSwordEntity entity) {
        // The blade is drawn as an item; this texture is only a placeholder.
        return class_2960.method_60656("textures/item/netherite_sword.png");
    }
}
