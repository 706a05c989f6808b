/*
 * Carries one string, targetName, as a custom payload under the declare_war ID.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DeclareWarPayload(String targetName) implements class_8710 {
    public static final class_8710.class_9154<DeclareWarPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "declare_war")
    );
    /**
     * The tuple codec serializes the record through its single accessor and rebuilds it with the
     * canonical constructor, using a String element codec from class_9135.
     */
    public static final class_9139<class_9129, DeclareWarPayload> CODEC = class_9139.method_56434(class_9135.field_48554, DeclareWarPayload::targetName, DeclareWarPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
