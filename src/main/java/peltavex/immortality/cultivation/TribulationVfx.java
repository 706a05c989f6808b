package peltavex.immortality.cultivation;

/**
 * Tier-scaled tribulation visual intensity and lightning-bolt colors.
 */
public final class TribulationVfx {

        /**
         * The tier where intensity reaches 0.
         */
        private static final int MIN_TIER = 3;
        /**
         * The tier where intensity reaches 1.
         */
        private static final int MAX_TIER = 14;

        private TribulationVfx() {
        }

        /** Normalized storm intensity in [0,1] for the target realm's tier. */
        public static float intensity(CultivationRealm target) {
                // A null target throws NullPointerException here.
                int tier = target.getMajorTier();
                // The float cast avoids integer division, which would give 0 for every tier below
                // 14. For example, tier 8 gives (8 - 3) / 11, about 0.45.
                float t = (tier - MIN_TIER) / (float) (MAX_TIER - MIN_TIER);
                // Tiers below 3 clamp to 0 and tiers above 14 clamp to 1.
                return Math.max(0f, Math.min(1f, t));
        }

        /**
         * Lightning-bolt RGB color for the target realm; white for realms without
         * a dedicated color.
         */
        public static int boltColor(CultivationRealm target) {
                // Colors are packed as 0xRRGGBB with a zero top byte. Switching on a null target
                // throws NullPointerException.
                return switch (target) {
                        case VIRTUOSO -> 0xBFD8FF; // pale blue
                        case NASCENT_SOUL -> 0xB45CFF; // violet
                        case INCARNATION -> 0x33B5FF; // azure
                        case VOIDBREAK -> 0x7A2BD6; // void purple
                        case WHOLENESS -> 0xFF3B30; // incense red
                        case COMPLETION -> 0xE01040; // deep red
                        case NIRVANA -> 0xC0A0FF; // lavender
                        case TRUE_IMMORTAL -> 0xFFE680; // pale yellow
                        case GOLDEN_IMMORTAL -> 0xFFC020; // gold
                        case JADE_IMMORTAL -> 0x30FFC0; // jade cyan
                        case ZENITH -> 0xFF7A1A; // orange
                        case DAO_ANCESTOR -> 0xFFF4C0; // pale gold
                        // This covers every realm not listed, including any added to
                        // CultivationRealm later.
                        default -> 0xFFFFFF;
                };
        }
}
