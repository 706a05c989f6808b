package peltavex.immortality.cultivation;

import java.util.Random;

/**
 * The Five Elements (Wu Xing) system. Each character rolls into one of five
 * affinity buckets, then samples five per-element strengths conditioned on
 * that bucket. Strengths lie in the 0–100 range.
 *
 * <h3>Activation threshold</h3>
 *
 * An element contributes to the {@link #activeCount}-based cultivation speed
 * multiplier only once its strength reaches {@link #ACTIVE_THRESHOLD} (30).
 * Below the threshold the element is dormant.
 *
 * <h3>Per-element strength factor</h3>
 *
 * For each element with strength S:
 * <pre>f = S / 100</pre>
 *
 * <h3>Activation group</h3>
 *
 * Each bucket fixes how many of the five elements are "active":
 * Single = 1, Dual = 2, Triple = 3, Tetra = 4, Variegated = 5.
 */
public final class CultivationRoots {

    public enum Element {
        METAL("Metal", "\u91D1", 0xFFD9D9D9),
        WOOD ("Wood",  "\u6728", 0xFF6FB05A),
        WATER("Water", "\u6C34", 0xFF5FA8FF),
        FIRE ("Fire",  "\u706B", 0xFFE56A4A),
        EARTH("Earth", "\u571F", 0xFFB89A6E);

        private final String displayName;
        private final String symbol;
        private final int color;

        Element(String displayName, String symbol, int color) {
            this.displayName = displayName;
            this.symbol = symbol;
            this.color = color;
        }

        public String getDisplayName() { return displayName; }
        public String getSymbol() { return symbol; }
        public int getColor() { return color; }

        /** True if this element overcomes (kills) the other in the cycle. */
        public boolean overcomes(Element other) {
            // Each element overcomes exactly one other, so the five arms form one closed cycle.
            // Null never overcomes.
            if (other == null) return false;
            return switch (this) {
                case METAL -> other == WOOD;
                case WOOD  -> other == EARTH;
                case WATER -> other == FIRE;
                case FIRE  -> other == METAL;
                case EARTH -> other == WATER;
            };
        }

        /** The element this one generates (feeds) in the cycle. */
        public Element generates() {
            // Each element feeds exactly one other, giving the cycle Metal → Water → Wood → Fire →
            // Earth → Metal.
            return switch (this) {
                case METAL -> WATER;
                case WOOD  -> FIRE;
                case WATER -> WOOD;
                case FIRE  -> EARTH;
                case EARTH -> METAL;
            };
        }
    }

    public static final int ELEMENT_COUNT = 5;

    /**
     * Minimum strength for an element to count toward the cultivation-speed
     * active count. Below this threshold the element is dormant.
     */
    public static final int ACTIVE_THRESHOLD = 30;

    /** Maximum per-element strength. */
    public static final int MAX_STRENGTH = 100;

    /**
     * Cultivation speed multiplier by number of active elements.
     * Active = count of elements with strength &ge; {@link #ACTIVE_THRESHOLD}.
     *
     * <ul>
     *   <li>0 active: 1.0×</li>
     *   <li>1 active: 1.9× (fastest)</li>
     *   <li>2 active: 1.6×</li>
     *   <li>3 active: 1.3×</li>
     *   <li>4 active: 1.0×</li>
     *   <li>5 active: 0.7×</li>
     * </ul>
     */
    private static final double[] SPEED_BY_ACTIVE = {1.0, 1.9, 1.6, 1.3, 1.0, 0.7};

    /** Max qi bonus per generating pair with both elements active: +5% each. */
    private static final double GENERATING_MAX_QI_BONUS = 0.05;

    /** qi regen penalty per overcoming pair with both elements active: −3% each. */
    private static final double OVERCOMING_REGEN_PENALTY = 0.03;

    /** Gap at which an overcoming pair only costs half the regen penalty. */
    private static final int DOMINANT_MARGIN_FOR_HALVED_PENALTY = 30;

    private CultivationRoots() {}

    /** Number of elements at or above {@link #ACTIVE_THRESHOLD}. */
    public static int activeCount(int[] strengths) {
        int count = 0;
        for (int s : strengths) if (s >= ACTIVE_THRESHOLD) count++;
        return count;
    }

    /**
     * Cultivation speed multiplier driven purely by the active-element count.
     */
    public static double cultivationSpeedMultiplier(int[] strengths) {
        int active = activeCount(strengths);
        // With five entries the count is 0–5 and always indexes the table. A longer array could
        // exceed it and fall back to 1.0.
        if (active < 0 || active >= SPEED_BY_ACTIVE.length) return 1.0;
        return SPEED_BY_ACTIVE[active];
    }

    /** Max-qi multiplier: +5% per generating pair with both elements active. */
    public static double maxQiMultiplier(int[] strengths) {
        // Indexes by element ordinal, so strengths needs at least five entries. Each of the five
        // cycle pairs counts once, so all five active gives 1.0 + 0.05 × 5 = 1.25.
        int pairs = 0;
        for (Element e : Element.values()) {
            Element g = e.generates();
            if (strengths[e.ordinal()] >= ACTIVE_THRESHOLD && strengths[g.ordinal()] >= ACTIVE_THRESHOLD) {
                pairs++;
            }
        }
        return 1.0 + GENERATING_MAX_QI_BONUS * pairs;
    }

    /**
     * qi regen multiplier from overcoming pairs. Each overcoming pair where
     * both sides are active subtracts 3% from the baseline of 1.0. The
     * penalty is halved if the two strengths differ by
     * ≥ {@link #DOMINANT_MARGIN_FOR_HALVED_PENALTY}.
     * Floor: 0.1 (10%).
     */
    public static double qiRegenMultiplier(int[] strengths) {
        double penalty = 0;
        for (Element a : Element.values()) {
            for (Element b : Element.values()) {
                // Visits each unordered pair once so a conflict is not charged twice.
                if (a.ordinal() >= b.ordinal()) continue;
                boolean conflict = a.overcomes(b) || b.overcomes(a);
                if (!conflict) continue;
                int sa = strengths[a.ordinal()];
                int sb = strengths[b.ordinal()];
                if (sa < ACTIVE_THRESHOLD || sb < ACTIVE_THRESHOLD) continue;
                double pen = OVERCOMING_REGEN_PENALTY;
                // Example: Wood 70 and Earth 35 are both active and 35 apart, so this pair costs
                // 1.5% instead of 3%.
                if (Math.abs(sa - sb) >= DOMINANT_MARGIN_FOR_HALVED_PENALTY) pen *= 0.5;
                penalty += pen;
            }
        }
        // Five overcoming pairs at 3% each cap the penalty at 0.15, so the result stays at 0.85 or
        // above.
        return Math.max(0.1, 1.0 - penalty);
    }

    /**
     * Returns the single dominant element (strength strictly above 29 AND
     * unique maximum), or null if no such element exists.
     */
    public static Element dominant(int[] strengths) {
        int bestIdx = -1;
        // Starting at 29 means only an active element (30 or more) can win.
        int bestVal = ACTIVE_THRESHOLD - 1;
        boolean tied = false;
        for (int i = 0; i < strengths.length; i++) {
            // A later, higher value clears an earlier tie. {40, 40, 60, 0, 0} yields Water, while
            // {40, 40, 0, 0, 0} yields null.
            if (strengths[i] > bestVal) {
                bestVal = strengths[i];
                bestIdx = i;
                tied = false;
            } else if (strengths[i] == bestVal && bestIdx >= 0) {
                tied = true;
            }
        }
        if (bestIdx < 0 || tied) return null;
        return Element.values()[bestIdx];
    }

    /**
     * Per-element strength factor: S/MAX_STRENGTH, clamped to [0, 1]. Linear
     * scaling so every point of strength contributes proportionally.
     */
    public static double strengthFactor(int strength) {
        // Example: 45 gives 0.45. Values above 100 clamp to 1.0, and negatives clamp to 0.
        return Math.max(0.0, Math.min(1.0, strength / (double) MAX_STRENGTH));
    }

    // ─────────────────────────────────────────────────────────────────────
    // Rolling
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Rolls a fresh element strength array. Picks an active count
     * (5: 55%, 4: 25%, 3: 12%, 2: 6%, 1: 2%), shuffles which elements are
     * active, then samples per-element strengths conditioned on activity:
     *
     * <ul>
     *   <li>Dormant elements: 0–15 raw strength</li>
     *   <li>Active elements, by bucket: Single: 80–100; Dual: 60–90;
     *       Triple: 45–75; Tetra: 35–60; Variegated: 30–55.</li>
     * </ul>
     */
    public static int[] rollNew(Random rng) {
        // The cumulative cut-offs 0.55, 0.8, 0.92 and 0.98 give the documented 55/25/12/6/2%
        // split.
        double roll = rng.nextDouble();
        int active;
        if (roll < 0.55) active = 5;
        else if (roll < 0.8) active = 4;
        else if (roll < 0.92) active = 3;
        else if (roll < 0.98) active = 2;
        else active = 1;

        int[] strengths = new int[ELEMENT_COUNT];
        int[] order = {0, 1, 2, 3, 4};
        // Shuffling first picks at random which elements are active. The first weakCount positions
        // become dormant.
        shuffle(order, rng);

        // Dormant values stay in 0–15, and every active range starts at 30 or more, so activeCount
        // of the result always equals the chosen bucket.
        int weakCount = ELEMENT_COUNT - active;
        // Dormant elements
        for (int i = 0; i < weakCount; i++) {
            strengths[order[i]] = rng.nextInt(16);
        }
        // Active elements, ranged by bucket.
        for (int i = weakCount; i < ELEMENT_COUNT; i++) {
            strengths[order[i]] = rollActiveStrength(active, rng);
        }
        return strengths;
    }

    /**
     * Rolls one active-element strength for the given bucket, using the
     * same ranges as {@link #rollNew}.
     */
    public static int rollSingleElementForBucket(int activeCount, Random rng) {
        return rollActiveStrength(activeCount, rng);
    }

    /**
     * Picks an active-element strength consistent with the bucket. Fewer
     * active elements give higher strengths.
     */
    private static int rollActiveStrength(int activeBucket, Random rng) {
        return switch (activeBucket) {
            // nextInt(n) returns 0 to n-1, so each range below is inclusive at both ends.
            case 1 -> 80 + rng.nextInt(21);   // 80–100 single prodigy
            case 2 -> 60 + rng.nextInt(31);   // 60–90
            case 3 -> 45 + rng.nextInt(31);   // 45–75
            case 4 -> 35 + rng.nextInt(26);   // 35–60
            case 5 -> 30 + rng.nextInt(26);   // 30–55 variegated
            // Counts outside 1–5 roll 30–69.
            default -> 30 + rng.nextInt(40);
        };
    }

    private static void shuffle(int[] arr, Random rng) {
        // This is a Fisher–Yates shuffle, so with a uniform rng each of the 120 orders is equally
        // likely.
        for (int i = arr.length - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            int tmp = arr[i]; arr[i] = arr[j]; arr[j] = tmp;
        }
    }

    /**
     * Name of the bucket for a given active-element count.
     */
    public static String bucketName(int activeCount) {
        // Counts outside 1–5, including 0, read as "Unawakened".
        return switch (activeCount) {
            case 1 -> "Single";
            case 2 -> "Dual";
            case 3 -> "Triple";
            case 4 -> "Tetra";
            case 5 -> "Variegated";
            default -> "Unawakened";
        };
    }
}
