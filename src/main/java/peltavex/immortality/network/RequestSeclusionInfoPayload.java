/*
 * Empty client-to-server request asking for fresh seclusion panel data. It carries nothing, and
 * the reply travels separately as SeclusionInfoPayload.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 客户端 → 服务器：请求刷新闭关面板数据，服务器回 {@link SeclusionInfoPayload}。
 * <p>
 * 无 payload 数据，仅触发。
 */
public record RequestSeclusionInfoPayload() implements class_8710 {

    public static final class_8710.class_9154<RequestSeclusionInfoPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "request_seclusion_info"));

    /** 无字段，使用 unit codec。 */
    public static final class_9139<class_9129, RequestSeclusionInfoPayload> CODEC =
            class_9139.method_56431(new RequestSeclusionInfoPayload());

    /**
     * Returning ID ties every instance to the identifier under which this payload type is keyed.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
