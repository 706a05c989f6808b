package peltavex.immortality.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.technique.Technique;

import net.minecraft.class_1792;
import net.minecraft.class_5819;

/**
 * Shared lookup of which technique scrolls can show up in which kind of loot. Loot injectors ask this
 * class instead of hard-coding technique keys, selecting scrolls by each technique's
 * {@code minProgressUnits} band or root gate.
 *
 * <p>The helpers below return scroll items, not Definitions, because loot entries take items directly.
 * Techniques without a registered scroll are skipped.
 */
public final class ScrollSources {

    private ScrollSources() {
    }

    /** Condensation band (units 1–13). */
    public static final int CONDENSATION_MIN = 1;
    /**
     * Bands are inclusive at both ends and contiguous: each MIN is the previous MAX plus one, so
     * each unit value falls in exactly one band.
     */
    public static final int CONDENSATION_MAX = 13;

    /** Foundation band (units 14–16). */
    public static final int FOUNDATION_MIN = 14;
    public static final int FOUNDATION_MAX = 16;

    /** Virtuoso band (units 17–19). */
    public static final int VIRTUOSO_MIN = 17;
    public static final int VIRTUOSO_MAX = 19;

    /** Nascent Soul band (units 20–22). */
    public static final int NASCENT_SOUL_MIN = 20;
    public static final int NASCENT_SOUL_MAX = 22;

    /** Incarnation band and above (units 23+). */
    public static final int INCARNATION_PLUS = 23;

    /**
     * Returns the scrolls for every {@link Technique.Definition} whose
     * {@code minProgressUnits} is in the inclusive {@code [min, max]} range. Returns an empty list
     * when no technique occupies the band.
     */
    public static List<class_1792> scrollsForBand(int minUnits, int maxUnits) {
        // Order follows Technique.all(), and techniques without a scroll are skipped. An inverted
        // range (min above max) returns an empty list.
        List<class_1792> result = new ArrayList<>();
        for (Technique.Definition def : Technique.all()) {
            int units = def.minProgressUnits();
            if (units < minUnits || units > maxUnits) {
                continue;
            }
            class_1792 scroll = ModItems.TECHNIQUE_SCROLLS.get(def);
            if (scroll != null) {
                result.add(scroll);
            }
        }
        return result;
    }

    /**
     * Returns the scrolls for every technique whose {@code minProgressUnits} is at or above {@code minUnits}.
     */
    public static List<class_1792> scrollsAtLeast(int minUnits) {
        // There is no upper bound, so scrollsAtLeast(VIRTUOSO_MIN) also returns Nascent Soul and
        // Incarnation scrolls.
        List<class_1792> result = new ArrayList<>();
        for (Technique.Definition def : Technique.all()) {
            if (def.minProgressUnits() < minUnits) {
                continue;
            }
            class_1792 scroll = ModItems.TECHNIQUE_SCROLLS.get(def);
            if (scroll != null) {
                result.add(scroll);
            }
        }
        return result;
    }

    /**
     * Returns every scroll gated to {@code element} that sits at or below {@code unitCap} progress units.
     * Empty when {@code element} is null.
     */
    public static List<class_1792> scrollsForElementUpTo(CultivationRoots.Element element, int unitCap) {
        List<class_1792> result = new ArrayList<>();
        if (element == null) {
            return result;
        }
        // The element matches by ordinal against rootGate.rootIndex(), so reordering Element's
        // constants changes which scrolls each element gets.
        int idx = element.ordinal();
        for (Technique.Definition def : Technique.all()) {
            if (def.rootGate == null) {
                continue;
            }
            if (def.rootGate.rootIndex() != idx) {
                continue;
            }
            // unitCap is inclusive, and there is no lower bound.
            if (def.minProgressUnits() > unitCap) {
                continue;
            }
            class_1792 scroll = ModItems.TECHNIQUE_SCROLLS.get(def);
            if (scroll != null) {
                result.add(scroll);
            }
        }
        return result;
    }

    /** Scrolls of techniques that have no root gate. */
    public static List<class_1792> rootAgnosticScrolls() {
        List<class_1792> result = new ArrayList<>();
        for (Technique.Definition def : Technique.all()) {
            if (def.rootGate != null) {
                continue;
            }
            class_1792 scroll = ModItems.TECHNIQUE_SCROLLS.get(def);
            if (scroll != null) {
                result.add(scroll);
            }
        }
        return result;
    }

    /** Picks one scroll at uniform random from the list, or {@code null} if the list is empty. */
    public static class_1792 pickRandom(List<class_1792> scrolls, class_5819 rng) {
        // The empty check comes first, so the draw always gets a positive bound.
        if (scrolls.isEmpty()) {
            return null;
        }
        return scrolls.get(rng.method_43048(scrolls.size()));
    }

    /** Picks one scroll at uniform random from the list, or {@code null} if the list is empty. */
    public static class_1792 pickRandom(List<class_1792> scrolls, Random rng) {
        // Random.nextInt(0) throws IllegalArgumentException, so the empty check must come before
        // the draw.
        if (scrolls.isEmpty()) {
            return null;
        }
        return scrolls.get(rng.nextInt(scrolls.size()));
    }

    /** All registered scrolls, as an unmodifiable snapshot. */
    public static List<class_1792> allScrolls() {
        // This copies the map's values at call time in map iteration order. Later changes to
        // TECHNIQUE_SCROLLS don't show in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(ModItems.TECHNIQUE_SCROLLS.values()));
    }
}
