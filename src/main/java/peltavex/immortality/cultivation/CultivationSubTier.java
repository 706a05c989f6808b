package peltavex.immortality.cultivation;

/**
 * Fine-grained sub-tier within a realm, derived from the fraction of
 * progress made (thresholds at 0.30, 0.60, 0.90 and 1.0).
 */
public enum CultivationSubTier {
    NOVICE("Novice"),
    PROFICIENT("Proficient"),
    ADEPT("Adept"),
    COMPLETION("Completion"),
    PERFECTION("Perfection");

    private final String displayName;

    CultivationSubTier(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    /**
     * Checked from the top down, so each band is half-open: 0.6 and 0.899 give ADEPT, anything
     * from 1.0 up gives PERFECTION, and negatives or NaN give NOVICE.
     */
    public static CultivationSubTier fromProgress(double fraction) {
        if (fraction >= 1.0) return PERFECTION;
        if (fraction >= 0.90) return COMPLETION;
        if (fraction >= 0.60) return ADEPT;
        if (fraction >= 0.30) return PROFICIENT;
        return NOVICE;
    }
}
