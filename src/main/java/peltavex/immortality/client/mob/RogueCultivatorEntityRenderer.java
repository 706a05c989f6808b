/*
 * Draws a rogue cultivator with one of two body models and the matching default skin texture, both
 * chosen from the entity's isSlim flag. The constructor builds both models and passes two further
 * renderer objects to method_4046. Each call to method_4054 swaps the parent's shared model field
 * to the right model before the parent draws, so one renderer instance serves slim and wide
 * entities in turn.
 */
package peltavex.immortality.client.mob;

import peltavex.immortality.mob.RogueCultivatorEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_927;
import net.minecraft.class_970;
import net.minecraft.class_989;

/** Renders a rogue cultivator as a player-shaped body with held items and armour. */
@Environment(EnvType.CLIENT)
public class RogueCultivatorEntityRenderer
        extends class_927<RogueCultivatorEntity, class_572<RogueCultivatorEntity>> {

    private static final class_2960 STEVE = class_2960.method_60656("textures/entity/player/wide/steve.png");
    private static final class_2960 ALEX = class_2960.method_60656("textures/entity/player/slim/alex.png");

    private final class_572<RogueCultivatorEntity> wideModel;
    private final class_572<RogueCultivatorEntity> slimModel;

    public RogueCultivatorEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_572<>(ctx.method_32167(class_5602.field_27577)), 0.5f);
        // The parent constructor stored the wide model in field_4737; it is kept here because
        // method_4054 overwrites that field on every call.
        this.wideModel = this.field_4737;
        this.slimModel = new class_572<>(ctx.method_32167(class_5602.field_27581));
        this.method_4046(new class_989<>(this, ctx.method_43338()));
        // Armor invisible until the cultivator equips something worn.
        this.method_4046(new class_970<>(this,
                new class_572<>(ctx.method_32167(class_5602.field_27579)),
                new class_572<>(ctx.method_32167(class_5602.field_27580)),
                ctx.method_48481()));
    }

    @Override
    public void method_4054(RogueCultivatorEntity entity, float yaw, float tickDelta, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        // Must come before the super call, which draws with whatever field_4737 holds at that
        // moment; reassigning it every call keeps a slim entity from leaving the slim model in
        // place for the next wide one.
        this.field_4737 = entity.isSlim() ? slimModel : wideModel;
        super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(RogueCultivatorEntity entity) {
        return entity.isSlim() ? ALEX : STEVE;
    }
}
