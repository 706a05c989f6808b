/*
 * Client-to-server signal that the current reveal is accepted. With no components, the unit codec
 * writes no bytes, and decoding returns the single instance built here.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** 客户端 → 服务器：接受本次启示。 */
public record RevealCommitPayload() implements class_8710 {
    public static final class_8710.class_9154<RevealCommitPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "reveal_commit"));
    public static final class_9139<class_9129, RevealCommitPayload> CODEC =
            class_9139.method_56431(new RevealCommitPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
