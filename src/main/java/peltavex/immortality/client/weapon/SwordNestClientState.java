/*
 * Holds the nest's sword stacks, a formation ordinal and a sync counter. set updates all three,
 * and readers can compare version to notice that a new sync arrived.
 */
package peltavex.immortality.client.weapon;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * Sword nest contents and formation, as last reported by the server.
 */
@Environment(EnvType.CLIENT)
public final class SwordNestClientState {
    private SwordNestClientState() {}

    private static volatile List<class_1799> swords = List.of();
    private static volatile int formation = 0;
    /** Bumped on every sync. */
    private static volatile int version = 0;

    public static void set(List<class_1799> contents, int formationOrdinal) {
        // Null becomes empty; otherwise the list itself is an unmodifiable copy, but the stack
        // objects inside it are the same ones passed in.
        swords = contents == null ? List.of() : List.copyOf(contents);
        formation = formationOrdinal;
        version++;
    }

    public static List<class_1799> get() {
        return swords;
    }

    public static int formation() {
        return formation;
    }

    public static int version() {
        return version;
    }
}
