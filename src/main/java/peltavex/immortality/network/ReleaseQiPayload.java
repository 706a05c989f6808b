/*
 * Sends the release-qi toggle from client to server as a single boolean.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S：玩家切换强制释放灵气状态。
 * <ul>
 *   <li>{@code active=true} 进入"强制释放"。</li>
 *   <li>{@code active=false} 取消状态。</li>
 * </ul>
 */
public record ReleaseQiPayload(boolean active) implements class_8710 {

    public static final class_8710.class_9154<ReleaseQiPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "release_qi"));

    /**
     * The tuple codec pairs the boolean codec with the active accessor when writing, and with the
     * canonical constructor to rebuild the record when reading.
     */
    public static final class_9139<class_9129, ReleaseQiPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48547, ReleaseQiPayload::active,
                    ReleaseQiPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
