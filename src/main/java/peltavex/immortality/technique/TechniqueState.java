/*
 * Holds one player's technique progression: a known set, per-category equipped lists, mastery
 * values, per-active cooldown arrays and a sparse skill-slot column. Setters clamp or silently
 * ignore out-of-range input instead of throwing. toNbt writes the known, equipped, mastery and
 * skill-slot data, and fromNbt rebuilds a new instance from them. Cooldowns are not part of the
 * saved form, so a state loaded by fromNbt starts with none. The accessors return the live
 * collections, so a caller's edits change this state directly.
 */
package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

/**
 * Per-player technique progression: which techniques are known, equipped in slots,
 * and their mastery level. Mastery runs 0.0–9.0; the displayed level is floor(mastery)+1 (1–9).
 */
public final class TechniqueState {

    /** Internal capacities. */
    private static final int MAX_ACTIVES = 8;
    /**
     * Only setSkillSlot enforces this bound; resizeSkillSlots and fromNbt can produce longer
     * columns.
     */
    private static final int MAX_SKILL_SLOTS = 16;

    /** [technique id, active index] pair for skill column entries. */
    public record SkillRef(class_2960 techniqueId, int activeIndex) {}

    private final Set<class_2960> known = new HashSet<>();
    /**
     * The constructor gives every category an empty list. After fromNbt a list may hold null
     * entries, which keep the positions of empty saved slots.
     */
    private final Map<Technique.Category, List<class_2960>> equipped = new EnumMap<>(Technique.Category.class);
    /**
     * An absent entry reads as 0.0 through getMastery.
     */
    private final Map<class_2960, Double> mastery = new HashMap<>();
    /** Per-active cooldown remaining, in ticks. Indexed by [techniqueId][activeIdx]. */
    private final Map<class_2960, int[]> cooldowns = new HashMap<>();
    /** Sparse skill column — slot → (techniqueId, activeIdx) pointer (or null). Sized
     *  via {@link #resizeSkillSlots}. */
    private final List<SkillRef> skillSlots = new ArrayList<>();

    public TechniqueState() {
        for (Technique.Category cat : Technique.Category.values()) {
            equipped.put(cat, new ArrayList<>());
        }
    }

    public Set<class_2960> known() {
        return known;
    }

    public List<class_2960> equipped(Technique.Category category) {
        // computeIfAbsent only covers a category missing from the map; normally the constructor's
        // list is returned.
        return equipped.computeIfAbsent(category, c -> new ArrayList<>());
    }

    public boolean isEquipped(class_2960 id) {
        // An id without a definition counts as not equipped, because its category, and so the list
        // to search, cannot be found.
        Technique.Definition def = Technique.get(id);
        if (def == null) return false;
        return equipped(def.category).contains(id);
    }

    public double getMastery(class_2960 id) {
        return mastery.getOrDefault(id, 0.0);
    }

    public void setMastery(class_2960 id, double m) {
        // Keeps mastery in 0.0–9.0. For example, 10.5 is stored as 9.0 and -2 is stored as 0.0, so
        // addMastery can never push a value past either end.
        double clamped = Math.max(0.0, Math.min(9.0, m));
        mastery.put(id, clamped);
    }

    public void addMastery(class_2960 id, double delta) {
        setMastery(id, getMastery(id) + delta);
    }

    public int getLayer(class_2960 id) {
        double m = getMastery(id);
        // Layer is floor(mastery)+1, clamped to 1–9. Mastery 3.7 gives 4. Mastery 9.0 would give
        // 10 and is clamped to 9.
        return Math.max(1, Math.min(9, (int) Math.floor(m) + 1));
    }

    // ---- Per-active cooldowns ------------------------------------------

    public int getCooldown(class_2960 id, int activeIndex) {
        int[] arr = cooldowns.get(id);
        // An unknown id or an out-of-range index reads as 0, meaning ready.
        if (arr == null || activeIndex < 0 || activeIndex >= arr.length) return 0;
        return arr[activeIndex];
    }

    public void setCooldown(class_2960 id, int activeIndex, int ticks) {
        // Out-of-range indices are dropped. The first valid write allocates a zeroed array of
        // MAX_ACTIVES for the id.
        if (activeIndex < 0 || activeIndex >= MAX_ACTIVES) return;
        int[] arr = cooldowns.computeIfAbsent(id, k -> new int[MAX_ACTIVES]);
        // Negative tick counts are stored as 0.
        arr[activeIndex] = Math.max(0, ticks);
    }

    /** Reduce every active cooldown by one tick. */
    public void tickCooldowns() {
        if (cooldowns.isEmpty()) return;
        // An explicit iterator lets entries be removed during the walk without a
        // ConcurrentModificationException.
        java.util.Iterator<Map.Entry<class_2960, int[]>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2960, int[]> entry = it.next();
            int[] arr = entry.getValue();
            boolean any = false;
            for (int i = 0; i < arr.length; i++) {
                // Decrements first and then rechecks the slot, so a slot at 1 reaches 0 this tick.
                // For example, [1,3] becomes [0,2] and the entry stays; [1,0] becomes [0,0] and
                // the entry is removed.
                if (arr[i] > 0) { arr[i]--; }
                if (arr[i] > 0) any = true;
            }
            // Drop the map entry if every slot has hit zero — keeps the map from
            // accumulating empty int[8] arrays for techniques that have run dry.
            if (!any) it.remove();
        }
    }

    // ---- Skill column --------------------------------------------------

    public List<SkillRef> skillSlots() { return skillSlots; }

    public SkillRef getSkillSlot(int slotIdx) {
        // Returns null both for an empty slot and for an index past the current size.
        if (slotIdx < 0 || slotIdx >= skillSlots.size()) return null;
        return skillSlots.get(slotIdx);
    }

    public void setSkillSlot(int slotIdx, SkillRef ref) {
        // Pads with nulls up to the index. With size 2, setting slot 5 adds nulls at 2–5 and then
        // fills 5.
        if (slotIdx < 0 || slotIdx >= MAX_SKILL_SLOTS) return;
        while (skillSlots.size() <= slotIdx) skillSlots.add(null);
        skillSlots.set(slotIdx, ref);
    }

    /** Resize the skill list — pads with null or truncates. */
    public void resizeSkillSlots(int newSize) {
        while (skillSlots.size() < newSize) skillSlots.add(null);
        while (skillSlots.size() > newSize) skillSlots.remove(skillSlots.size() - 1);
    }

    /** Clear any skill slot that points at the given technique. */
    public void clearSkillsReferencing(class_2960 techniqueId) {
        // Slots are set to null rather than removed, so the indices of the other slots do not
        // shift.
        for (int i = 0; i < skillSlots.size(); i++) {
            SkillRef r = skillSlots.get(i);
            if (r != null && r.techniqueId().equals(techniqueId)) skillSlots.set(i, null);
        }
    }

    /** Snapshot of a single technique's running cooldowns as [activeIdx, ticks] pairs. */
    public List<int[]> snapshotCooldownIndices(class_2960 id) {
        // Returns a new list, empty for an id with no cooldown entry, so callers may keep or
        // change it.
        int[] arr = cooldowns.get(id);
        List<int[]> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 0) out.add(new int[]{i, arr[i]});
        }
        return out;
    }

    // ---- NBT -----------------------------------------------------------

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();

        class_2499 knownList = new class_2499();
        // The order of the saved ids follows HashSet iteration, not insertion order.
        for (class_2960 id : known) knownList.add(class_2519.method_23256(id.toString()));
        nbt.method_10566("known", knownList);

        class_2487 eq = new class_2487();
        for (Map.Entry<Technique.Category, List<class_2960>> e : equipped.entrySet()) {
            class_2499 list = new class_2499();
            // Null ids are saved as empty strings so each slot keeps its position; fromNbt turns
            // them back into null.
            for (class_2960 id : e.getValue()) list.add(class_2519.method_23256(id == null ? "" : id.toString()));
            eq.method_10566(e.getKey().name(), list);
        }
        nbt.method_10566("equipped", eq);

        class_2487 mast = new class_2487();
        for (Map.Entry<class_2960, Double> e : mastery.entrySet()) {
            mast.method_10549(e.getKey().toString(), e.getValue());
        }
        nbt.method_10566("mastery", mast);

        // Skill column — null slots become empty strings; non-null are "id|activeIndex".
        class_2499 skillList = new class_2499();
        for (SkillRef r : skillSlots) {
            // A filled slot is saved as the id string, a pipe, then the active index, for example
            // "x:y|2".
            skillList.add(class_2519.method_23256(r == null ? "" : (r.techniqueId() + "|" + r.activeIndex())));
        }
        nbt.method_10566("skillSlots", skillList);
        return nbt;
    }

    public static TechniqueState fromNbt(class_2487 nbt) {
        TechniqueState state = new TechniqueState();
        // Each section is read only when its key holds the expected tag type, so a missing or
        // mistyped section leaves the defaults from the constructor.
        if (nbt.method_10573("known", 9)) {
            class_2499 list = nbt.method_10554("known", 8);
            for (int i = 0; i < list.size(); i++) {
                class_2960 id = class_2960.method_12829(list.method_10608(i));
                // Ids that parse to null are skipped.
                if (id != null) state.known.add(id);
            }
        }
        if (nbt.method_10573("equipped", 10)) {
            class_2487 eq = nbt.method_10562("equipped");
            for (Technique.Category cat : Technique.Category.values()) {
                if (eq.method_10573(cat.name(), 9)) {
                    class_2499 list = eq.method_10554(cat.name(), 8);
                    // Appends to the empty list that the constructor created for this category.
                    List<class_2960> slot = state.equipped(cat);
                    for (int i = 0; i < list.size(); i++) {
                        String s = list.method_10608(i);
                        // An empty string becomes a null placeholder rather than being skipped, so
                        // later entries keep their indices.
                        class_2960 id = s.isEmpty() ? null : class_2960.method_12829(s);
                        slot.add(id);
                    }
                }
            }
        }
        if (nbt.method_10573("mastery", 10)) {
            class_2487 mast = nbt.method_10562("mastery");
            for (String key : mast.method_10541()) {
                class_2960 id = class_2960.method_12829(key);
                if (id != null) state.mastery.put(id, mast.method_10574(key));
            }
        }
        if (nbt.method_10573("skillSlots", 9)) {
            class_2499 list = nbt.method_10554("skillSlots", 8);
            for (int i = 0; i < list.size(); i++) {
                String s = list.method_10608(i);
                // Every malformed entry still adds a null, which keeps slot numbering aligned with
                // the saved list.
                if (s.isEmpty()) { state.skillSlots.add(null); continue; }
                int pipe = s.indexOf('|');
                if (pipe < 0) { state.skillSlots.add(null); continue; }
                class_2960 id = class_2960.method_12829(s.substring(0, pipe));
                int idx;
                // A non-numeric index becomes -1, which makes the slot null. For example, "x:y|z"
                // loads as null and "x:y|3" loads as SkillRef(x:y, 3). The index is not checked
                // against MAX_ACTIVES.
                try { idx = Integer.parseInt(s.substring(pipe + 1)); } catch (NumberFormatException e) { idx = -1; }
                state.skillSlots.add(id != null && idx >= 0 ? new SkillRef(id, idx) : null);
            }
        }
        return state;
    }
}
