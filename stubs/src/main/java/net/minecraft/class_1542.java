package net.minecraft;

/** Stand-in for Minecraft's ItemEntity (entity/ItemEntity). */
public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }
    public class_1799 method_6983() { return stack; } // getStack
    public void method_6988() { pickupDelay = 10; } // setToDefaultPickupDelay
    public void method_6982(int p0) { pickupDelay = p0; } // setPickupDelay
    /**
     * Unlike Minecraft's, it never merges with nearby items, and any player whose box, grown by 1,
     * touches it picks it up, owner or not.
     */
    @Override public void method_5773() { // tick
        super.method_5773();
        if (pickupDelay > 0) pickupDelay--;
        if (method_37908().field_9236 || pickupDelay > 0) return;
        for (Object o : method_37908().method_18456()) {
            if (o instanceof class_1657 p && p.method_5805() && p.method_5829().method_1014(1.0).method_994(method_5829())) p.method_31548().method_7394(stack);
        }
        if (stack.method_7960() || field_6012 >= 6000) method_31472();
    }
    @Override protected void method_5693(class_2945.class_9222 p0) { }
    @Override protected void method_5749(class_2487 p0) { }
    @Override protected void method_5652(class_2487 p0) { }
}
