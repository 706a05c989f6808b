/*
 * Builds a fixed catalog of general contribution missions, sect shop offers and per-element peak
 * missions the first time any accessor runs, then answers lookups from it. Each public getter
 * calls ensureBuilt first, directly or through getMissions or getOffers, so the static collections
 * are filled once, under the class lock, before anything reads them. Offers can be listed whole or
 * filtered by sect path, and missions and offers can be found by id.
 */
package peltavex.immortality.sect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltavex.immortality.registry.ModItems;

/**
 * Hard-coded contribution missions and shop offers.
 */
public final class SectCatalog {
    private SectCatalog() {}

    /**
     * Insertion order is kept, so callers iterating these lists see entries in the order
     * ensureBuilt adds them.
     */
    private static final List<ContributionMission> MISSIONS = new ArrayList<>();
    private static final List<SectShopOffer> OFFERS = new ArrayList<>();

    // Peak missions, keyed by element index.
    private static final Map<Integer, List<ContributionMission>> PEAK_MISSIONS = new HashMap<>();
    // The catalog is filled lazily on first access.
    private static boolean built = false;

    /**
     * Synchronized on the class, so concurrent first callers cannot both fill the lists; later
     * callers still take the lock but return at once.
     */
    private static synchronized void ensureBuilt() {
        if (built) return;
        // Durations are whole multiples of MIN (60,000), so 10 * MIN is 600,000 and 30 * MIN is
        // 1,800,000.
        long MIN = 60_000L;
        MISSIONS.add(new ContributionMission("herbs_grass", "Spirit Grass",
                ModItems.SPIRIT_GRASS, 8, 10, 10 * MIN));
        MISSIONS.add(new ContributionMission("herbs_root", "Earth Dragon Root",
                ModItems.EARTH_DRAGON_ROOT, 4, 30, 30 * MIN));
        MISSIONS.add(new ContributionMission("beast_core", "Monster Core",
                ModItems.MONSTER_CORES[0], 1, 25, 30 * MIN));
        MISSIONS.add(new ContributionMission("stones_low", "Low-Grade Spirit Stone",
                ModItems.LOW_GRADE_SPIRIT_STONE, 4, 15, 15 * MIN));

        OFFERS.add(new SectShopOffer("buy_grass", "Bundle of Spirit Grass (x6)",
                15, SectRank.OUTER, SectPath.NONE,
                SectShopOffer.giveItem(ModItems.SPIRIT_GRASS, 6)));
        OFFERS.add(new SectShopOffer("buy_stones", "Pouch of Low-Grade Spirit Stones (x4)",
                20, SectRank.OUTER, SectPath.NONE,
                SectShopOffer.giveItem(ModItems.LOW_GRADE_SPIRIT_STONE, 4)));
        OFFERS.add(new SectShopOffer("buy_root", "Earth Dragon Root (x2)",
                40, SectRank.INNER, SectPath.NONE,
                SectShopOffer.giveItem(ModItems.EARTH_DRAGON_ROOT, 2)));
        OFFERS.add(new SectShopOffer("buy_insight", "Cultivation Insight (+5% speed, permanent)",
                100, SectRank.OFFICER, SectPath.NONE, SectShopOffer.cultivationInsight(0.05)));
        OFFERS.add(new SectShopOffer("buy_mid_stones", "Cache of Mid-Grade Spirit Stones (x4)",
                150, SectRank.ELDER, SectPath.NONE,
                SectShopOffer.giveItem(ModItems.MID_GRADE_SPIRIT_STONE, 4)));

        // Path shop offers: same SectRank gating, only offered to sects on the matching path.
        OFFERS.add(new SectShopOffer("path_elixir_root", "Elixir Hall: Earth Dragon Root (x4)",
                60, SectRank.INNER, SectPath.ELIXIR_HALL,
                SectShopOffer.giveItem(ModItems.EARTH_DRAGON_ROOT, 4)));
        OFFERS.add(new SectShopOffer("path_elixir_insight", "Elixir Hall: Deep Insight (+8% speed, permanent)",
                180, SectRank.OFFICER, SectPath.ELIXIR_HALL,
                SectShopOffer.cultivationInsight(0.08)));
        OFFERS.add(new SectShopOffer("path_sword_stones", "Sword Pavilion: Mid-Grade Spirit Stones (x6)",
                120, SectRank.INNER, SectPath.SWORD_PAVILION,
                SectShopOffer.giveItem(ModItems.MID_GRADE_SPIRIT_STONE, 6)));
        OFFERS.add(new SectShopOffer("path_body_core", "Body Forge: Monster Core (x2)",
                80, SectRank.INNER, SectPath.BODY_FORGE,
                SectShopOffer.giveItem(ModItems.MONSTER_CORES[0], 2)));
        OFFERS.add(new SectShopOffer("path_talisman_stones", "Talisman Hall: Low-Grade Spirit Stones (x10)",
                70, SectRank.INNER, SectPath.TALISMAN_HALL,
                SectShopOffer.giveItem(ModItems.LOW_GRADE_SPIRIT_STONE, 10)));

        // Peak missions, one per element index.
        addPeakMission(0, new ContributionMission("peak_metal_stones", "Metal Peak: Low-Grade Spirit Stones",
                ModItems.LOW_GRADE_SPIRIT_STONE, 6, 20, 15 * MIN));
        addPeakMission(1, new ContributionMission("peak_wood_grass", "Wood Peak: Spirit Grass",
                ModItems.SPIRIT_GRASS, 12, 18, 10 * MIN));
        addPeakMission(2, new ContributionMission("peak_water_mushroom", "Water Peak: White Spirit Mushroom",
                ModItems.WHITE_SPIRIT_MUSHROOM, 8, 18, 15 * MIN));
        addPeakMission(3, new ContributionMission("peak_fire_cores", "Fire Peak: Monster Cores",
                ModItems.MONSTER_CORES[0], 2, 30, 20 * MIN));
        addPeakMission(4, new ContributionMission("peak_earth_root", "Earth Peak: Earth Dragon Root",
                ModItems.EARTH_DRAGON_ROOT, 4, 25, 20 * MIN));
        // The flag is set only after every entry has been added.
        built = true;
    }

    /**
     * computeIfAbsent creates an element's list on its first mission; this helper is only called
     * from inside ensureBuilt, which holds the lock.
     */
    private static void addPeakMission(int element, ContributionMission mission) {
        PEAK_MISSIONS.computeIfAbsent(element, k -> new ArrayList<>()).add(mission);
    }

    /** This element's collection missions (empty for an unknown element). */
    public static List<ContributionMission> getPeakMissions(int element) {
        ensureBuilt();
        // Elements 0 to 4 each have one mission; any other index, including a negative one, gets
        // an empty immutable list.
        return PEAK_MISSIONS.getOrDefault(element, List.of());
    }

    /**
     * Returns the same list instance on every call, not a copy.
     */
    public static List<ContributionMission> getMissions() {
        ensureBuilt();
        return MISSIONS;
    }

    public static List<SectShopOffer> getOffers() {
        ensureBuilt();
        return OFFERS;
    }

    /** Offers available to the given sect path. */
    public static List<SectShopOffer> getOffers(peltavex.immortality.sect.SectPath path) {
        ensureBuilt();
        // A fresh list is built on each call, in catalog order, holding only offers whose
        // availableFor accepts the path.
        List<SectShopOffer> visible = new ArrayList<>();
        for (SectShopOffer offer : OFFERS) {
            if (offer.availableFor(path)) {
                visible.add(offer);
            }
        }
        return visible;
    }

    /**
     * Searches the general missions before the peak missions and returns the first id match, or
     * null when no mission has that id.
     */
    public static ContributionMission getMission(String id) {
        // Calling getMissions here also runs ensureBuilt, so PEAK_MISSIONS is already filled when
        // the second loop reads it.
        for (ContributionMission m : getMissions()) {
            if (m.id().equals(id)) return m;
        }
        for (List<ContributionMission> peak : PEAK_MISSIONS.values()) {
            for (ContributionMission m : peak) {
                if (m.id().equals(id)) return m;
            }
        }
        return null;
    }

    /**
     * Looks through every offer whatever its path, so a path-only offer is still found by id;
     * returns null when none matches.
     */
    public static SectShopOffer getOffer(String id) {
        for (SectShopOffer o : getOffers()) {
            if (o.id().equals(id)) return o;
        }
        return null;
    }
}
