/*
 * Carries the id of a technique learned from the sect library as a single string field.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sent when a player learns a technique from the sect library; carries the technique id.
 */
public record LearnFromLibraryPayload(String techniqueId) implements class_8710 {

    public static final class_8710.class_9154<LearnFromLibraryPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "learn_from_library"));

    /**
     * field_48554 handles the one techniqueId field, and the record's constructor rebuilds the
     * payload from it.
     */
    public static final class_9139<class_9129, LearnFromLibraryPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, LearnFromLibraryPayload::techniqueId,
            LearnFromLibraryPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
