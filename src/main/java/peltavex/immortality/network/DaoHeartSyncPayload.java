/*
 * Sends a float value, a comprehended count, a capacity and a suppressed flag. encode writes them
 * as float, var-int, var-int, boolean, and decode reads that same sequence into the constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DaoHeartSyncPayload(float value, int comprehended, int capacity, boolean suppressed) implements class_8710 {
    public static final class_8710.class_9154<DaoHeartSyncPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "dao_heart_sync")
    );
    public static final class_9139<class_9129, DaoHeartSyncPayload> CODEC =
            class_9139.method_56438(DaoHeartSyncPayload::encode, DaoHeartSyncPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static DaoHeartSyncPayload decode(class_9129 buf) {
        // comprehended and capacity are the same type on the wire, so only their position tells
        // them apart; a swap on one side would go undetected.
        return new DaoHeartSyncPayload(buf.readFloat(), buf.method_10816(), buf.method_10816(), buf.readBoolean());
    }

    private static void encode(DaoHeartSyncPayload p, class_9129 buf) {
        buf.method_52941(p.value);
        buf.method_10804(p.comprehended);
        buf.method_10804(p.capacity);
        buf.method_52964(p.suppressed);
    }
}
