package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

/** Stand-in for Minecraft's LivingEntity (entity/LivingEntity). */
public abstract class class_1309 extends class_1297 {
    private final java.util.Map<class_6880<class_1320>, class_1324> attributes = new java.util.HashMap<>();
    private final java.util.Map<class_6880<class_1291>, class_1293> effects = new java.util.LinkedHashMap<>();
    private final java.util.EnumMap<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;
    private int timeUntilRegen, deathTime;
    private float lastDamageTaken;
    private class_1799 activeItem = class_1799.field_8037;
    private class_1309 attacker;
    public float field_6220; // prevBodyYaw
    public int field_6235; // hurtTime
    public float field_6241; // headYaw
    public float field_6259; // prevHeadYaw
    public float field_6283; // bodyYaw

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 defaults = FabricDefaultAttributeRegistry.ATTRIBUTES.get(type);
        if (defaults != null) defaults.values.forEach((a, v) -> method_5996(a).method_6192(v));
        health = method_6063();
    }
    @Override protected void method_5693(class_2945.class_9222 p0) { } // initDataTracker
    /**
     * Saves only health; Minecraft also writes effects, attributes and more.
     */
    @Override public void method_5652(class_2487 p0) { p0.method_10548("Health", health); } // writeCustomDataToNbt
    @Override public void method_5749(class_2487 p0) { if (p0.method_10545("Health")) health = p0.method_10583("Health"); } // readCustomDataFromNbt
    public boolean method_29503() { return false; } // hurtByWater
    public boolean method_29504() { return health <= 0; } // isDead
    @Override public boolean method_5805() { return !method_31481() && health > 0; } // isAlive
    /**
     * Both sounds are null, where Minecraft gives the generic fall sounds.
     */
    public class_1309.class_6823 method_39760() { return new class_6823(null, null); } // getFallSounds
    public double method_45325(class_6880<class_1320> p0) { return method_5996(p0).method_6194(); } // getAttributeValue
    public static class_1304 method_56079(class_1268 p0) { return p0 == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; } // getSlotForHand
    /**
     * Equipped items add no attribute modifiers, unlike in Minecraft.
     */
    public void method_5673(class_1304 p0, class_1799 p1) { equipment.put(p0, p1); } // equipStack
    /**
     * Makes a missing instance on demand at the attribute's default value. Minecraft returns null
     * for attributes that the entity's container lacks.
     */
    public class_1324 method_5996(class_6880<class_1320> p0) { return attributes.computeIfAbsent(p0, a -> new class_1324(a, a.comp_349().method_6169())); } // getAttributeInstance
    public class_1799 method_5998(class_1268 p0) { return method_6118(method_56079(p0)); } // getStackInHand
    public void method_6005(double p0, double p1, double p2) { // takeKnockback
        p0 *= 1.0 - method_45325(class_5134.field_23718);
        if (p0 <= 0) return;
        class_243 v = method_18798(), d = new class_243(p1, 0, p2).method_1029().method_1021(p0);
        method_18800(v.field_1352 / 2 - d.field_1352, method_24828() ? Math.min(0.4, v.field_1351 / 2 + p0) : v.field_1351, v.field_1350 / 2 - d.field_1350);
        field_6037 = true;
    }
    public boolean method_6012() { boolean any = !effects.isEmpty(); effects.clear(); return any; } // clearStatusEffects
    public boolean method_6016(class_6880<class_1291> p0) { return effects.remove(p0) != null; } // removeStatusEffect
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;
    public void method_6019(class_1268 p0) { // setCurrentHand
        activeItem = method_5998(p0);
        activeHand = p0;
        itemUseTimeLeft = activeItem.method_7960() ? 0 : activeItem.method_7909().method_7881(activeItem, this);
    }
    protected void method_6023() { } // tickNewAi
    public void method_6025(float p0) { if (health > 0) method_6033(health + p0); } // heal
    public java.util.Collection<class_1293> method_6026() { return effects.values(); } // getStatusEffects
    public class_1293 method_6112(class_6880<class_1291> p0) { return effects.get(p0); } // getStatusEffect
    public int method_6028() { return 6; } // getHandSwingDuration
    public class_1799 method_6030() { return activeItem; } // getActiveItem
    public float method_6032() { return health; } // getHealth
    public void method_6033(float p0) { health = class_3532.method_15363(p0, 0.0F, method_6063()); } // setHealth
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); } // getMainHandStack
    public boolean method_6059(class_6880<class_1291> p0) { return effects.containsKey(p0); } // hasStatusEffect
    public float method_6063() { return (float) method_45325(class_5134.field_23716); } // getMaxHealth
    public class_1309 method_6065() { return attacker; } // getAttacker
    public void method_6075() { activeItem = class_1799.field_8037; } // stopUsingItem
    /**
     * Only Resistance reduces damage here: no armor, enchantments, absorption, shield blocking or
     * knockback. Only generic-kill damage passes invulnerability, while Minecraft also lets
     * through other bypassing types and creative players.
     */
    public boolean method_5643(class_1282 p0, float p1) { // damage
        if (method_37908().field_9236 || method_29504()) return false;
        if (method_5655() && p0 != method_48923().method_48829()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, p0, p1)) return false;
        float base = p1;
        if (method_6059(class_1294.field_5907)) p1 *= Math.max(0.0F, 1.0F - 0.2F * (method_6112(class_1294.field_5907).method_5578() + 1));
        if (timeUntilRegen > 10) {
            if (p1 <= lastDamageTaken) return false;
            method_6033(health - (p1 - lastDamageTaken));
        } else {
            method_6033(health - p1);
            timeUntilRegen = 20;
            field_6235 = 10;
        }
        lastDamageTaken = p1;
        if (p0.method_5529() instanceof class_1309 living) attacker = living;
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, p0, base, p1, false);
        if (method_29504() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, p0, p1)) method_6078(p0);
        return true;
    }
    @Override public void method_5768() { method_5643(method_48923().method_48829(), Float.MAX_VALUE); } // kill: generic-kill damage, past invulnerability
    /**
     * Only fires the event: no loot, experience or death effects as in Minecraft.
     */
    public void method_6078(class_1282 p0) { // onDeath
        if (method_31481() || dead) return;
        dead = true;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, p0);
    }
    /** The host's respawn stands a dead player up again (stand-in: the same entity, not a new one): alive, full health. */
    public void revive() { dead = false; health = method_6063(); }
    @Override public void method_5773() { // tick
        super.method_5773();
        if (timeUntilRegen > 0) timeUntilRegen--;
        if (field_6235 > 0) field_6235--;
        field_6220 = field_6283; field_6259 = field_6241;
        if (health > method_6063()) method_6033(health);
        effects.values().removeIf(e -> !e.tickDown());
        if (!activeItem.method_7960() && --itemUseTimeLeft <= 0) { // finishing the use, as Minecraft does once the use time runs out
            class_1799 done = activeItem.method_7909().method_7861(activeItem, method_37908(), this);
            class_1268 hand = activeHand;
            method_6075();
            method_6122(hand, done);
        }
        if (method_29504() && !(this instanceof class_1657) && ++deathTime >= 20) method_5650(class_5529.field_26998);
    }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); } // getOffHandStack
    /**
     * Ignores the movement input and moves by the current velocity with no gravity or friction,
     * unlike Minecraft's travel.
     */
    public void method_6091(class_243 p0) { method_5784(class_1313.field_6308, method_18798()); } // travel
    public boolean method_6092(class_1293 p0) { // addStatusEffect
        class_1293 old = effects.get(p0.method_5579());
        if (old == null) { effects.put(p0.method_5579(), p0); return true; }
        return old.method_5590(p0);
    }
    public boolean method_6113() { return false; } // isSleeping
    public boolean method_6115() { return !activeItem.method_7960(); } // isUsingItem
    public class_1799 method_6118(class_1304 p0) { return equipment.getOrDefault(p0, class_1799.field_8037); } // getEquippedStack
    public void method_6122(class_1268 p0, class_1799 p1) { method_5673(method_56079(p0), p1); } // setStackInHand
    public boolean method_6128() { return false; } // isFallFlying
    @Override public float method_43078() { return field_6283; } // getBodyYaw
    @Override public void method_5636(float p0) { field_6283 = p0; } // setBodyYaw
    @Override public float method_5791() { return field_6241; } // getHeadYaw
    @Override public void method_5847(float p0) { field_6241 = p0; } // setHeadYaw
    public record class_6823(class_3414 comp_319, class_3414 comp_320) { // FallSounds(small, big)
    }
}
