/*
 * Persists every player's Sword Nest as a map from player UUID to a list of stored stacks,
 * attached to the world through TYPE. fromNbt rebuilds the map from a "nests" list of per-player
 * compounds, each holding "uuid" and "swords", and method_75 writes the same layout back.
 */
package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * Sword Nest storage: every sword a player has deposited, per player,
 * saved with the world.
 */
public class SwordNestState extends class_18 {

    /** Max stored swords per nest. */
    public static final int CAPACITY = 256;

    /**
     * Handed to the persistent state manager: a constructor for a fresh empty state, the loader
     * for saved data, and a data-fix type.
     */
    public static final class_18.class_8645<SwordNestState> TYPE = new class_18.class_8645<>(
            SwordNestState::new,
            SwordNestState::fromNbt,
            class_4284.field_19212);

    private final Map<UUID, List<class_1799>> nests = new ConcurrentHashMap<>();

    public List<class_1799> nest(UUID id) {
        // Creates and keeps an empty list on first access, so merely reading a nest adds an entry;
        // empty entries are skipped when saving.
        return nests.computeIfAbsent(id, k -> new ArrayList<>());
    }

    public static SwordNestState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        SwordNestState state = new SwordNestState();
        // 10 is the NBT compound tag type, so only compound elements are read from the list.
        class_2499 players = nbt.method_10554("nests", 10);
        for (class_2520 el : players) {
            class_2487 entry = (class_2487) el;
            UUID id = entry.method_25926("uuid");
            List<class_1799> list = state.nest(id);
            class_2499 swords = entry.method_10554("swords", 10);
            for (class_2520 s : swords) {
                // Stacks that fail to decode, or decode as empty, are dropped rather than stored;
                // CAPACITY is not checked while loading.
                class_1799.method_57360(registries, (class_2487) s).ifPresent(stack -> {
                    if (!stack.method_7960()) list.add(stack);
                });
            }
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 players = new class_2499();
        for (var e : nests.entrySet()) {
            // Players with empty nests are left out, so after a reload they come back as fresh
            // empty lists only when first read.
            if (e.getValue().isEmpty()) continue;
            class_2487 entry = new class_2487();
            entry.method_25927("uuid", e.getKey());
            class_2499 swords = new class_2499();
            for (class_1799 stack : e.getValue()) {
                if (!stack.method_7960()) swords.add(stack.method_57358(registries));
            }
            entry.method_10566("swords", swords);
            players.add(entry);
        }
        nbt.method_10566("nests", players);
        return nbt;
    }
}
