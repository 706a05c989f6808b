/*
 * Carries the chosen element index from client to server as one int. It is encoded by a tuple
 * codec built from the int codec, the elementIndex accessor and the record constructor.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** 客户端 → 服务器：请求重选。payload 含新元素 ordinal。 */
public record RerollRootElementPayload(int elementIndex) implements class_8710 {
    public static final class_8710.class_9154<RerollRootElementPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "reroll_root_element"));
    public static final class_9139<class_9129, RerollRootElementPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, RerollRootElementPayload::elementIndex,
                    RerollRootElementPayload::new);
    /**
     * Returns the same ID constant declared above, so sending and receiving agree on the payload
     * type.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
