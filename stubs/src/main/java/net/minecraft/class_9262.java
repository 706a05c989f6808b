package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's RawFilteredPair (text/RawFilteredPair). */
public record class_9262<T>(T comp_2369, Optional<T> comp_2370) {
    public static <T> class_9262<T> method_57137(T raw) { return new class_9262<>(raw, Optional.empty()); } // of
}
