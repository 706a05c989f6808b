package peltavex.immortality.sect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * World-persistent registry of all sects. Holds {@link Sect} and {@link SectWar} state, reverse
 * indexes for fast "what sect owns this chunk/player?" lookups, plus transient (non-persisted)
 * per-dimension contested-chunk and district maps.
 */
public class SectRegistryState extends class_18 {

    /**
     * Instances come from the no-arg constructor when nothing is stored, and from fromNbt when
     * saved data exists.
     */
    public static final class_18.class_8645<SectRegistryState> TYPE = new class_18.class_8645<>(
        SectRegistryState::new, SectRegistryState::fromNbt, class_4284.field_19212
    );

    /**
     * Only sects and wars are written out. playerToSect and chunkIndex are derived from them and
     * rebuilt after load.
     */
    private final Map<UUID, Sect> sects = new HashMap<>();
    private final Map<UUID, UUID> playerToSect = new HashMap<>();
    private final Map<UUID, SectWar> wars = new HashMap<>();

    /** {@code dimensionId → (packed ChunkPos → sect id)}; rebuilt from {@link #sects} in {@link #reindex()}. */
    private final Map<String, Map<Long, UUID>> chunkIndex = new HashMap<>();

    /** Transient dimension → contested packed ChunkPos sets; never serialized. */
    private final Map<String, Set<Long>> contested = new HashMap<>();

    /** Transient dimension → packed ChunkPos → district ordinal; never serialized. */
    private final Map<String, Map<Long, Integer>> chunkDistrict = new HashMap<>();

    /**
     * Rebuilds both reverse indexes from the sect data alone, so after load they match exactly
     * what the sects hold. If a player appears in two sects, whichever sect is iterated last wins.
     */
    private void reindex() {
        this.playerToSect.clear();
        this.chunkIndex.clear();
        for (Sect sect : this.sects.values()) {
            for (UUID member : sect.getMembers().keySet()) {
                this.playerToSect.put(member, sect.getId());
            }
            if (sect.hasTerritory()) {
                Map<Long, UUID> dimMap = this.chunkIndex.computeIfAbsent(sect.getTerritoryDimension(), k -> new HashMap<>());
                for (long c : sect.getClaimedChunks()) {
                    dimMap.put(c, sect.getId());
                }
            }
        }
    }

    /** The sect whose claimed territory covers {@code chunkKey} in {@code dimensionId}, or null. */
    public Sect getSectByChunk(String dimensionId, long chunkKey) {
        // A dimension with no claims has no entry at all, so null here means nothing is claimed
        // there.
        Map<Long, UUID> dimMap = this.chunkIndex.get(dimensionId);
        if (dimMap == null) return null;
        // An index entry pointing at a sect id that no longer exists also yields null, through
        // getSect.
        return this.getSect(dimMap.get(chunkKey));
    }

    /** Adds one chunk to a sect's claimed map and keeps the reverse {@link #chunkIndex} in sync. */
    public void claimChunk(Sect sect, long chunkKey) {
        // The sect's own claim set and the reverse index change together. Every mutator here then
        // calls method_80 after touching persisted state.
        sect.claimChunk(chunkKey);
        this.chunkIndex.computeIfAbsent(sect.getTerritoryDimension(), k -> new HashMap<>()).put(chunkKey, sect.getId());
        this.method_80();
    }

    /** Authoritatively rebuilds one dimension's claim ownership from a freshly-computed map. */
    public void rebuildDimensionOwnership(String dim, Map<Long, UUID> owners) {
        // Claims are cleared first for every sect in this dimension, so chunks missing from owners
        // end up unclaimed rather than kept.
        for (Sect sect : this.sects.values()) {
            if (dim.equals(sect.getTerritoryDimension())) sect.getClaimedChunks().clear();
        }
        Map<Long, UUID> dimMap = this.chunkIndex.computeIfAbsent(dim, k -> new HashMap<>());
        dimMap.clear();
        for (var e : owners.entrySet()) {
            Sect sect = this.sects.get(e.getValue());
            // Owner ids with no registered sect are skipped and do not reach the index.
            if (sect != null) {
                sect.claimChunk(e.getKey());
                dimMap.put(e.getKey(), e.getValue());
            }
        }
        this.method_80();
    }

    /** Releases every claimed chunk belonging to one sect. */
    public void releaseTerritory(Sect sect) {
        // The index entries must be removed while the claimed set is still populated.
        // clearTerritory runs only afterwards.
        Map<Long, UUID> dimMap = this.chunkIndex.get(sect.getTerritoryDimension());
        if (dimMap != null) {
            for (long c : sect.getClaimedChunks()) {
                dimMap.remove(c);
            }
        }
        sect.clearTerritory();
        this.method_80();
    }

    /** True when {@code chunkKey} in {@code dim} is marked contested (transient). */
    public boolean isContested(String dim, long chunkKey) {
        Set<Long> set = this.contested.get(dim);
        return set != null && set.contains(chunkKey);
    }

    /**
     * An empty or null set drops the dimension's entry, so isContested returns false there. A
     * non-empty set is stored as given, so later changes to it are visible here.
     */
    public void setContested(String dim, Set<Long> keys) {
        if (keys == null || keys.isEmpty()) this.contested.remove(dim);
        else this.contested.put(dim, keys);
    }

    /** District ordinal at {@code chunkKey} in {@code dim}, or -1 when none is recorded. */
    public int districtOrdinalAt(String dim, long chunkKey) {
        Map<Long, Integer> m = this.chunkDistrict.get(dim);
        Integer v = m == null ? null : m.get(chunkKey);
        // -1 marks "no district", so valid ordinals must be 0 or greater.
        return v == null ? -1 : v;
    }

    /**
     * Like setContested, the map is stored by reference and an empty or null map clears the
     * dimension.
     */
    public void setDistricts(String dim, Map<Long, Integer> districts) {
        if (districts == null || districts.isEmpty()) this.chunkDistrict.remove(dim);
        else this.chunkDistrict.put(dim, districts);
    }

    /** Removes a single claimed chunk from a sect's territory and reverse index. */
    public void unclaimChunk(Sect sect, long chunkKey) {
        sect.unclaimChunk(chunkKey);
        Map<Long, UUID> dimMap = this.chunkIndex.get(sect.getTerritoryDimension());
        if (dimMap != null) dimMap.remove(chunkKey);
        this.method_80();
    }

    /** Looks up a sect by id, or null if none exists. */
    public Sect getSect(UUID sectId) {
        // Null-tolerant, so callers can pass an index lookup straight through.
        return sectId == null ? null : this.sects.get(sectId);
    }

    /** Live view of all registered sects. */
    public Collection<Sect> getAllSects() {
        return this.sects.values();
    }

    /** The sect {@code playerUuid} belongs to, or null. */
    public Sect getSectOf(UUID playerUuid) {
        UUID sectId = this.playerToSect.get(playerUuid);
        return sectId == null ? null : this.sects.get(sectId);
    }

    /** Creates a sect and registers {@code master} as its leader. */
    public Sect createSect(String name, UUID master, String masterName) {
        UUID id = UUID.randomUUID();
        Sect sect = new Sect(id, name, master, masterName);
        this.sects.put(id, sect);
        // The master is indexed at once so getSectOf works before any save or reload.
        this.playerToSect.put(master, id);
        this.method_80();
        return sect;
    }

    public void addMember(Sect sect, UUID player, String name) {
        sect.addMember(player, name);
        this.playerToSect.put(player, sect.getId());
        this.method_80();
    }

    public void removeMember(Sect sect, UUID player) {
        sect.removeMember(player);
        this.playerToSect.remove(player);
        this.method_80();
    }

    /** Disbands a sect, removing it, all of its members, and any wars it was party to. */
    public void disband(Sect sect) {
        // Wars are dropped before the sect itself is removed, so no remaining war refers to a
        // missing sect. fromNbt enforces the same rule on load.
        for (UUID member : sect.getMembers().keySet()) {
            this.playerToSect.remove(member);
        }
        this.wars.values().removeIf(war -> war.involves(sect.getId()));
        Map<Long, UUID> dimMap = this.chunkIndex.get(sect.getTerritoryDimension());
        if (dimMap != null) {
            for (long c : sect.getClaimedChunks()) {
                dimMap.remove(c);
            }
        }
        this.sects.remove(sect.getId());
        this.method_80();
    }

    /** Live view of all active wars. */
    public Collection<SectWar> getWars() {
        return this.wars.values();
    }

    /** The war between two specific sects, in either order, or null. */
    public SectWar getWarBetween(UUID s1, UUID s2) {
        for (SectWar war : this.wars.values()) {
            if (war.isBetween(s1, s2)) return war;
        }
        return null;
    }

    /** All active wars involving {@code sectId}; empty when it is not at war. */
    public List<SectWar> getWarsOf(UUID sectId) {
        List<SectWar> result = new ArrayList<>();
        for (SectWar war : this.wars.values()) {
            if (war.involves(sectId)) result.add(war);
        }
        return result;
    }

    /** Starts a war between two sects. */
    public SectWar declareWar(UUID sectA, UUID sectB) {
        UUID id = UUID.randomUUID();
        // Wall-clock start time. Callers of resolvedWinner and isExpired must pass the same clock.
        SectWar war = new SectWar(id, sectA, sectB, System.currentTimeMillis());
        this.wars.put(id, war);
        this.method_80();
        return war;
    }

    /** Removes a resolved war from active play. */
    public void endWar(SectWar war) {
        this.wars.remove(war.getId());
        this.method_80();
    }

    /**
     * Reconstructs state from {@code nbt}. Only sects/wars persist; contested and district maps are transient.
     */
    public static SectRegistryState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        SectRegistryState state = new SectRegistryState();
        // The 10 selects compound entries. Each sect and war is stored as one compound.
        class_2499 list = nbt.method_10554("sects", 10);
        for (int i = 0; i < list.size(); i++) {
            Sect sect = Sect.fromNbt(list.method_10602(i));
            state.sects.put(sect.getId(), sect);
        }
        class_2499 warList = nbt.method_10554("wars", 10);
        for (int i = 0; i < warList.size(); i++) {
            SectWar war = SectWar.fromNbt(warList.method_10602(i));
            // only keep wars whose both sides still exist
            if (state.sects.containsKey(war.getSectA()) && state.sects.containsKey(war.getSectB())) {
                state.wars.put(war.getId(), war);
            }
        }
        // Must run after every sect is loaded, because the indexes are built only from
        // state.sects.
        state.reindex();
        return state;
    }

    /**
     * Writes only sects and wars. Contested and district maps start empty after every load.
     */
    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (Sect sect : this.sects.values()) {
            list.add(sect.toNbt());
        }
        nbt.method_10566("sects", list);

        class_2499 warList = new class_2499();
        for (SectWar war : this.wars.values()) {
            warList.add(war.toNbt());
        }
        nbt.method_10566("wars", warList);
        return nbt;
    }
}
