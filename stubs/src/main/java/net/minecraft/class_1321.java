package net.minecraft;

/** Stand-in for Minecraft's TameableEntity (entity/passive/TameableEntity). */
public abstract class class_1321 extends class_1296 implements class_6025 {
    private java.util.UUID ownerUuid;
    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) { super(type, world); }
    /**
     * Always null here, since nothing sets the owner.
     */
    public java.util.UUID method_6139() { return ownerUuid; } // getOwnerUuid
}
