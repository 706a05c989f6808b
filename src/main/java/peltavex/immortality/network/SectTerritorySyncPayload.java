/*
 * Sends the player's sect territory state in one message. A hand-written codec writes the ten
 * fields in declaration order. The reading lambda passes them straight into the constructor and
 * relies on Java evaluating arguments left to right, so each read lines up with its write.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SectTerritorySyncPayload(
        boolean hasTerritory,
        String dimension,
        int veinX, int veinZ,
        int ownColor,
        int monumentX, int monumentY, int monumentZ,
        int slotCount,
        boolean canManage) implements class_8710 {
    public static final class_8710.class_9154<SectTerritorySyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_territory_sync"));
    public static final class_9139<class_9129, SectTerritorySyncPayload> CODEC =
            class_9139.method_56438((p, buf) -> {
                buf.method_52964(p.hasTerritory);
                // A null dimension is written as an empty string, so the receiving side gets an
                // empty string rather than null.
                buf.method_10814(p.dimension == null ? "" : p.dimension);
                buf.method_10804(p.veinX); buf.method_10804(p.veinZ);
                // ownColor is paired with method_53002 on write and readInt on read, while the
                // other ints pair method_10804 with method_10816. Swapping one side of either pair
                // would shift every later field.
                buf.method_53002(p.ownColor);
                buf.method_10804(p.monumentX); buf.method_10804(p.monumentY); buf.method_10804(p.monumentZ);
                buf.method_10804(p.slotCount);
                buf.method_52964(p.canManage);
            }, buf -> new SectTerritorySyncPayload(
                    buf.readBoolean(), buf.method_19772(),
                    buf.method_10816(), buf.method_10816(),
                    buf.readInt(),
                    buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.readBoolean()));
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
