package net.minecraft;

/** Stand-in for Minecraft's HitResult (util/hit/HitResult). */
public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) { this.pos = pos; }
    public abstract class_239.class_240 method_17783(); // getType
    public class_243 method_17784() { return pos; } // getPos

    public enum class_240 { // Type
        field_1333, field_1332, field_1331; // MISS, BLOCK, ENTITY
    }
}
