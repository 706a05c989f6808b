package net.minecraft;

/** Stand-in for Minecraft's ProjectileEntity (entity/projectile/ProjectileEntity). */
public abstract class class_1676 extends class_1297 {
    private java.util.UUID ownerUuid;
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }
    public void method_7432(class_1297 p0) { owner = p0; ownerUuid = p0 == null ? null : p0.method_5667(); } // setOwner
    /**
     * Only the cached owner; Minecraft also looks it up by UUID.
     */
    public class_1297 method_24921() { return owner != null && !owner.method_31481() ? owner : null; } // getOwner
    @Override protected void method_5693(class_2945.class_9222 p0) { }
    @Override protected void method_5749(class_2487 p0) { }
    @Override protected void method_5652(class_2487 p0) { }
}
