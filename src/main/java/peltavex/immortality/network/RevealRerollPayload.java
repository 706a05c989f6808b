/*
 * Client-to-server signal asking for the reveal to be recomputed. It has no fields, so the unit
 * codec sends an empty body and decoding always hands back the same instance.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** 客户端 → 服务器：请求重算启示。 */
public record RevealRerollPayload() implements class_8710 {
    public static final class_8710.class_9154<RevealRerollPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "reveal_reroll"));
    public static final class_9139<class_9129, RevealRerollPayload> CODEC =
            class_9139.method_56431(new RevealRerollPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
