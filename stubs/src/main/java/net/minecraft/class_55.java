package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LootPool (loot/LootPool): rolls, weighted entries and conditions. */
public class class_55 {
    public final class_5658 rolls;
    public final List<class_79> entries;
    public final List<class_5341> conditions;

    private class_55(class_5658 rolls, List<class_79> entries, List<class_5341> conditions) { this.rolls = rolls; this.entries = entries; this.conditions = conditions; }
    public static class_55.class_56 method_347() { return new class_56(); } // builder

    /** Rolls the pool as the host does: when its conditions hold, each roll picks one entry by weight (item entries are the only kind here). */
    void roll(class_5819 random, List<class_1799> out) {
        for (class_5341 condition : conditions) if (!condition.test(random)) return;
        int total = 0;
        for (class_79 entry : entries) total += ((class_77) entry).weight;
        for (int n = rolls.nextInt(random); n > 0 && total > 0; n--) {
            int pick = random.method_43048(total);
            for (class_79 entry : entries) if ((pick -= ((class_77) entry).weight) < 0) { out.add(new class_1799(((class_77) entry).item)); break; }
        }
    }

    public static class class_56 {
        private class_5658 rolls = class_44.method_32448(1.0f);
        private final List<class_79> entries = new ArrayList<>();
        private final List<class_5341> conditions = new ArrayList<>();

        public class_55.class_56 method_352(class_5658 rolls) { this.rolls = rolls; return this; } // rolls
        public class_55.class_56 method_351(class_79.class_80<?> entry) { entries.add(entry.method_419()); return this; } // with
        public class_55.class_56 method_356(class_5341.class_210 condition) { conditions.add(condition.build()); return this; } // conditionally
        public class_55 method_355() { return new class_55(rolls, List.copyOf(entries), List.copyOf(conditions)); } // build
    }
}
