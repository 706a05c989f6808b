/*
 * Keeps each player's CultivationData in one map keyed by UUID and converts it to and from one NBT
 * compound holding a "players" list. fromNbt rebuilds the map from entries carrying a "uuid" and a
 * "data" tag, and method_75 writes that same shape back, so the two must change together.
 */
package peltavex.immortality.cultivation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * Server-level persistent storage for all player cultivation data.
 */
public class CultivationPersistentState extends class_18 {

    public static final class_18.class_8645<CultivationPersistentState> TYPE = new class_18.class_8645<>(
        CultivationPersistentState::new,
        CultivationPersistentState::fromNbt,
        class_4284.field_19213
    );

    private final Map<UUID, CultivationData> playerData = new HashMap<>();

    public static CultivationPersistentState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        CultivationPersistentState state = new CultivationPersistentState();
        // Type 10 selects compound entries, which is what lets each element be cast to class_2487
        // below; if a uuid appears twice, the last entry read wins.
        class_2499 list = nbt.method_10554("players", 10);
        for (class_2520 element : list) {
            class_2487 compound = (class_2487) element;
            UUID uuid = compound.method_25926("uuid");
            CultivationData data = CultivationData.fromNbt(compound.method_10562("data"));
            state.playerData.put(uuid, data);
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, CultivationData> entry : playerData.entrySet()) {
            class_2487 compound = new class_2487();
            compound.method_25927("uuid", entry.getKey());
            compound.method_10566("data", entry.getValue().toNbt());
            list.add(compound);
        }
        nbt.method_10566("players", list);
        return nbt;
    }

    /**
     * Returns the stored entry, or stores and returns a new CultivationData; only the creating
     * path calls method_80, so repeated lookups of a known player do not flag the state.
     */
    public CultivationData getOrCreate(UUID uuid) {
        return playerData.computeIfAbsent(uuid, k -> {
            // Mark dirty since we're creating a new entry that must be saved
            method_80();
            return new CultivationData();
        });
    }

    /**
     * Calls method_80 only when the player already has data and that data reports itself dirty; an
     * unknown UUID does nothing.
     */
    public void markPlayerDirty(UUID uuid) {
        CultivationData data = playerData.get(uuid);
        if (data != null && data.isDirty()) {
            method_80();
        }
    }
}
