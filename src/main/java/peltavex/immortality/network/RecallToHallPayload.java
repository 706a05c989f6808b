/*
 * Signals from client to server that the recall button was pressed. The record has no components,
 * so the unit CODEC sends no bytes and decoding yields the one shared instance built here.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 客户端 → 服务器：玩家按下"送归宗门"按钮。
 * <p>
 * 无 payload 数据，仅触发。
 */
public record RecallToHallPayload() implements class_8710 {

    public static final class_8710.class_9154<RecallToHallPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "recall_to_hall"));

    public static final class_9139<class_9129, RecallToHallPayload> CODEC =
            class_9139.method_56431(new RecallToHallPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
