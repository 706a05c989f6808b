/*
 * Groups the technique payloads: requests to equip or unequip a technique in a category slot, to
 * use an active technique, and to equip or unequip a skill slot, plus one TechniqueSync snapshot.
 * Every id comes from the private id helper in the journey-to-immortality namespace. Each codec is
 * a hand-written pair of lambdas, a writer and a reader, that must walk the fields in identical
 * order because nothing in the stream marks where one field ends. TechniqueSync packs five
 * length-prefixed lists followed by the skill slot count.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Grouped technique packets.
 */
public final class TechniquePayloads {

    /**
     * Private constructor: the class only holds the nested records and the id helper.
     */
    private TechniquePayloads() {}

    /**
     * Builds an identifier from the short name n in the journey-to-immortality namespace, so every
     * packet id in this class shares that namespace.
     */
    private static class_2960 id(String n) {
        return class_2960.method_60655("journey-to-immortality", n);
    }

    public record EquipTechnique(class_2960 techniqueId, int categoryOrdinal, int slotIndex) implements class_8710 {
        public static final class_8710.class_9154<EquipTechnique> ID =
                new class_8710.class_9154<>(id("technique_equip"));
        /**
         * Writes the technique id, then categoryOrdinal, then slotIndex. The reader gets them back
         * in that order because Java evaluates the constructor arguments left to right, so the two
         * method_10816 calls fill categoryOrdinal before slotIndex.
         */
        public static final class_9139<class_9129, EquipTechnique> CODEC =
                class_9139.method_56438(
                        (EquipTechnique p, class_9129 buf) -> { buf.method_10812(p.techniqueId()); buf.method_10804(p.categoryOrdinal()); buf.method_10804(p.slotIndex()); },
                        (class_9129 buf) -> new EquipTechnique(buf.method_10810(), buf.method_10816(), buf.method_10816()));
        /**
         * Returns the static ID, so every instance of this record reports the same payload type.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Same category and slot pair as EquipTechnique but without a technique id; categoryOrdinal is
     * written first.
     */
    public record UnequipTechnique(int categoryOrdinal, int slotIndex) implements class_8710 {
        public static final class_8710.class_9154<UnequipTechnique> ID =
                new class_8710.class_9154<>(id("technique_unequip"));
        public static final class_9139<class_9129, UnequipTechnique> CODEC =
                class_9139.method_56438(
                        (UnequipTechnique p, class_9129 buf) -> { buf.method_10804(p.categoryOrdinal()); buf.method_10804(p.slotIndex()); },
                        (class_9129 buf) -> new UnequipTechnique(buf.method_10816(), buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record UseActiveTechnique(class_2960 techniqueId, int activeIndex) implements class_8710 {
        public static final class_8710.class_9154<UseActiveTechnique> ID =
                new class_8710.class_9154<>(id("technique_use_active"));
        /**
         * The id goes first and activeIndex second, and the reader mirrors that order.
         */
        public static final class_9139<class_9129, UseActiveTechnique> CODEC =
                class_9139.method_56438(
                        (UseActiveTechnique p, class_9129 buf) -> { buf.method_10812(p.techniqueId()); buf.method_10804(p.activeIndex()); },
                        (class_9129 buf) -> new UseActiveTechnique(buf.method_10810(), buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record EquipSkill(int slotIndex, class_2960 techniqueId, int activeIndex) implements class_8710 {
        public static final class_8710.class_9154<EquipSkill> ID =
                new class_8710.class_9154<>(id("technique_equip_skill"));
        /**
         * Order differs from UseActiveTechnique: slotIndex comes before the id here. Both lambdas
         * must keep slotIndex, id, activeIndex, or the two ints would be swapped with no error.
         */
        public static final class_9139<class_9129, EquipSkill> CODEC =
                class_9139.method_56438(
                        (EquipSkill p, class_9129 buf) -> { buf.method_10804(p.slotIndex()); buf.method_10812(p.techniqueId()); buf.method_10804(p.activeIndex()); },
                        (class_9129 buf) -> new EquipSkill(buf.method_10816(), buf.method_10810(), buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Only the skill slot index travels in this payload.
     */
    public record UnequipSkill(int slotIndex) implements class_8710 {
        public static final class_8710.class_9154<UnequipSkill> ID =
                new class_8710.class_9154<>(id("technique_unequip_skill"));
        public static final class_9139<class_9129, UnequipSkill> CODEC =
                class_9139.method_56438(
                        (UnequipSkill p, class_9129 buf) -> { buf.method_10804(p.slotIndex()); },
                        (class_9129 buf) -> new UnequipSkill(buf.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Each list goes on the wire as its size followed by its elements, in component order, and
     * skillSlotCount is written last. The skills list and skillSlotCount are encoded
     * independently, so the list length need not equal the count.
     */
    public record TechniqueSync(
            List<class_2960> known,
            List<EquippedEntry> equipped,
            List<MasteryEntry> mastery,
            List<CooldownEntry> cooldowns,
            List<SkillSlotEntry> skills,
            int skillSlotCount) implements class_8710 {

        public static final class_8710.class_9154<TechniqueSync> ID =
                new class_8710.class_9154<>(id("technique_sync"));
        public static final class_9139<class_9129, TechniqueSync> CODEC =
                class_9139.method_56438(
                        (TechniqueSync p, class_9129 buf) -> {
                            // Example: known = [a, b] writes 2, a, b before the equipped count,
                            // and an empty list writes only 0.
                            buf.method_10804(p.known().size());
                            for (class_2960 i : p.known()) buf.method_10812(i);
                            buf.method_10804(p.equipped().size());
                            for (EquippedEntry e : p.equipped()) {
                                buf.method_10804(e.categoryOrdinal());
                                buf.method_10804(e.slotIndex());
                                buf.method_10812(e.id());
                            }
                            buf.method_10804(p.mastery().size());
                            for (MasteryEntry m : p.mastery()) {
                                buf.method_10812(m.id());
                                // Mastery is written with method_52940 and read back with
                                // readDouble, so it keeps full double precision.
                                buf.method_52940(m.mastery());
                            }
                            buf.method_10804(p.cooldowns().size());
                            // Each cooldown is written as id, activeIndex, then ticks. Reading
                            // ticks before activeIndex would swap them silently, because both are
                            // ints.
                            for (CooldownEntry c : p.cooldowns()) {
                                buf.method_10812(c.id());
                                buf.method_10804(c.activeIndex());
                                buf.method_10804(c.ticks());
                            }
                            buf.method_10804(p.skills().size());
                            for (SkillSlotEntry s : p.skills()) {
                                buf.method_10804(s.slotIndex());
                                buf.method_10812(s.id());
                                buf.method_10804(s.activeIndex());
                            }
                            // Written after all five lists, so the reader reaches it only once
                            // every list has been consumed.
                            buf.method_10804(p.skillSlotCount());
                        },
                        (class_9129 buf) -> {
                            // The reader sizes each ArrayList from the count it just read, then
                            // loops that many times. A writer count that disagreed with its
                            // element count would shift every later field.
                            int kn = buf.method_10816();
                            List<class_2960> known = new ArrayList<>(kn);
                            for (int i = 0; i < kn; i++) known.add(buf.method_10810());
                            int en = buf.method_10816();
                            List<EquippedEntry> eq = new ArrayList<>(en);
                            // Left-to-right argument evaluation reads category, slot, then id,
                            // matching the writer.
                            for (int i = 0; i < en; i++) eq.add(new EquippedEntry(buf.method_10816(), buf.method_10816(), buf.method_10810()));
                            int mn = buf.method_10816();
                            List<MasteryEntry> mast = new ArrayList<>(mn);
                            for (int i = 0; i < mn; i++) mast.add(new MasteryEntry(buf.method_10810(), buf.readDouble()));
                            int cn = buf.method_10816();
                            List<CooldownEntry> cd = new ArrayList<>(cn);
                            for (int i = 0; i < cn; i++) cd.add(new CooldownEntry(buf.method_10810(), buf.method_10816(), buf.method_10816()));
                            int sn = buf.method_10816();
                            List<SkillSlotEntry> skills = new ArrayList<>(sn);
                            for (int i = 0; i < sn; i++) skills.add(new SkillSlotEntry(buf.method_10816(), buf.method_10810(), buf.method_10816()));
                            // The skill slot cap is read last, mirroring its position in the
                            // writer.
                            int skillCap = buf.method_10816();
                            // The decoded lists are new ArrayLists built by this reader.
                            return new TechniqueSync(known, eq, mast, cd, skills, skillCap);
                        });

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Each nested entry's wire order matches its component order, and the reader's constructor
         * calls depend on that match.
         */
        public record EquippedEntry(int categoryOrdinal, int slotIndex, class_2960 id) {}
        public record MasteryEntry(class_2960 id, double mastery) {}
        public record CooldownEntry(class_2960 id, int activeIndex, int ticks) {}
        public record SkillSlotEntry(int slotIndex, class_2960 id, int activeIndex) {}
    }
}
