package net.minecraft;

/** Stand-in for Minecraft's SmallFireballEntity (entity/projectile/SmallFireballEntity). */
public class class_1677 extends class_1676 {
    public class_1677(class_1299<? extends class_1677> type, class_1937 world) { super(type, world); }
    public class_1677(class_1937 world, class_1309 owner, class_243 velocity) {
        this(class_1299.field_6049, world);
        method_7432(owner);
        method_5808(owner.method_23317(), owner.method_23318(), owner.method_23321(), owner.method_36454(), owner.method_36455());
        method_18799(velocity.method_1029().method_1021(0.1));
    }
    @Override public void method_5773() { // tick
        super.method_5773();
        class_243 v = method_18798();
        method_18799(v.method_1019(v.method_1029().method_1021(0.1)).method_1021(0.95));
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        if (method_37908().field_9236) return;
        for (Object o : method_37908().method_8333(this, method_5829(), e -> e != method_24921() && e instanceof class_1309)) {
            class_1297 e = (class_1297) o;
            e.method_5639(5.0F);
            e.method_5643(method_48923().method_48815(this, method_24921()), 5.0F);
            method_31472();
            return;
        }
        class_2680 state = method_37908().method_8320(method_24515());
        // Any block here only discards the fireball; Minecraft's small fireball also lights fire
        // beside the block it hits.
        if ((state != null && !state.method_26215()) || field_6012 > 200) method_31472();
    }
}
