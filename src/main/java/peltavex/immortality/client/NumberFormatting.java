package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Compact suffix formatter for large values, so HUDs can show something a
 * player can read at a glance — "8.28M" instead of "8276423".
 */
@Environment(EnvType.CLIENT)
public final class NumberFormatting {
    private static final String[] SUFFIXES = { "", "K", "M", "B", "T", "Qa", "Qi", "Sx", "Sp", "Oc", "No", "Dc" };

    private NumberFormatting() {
    }

    /**
     * Format a possibly-large value as a compact decimal string. Sub-1000
     * values pass through as integers ("0", "42", "987"); thousand-and-up
     * values get a suffix with up to two decimals ("1.23K", "87.6M", "456M").
     * NaN and infinities render as literal tokens; negative values render as "0".
     */
    public static String compact(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "∞" : "-∞";
        }
        if (value < 0) {
            return "0";
        }
        if (value < 1000.0D) {
            // Fractions are truncated: 999.9 shows as 999.
            return Long.toString((long) value);
        }
        int idx = 0;
        double scaled = value;
        // Stops at the last suffix. Values from 10^36 up keep "Dc" with a scaled part of 1000 or
        // more.
        while (scaled >= 1000.0D && idx < SUFFIXES.length - 1) {
            scaled /= 1000.0D;
            idx++;
        }
        String suffix = SUFFIXES[idx];
        // Three-significant-figure decimal places: 1.20M, 87.6M, 456M.
        if (scaled >= 99.95D) {
            // Truncated, so 456.9M shows as 456M.
            return String.format("%d%s", (long) Math.max(scaled, 100.0D), suffix);
        }
        if (scaled >= 9.995D) {
            return String.format("%.1f%s", scaled, suffix);
        }
        // 8276423 scales to 8.276423 and rounds to 8.28M.
        return String.format("%.2f%s", scaled, suffix);
    }
}
