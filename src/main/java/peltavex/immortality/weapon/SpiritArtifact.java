package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Soul binding, grades, levels and inscriptions for artifacts (法器 / 法宝 / 灵宝).
 * All state lives in the stack's custom data component, so binding mutates the stack directly.
 */
public final class SpiritArtifact {

    /**
     * These key strings are stored in saved items, so renaming one leaves existing stacks reading
     * defaults.
     */
    private static final String OWNER = "jtiBoundOwner";
    private static final String OWNER_NAME = "jtiOwnerName";
    /**
     * The grade is stored by ordinal, so reordering the Grade constants changes the grade of every
     * saved stack.
     */
    private static final String GRADE = "jtiGradeOrd";
    private static final String LEVEL = "jtiLevel";
    private static final String XP = "jtiXp";
    private static final String INSCRIPTIONS = "jtiInscriptions";

    public enum Grade {
        MORTAL("Mortal Tool (凡器)", 0, class_124.field_1080),
        SPIRIT("Spirit Tool (法器)", 0, class_124.field_1075),     // any tier
        TREASURE("Treasure (法宝)", 4, class_124.field_1076),        // can fly
        IMMORTAL("Immortal Artifact (灵宝)", 10, class_124.field_1065);

        public final String display;
        public final int minRealmTier;
        public final class_124 color;
        Grade(String d, int t, class_124 c) { display = d; minRealmTier = t; color = c; }

        /**
         * IMMORTAL is the cap, so repeated grade-ups stop there.
         */
        public Grade next() { return this == IMMORTAL ? IMMORTAL : values()[ordinal() + 1]; }
        /** Can this grade traverse the heavens? (法宝+) */
        public boolean canFly() { return ordinal() >= TREASURE.ordinal(); }
        /** Has a sentient sword spirit (灵剑)? */
        public boolean hasSpirit() { return this == IMMORTAL; }
    }

    private SpiritArtifact() {}

    /**
     * A stack with no custom data yields a fresh empty tag, so changes to the result are lost
     * unless passed back through write.
     */
    private static class_2487 read(class_1799 stack) {
        class_9279 c = stack.method_57824(class_9334.field_49628);
        return c == null ? new class_2487() : c.method_57461();
    }

    /**
     * Replaces the whole custom data component with this tag, so callers must start from
     * read(stack) to keep keys they did not touch.
     */
    private static void write(class_1799 stack, class_2487 tag) {
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static boolean isBound(class_1799 stack) { return read(stack).method_25928(OWNER); }

    public static UUID owner(class_1799 stack) {
        class_2487 t = read(stack);
        return t.method_25928(OWNER) ? t.method_25926(OWNER) : null;
    }

    public static String ownerName(class_1799 stack) { return read(stack).method_10558(OWNER_NAME); }

    /**
     * An unbound stack is always MORTAL, whatever GRADE holds; a stored ordinal out of range is
     * clamped, so 7 gives IMMORTAL and -1 gives MORTAL.
     */
    public static Grade grade(class_1799 stack) {
        if (!isBound(stack)) return Grade.MORTAL;
        int ord = read(stack).method_10550(GRADE);
        Grade[] g = Grade.values();
        return g[Math.max(0, Math.min(g.length - 1, ord))];
    }

    public static void setGrade(class_1799 stack, Grade grade) {
        class_2487 t = read(stack); t.method_10569(GRADE, grade.ordinal()); write(stack, t);
    }

    /**
     * A missing LEVEL key reads as 0, which is floored to level 1.
     */
    public static int level(class_1799 stack) { return Math.max(1, read(stack).method_10550(LEVEL)); }
    public static int xp(class_1799 stack) { return read(stack).method_10550(XP); }

    /** Bind for the first time: Unbound -> Spirit Tool, level 1. */
    public static boolean bind(class_1799 stack, class_1657 player) {
        if (isBound(stack)) return false;
        class_2487 t = read(stack);
        t.method_25927(OWNER, player.method_5667());
        t.method_10582(OWNER_NAME, player.method_7334().getName());
        t.method_10569(GRADE, Grade.SPIRIT.ordinal());
        t.method_10569(LEVEL, 1);
        t.method_10569(XP, 0);
        write(stack, t);
        return true;
    }

    /** Bind a stack to a given owner at a specific grade, level 1. */
    public static void bindTo(class_1799 stack, java.util.UUID ownerId, String name, Grade grade) {
        class_2487 t = read(stack);
        t.method_25927(OWNER, ownerId);
        t.method_10582(OWNER_NAME, name);
        t.method_10569(GRADE, grade.ordinal());
        t.method_10569(LEVEL, 1);
        t.method_10569(XP, 0);
        write(stack, t);
    }

    /** Unbind by clearing the stack's custom data entirely. */
    public static void unbind(class_1799 stack) {
        // Clears every custom data key, inscriptions and any other stored data included, not only
        // the binding.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(new class_2487()));
    }

    /** Grade up (evolve tier). Returns the new grade. */
    public static Grade gradeUp(class_1799 stack) {
        // On an unbound stack this writes SPIRIT, but grade() keeps reporting MORTAL until the
        // stack is bound.
        Grade ng = grade(stack).next();
        setGrade(stack, ng);
        return ng;
    }

    /** Levels run 1..9. */
    public static final int MAX_LEVEL = 9;

    /** XP needed to advance from the given level to the next. */
    public static int xpForLevel(int lvl) {
        // Reaching MAX_LEVEL from level 1 takes 40 × (1² + … + 8²) = 8160 XP in total.
        return lvl * lvl * 40;
    }

    /** 养法: add XP; level up on thresholds, capped at {@link #MAX_LEVEL}. Returns current level. */
    public static int addXp(class_1799 stack, int amount) {
        class_2487 t = read(stack);
        // An unbound stack gains nothing and returns 0 without writing.
        if (!t.method_25928(OWNER)) return 0;
        int lvl = Math.max(1, t.method_10550(LEVEL));
        int x = t.method_10550(XP) + amount;
        // Carries leftover XP across several levels: level 1 with 0 XP plus 200 spends 40, then
        // 160, ending at level 3 with 0 XP.
        while (lvl < MAX_LEVEL && x >= xpForLevel(lvl)) {
            x -= xpForLevel(lvl);
            lvl++;
        }
        if (lvl >= MAX_LEVEL) x = 0; // maxed out — XP carries no further meaning
        t.method_10569(LEVEL, lvl);
        t.method_10569(XP, x);
        write(stack, t);
        return lvl;
    }

    // ===== Gating & scaling =====

    /** Only the bound user may wield. Unbound stacks are usable. */
    public static boolean canWield(class_1799 stack, UUID who) {
        UUID o = owner(stack);
        // An unbound stack has no owner, so anyone may wield it.
        return o == null || o.equals(who);
    }

    /** May the user channel this treasure at their realm? */
    public static boolean canChannel(class_1799 stack, int realmTier) {
        // Unbound stacks count as MORTAL, whose minimum tier is 0.
        return realmTier >= grade(stack).minRealmTier;
    }

    /** Damage multiplier combining level growth and grade. */
    public static float damageMultiplier(class_1799 stack) {
        if (!isBound(stack)) return 1.0f;
        // Level 9 gives 1.48; times the IMMORTAL boost of 1.35 that is about 2.0.
        float base = 1.0f + (level(stack) - 1) * 0.06f;       // +6%/level
        float gradeBoost = switch (grade(stack)) {
            case MORTAL -> 1.0f;
            case SPIRIT -> 1.0f;
            case TREASURE -> 1.15f;
            case IMMORTAL -> 1.35f;
        };
        return base * gradeBoost;
    }

    /** Lifesteal fraction granted by the grade (法宝+). */
    public static float lifestealFraction(class_1799 stack) {
        return switch (grade(stack)) {
            case TREASURE -> 0.15f;
            case IMMORTAL -> 0.25f;
            default -> 0.0f;
        };
    }

    /** How many extra flying swords the grade grants (灵宝: 2). */
    public static int bonusFlyingSwords(class_1799 stack) {
        return grade(stack) == Grade.IMMORTAL ? 2 : 0;
    }

    // ===== Inscriptions (刻印) =====
    // Slots scale with grade: Spirit 1 · Treasure 2 · Immortal 3.

    /** How many inscriptions a stack can hold at its current grade. */
    public static int maxInscriptions(class_1799 stack) {
        return switch (grade(stack)) {
            case MORTAL -> 0;
            case SPIRIT -> 1;
            case TREASURE -> 2;
            case IMMORTAL -> 3;
        };
    }

    public static List<SwordInscription> inscriptions(class_1799 stack) {
        List<SwordInscription> out = new ArrayList<>();
        // Unknown ids and duplicates are dropped, while order is kept.
        class_2499 list = read(stack).method_10554(INSCRIPTIONS, 8); // 8 = string tag type
        for (class_2520 e : list) {
            SwordInscription ins = SwordInscription.byId(e.method_10714());
            if (ins != null && !out.contains(ins)) out.add(ins);
        }
        return out;
    }

    public static boolean hasInscription(class_1799 stack, SwordInscription inscription) {
        return inscriptions(stack).contains(inscription);
    }

    /** Engrave an inscription if the stack is bound and a slot is free; returns whether it took. */
    public static boolean addInscription(class_1799 stack, SwordInscription inscription) {
        if (!isBound(stack)) return false;
        List<SwordInscription> cur = inscriptions(stack);
        // The slot limit is only checked here, so lowering the grade later does not trim existing
        // inscriptions.
        if (cur.contains(inscription) || cur.size() >= maxInscriptions(stack)) return false;
        cur.add(inscription);
        writeInscriptions(stack, cur);
        return true;
    }

    /** Carve an inscription off; returns whether it was present. */
    public static boolean removeInscription(class_1799 stack, SwordInscription inscription) {
        // Removal does not require the stack to be bound.
        List<SwordInscription> cur = inscriptions(stack);
        if (!cur.remove(inscription)) return false;
        writeInscriptions(stack, cur);
        return true;
    }

    private static void writeInscriptions(class_1799 stack, List<SwordInscription> list) {
        class_2487 t = read(stack);
        class_2499 n = new class_2499();
        // Rewrites the list from the filtered entries, so unknown ids on the stack are dropped by
        // any add or remove.
        for (SwordInscription ins : list) n.add(class_2519.method_23256(ins.id));
        t.method_10566(INSCRIPTIONS, n);
        write(stack, t);
    }

    /** Product of the damage multipliers the stack's inscriptions grant. */
    public static float inscriptionDamageMult(class_1799 stack) {
        // No inscriptions gives a neutral 1.0.
        float m = 1.0f;
        for (SwordInscription ins : inscriptions(stack)) m *= ins.damageMult;
        return m;
    }

    /** Product of the speed multipliers the stack's inscriptions grant. */
    public static float inscriptionSpeedMult(class_1799 stack) {
        float m = 1.0f;
        for (SwordInscription ins : inscriptions(stack)) m *= ins.speedMult;
        return m;
    }

    /** Sum of the range bonuses the stack's inscriptions grant. */
    public static double inscriptionRangeBonus(class_1799 stack) {
        double b = 0.0;
        for (SwordInscription ins : inscriptions(stack)) b += ins.rangeBonus;
        return b;
    }

    /** Sum of the on-hit bonuses the stack's inscriptions grant. */
    public static float inscriptionOnHitBonus(class_1799 stack) {
        float b = 0.0f;
        for (SwordInscription ins : inscriptions(stack)) b += ins.onHitBonus;
        return b;
    }
}
