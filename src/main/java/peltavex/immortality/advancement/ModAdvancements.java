package peltavex.immortality.advancement;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import peltavex.immortality.cultivation.CultivationRealm;

import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Grants the mod's {@code journey-to-immortality:*} advancements. Every advancement
 * uses a single {@code impossible} criterion, so it can be granted directly by ID.
 *
 * <p>Realm advancements and their ability advancements are granted for every realm
 * up to and including the reached one; storyline objective advancements are
 * granted from {@link #grantForObjective}.
 */
public final class ModAdvancements {
    private ModAdvancements() {}

    private static class_2960 id(String path) {
        return class_2960.method_60655("journey-to-immortality", path);
    }

    /**
     * Must equal the criterion name in every advancement definition; granting is done by this name
     * alone.
     */
    private static final String CRITERION = "impossible";

    /** Tree root. */
    public static final class_2960 ROOT = id("cultivation/root");

    public static final class_2960 AWAKEN_ROOTS = id("cultivation/awaken_roots");

    public static final class_2960 FIRST_MEDITATION = id("cultivation/first_meditation");

    public static final class_2960 SURVIVE_TRIBULATION = id("cultivation/survive_tribulation");

    /** Ability milestones per realm. */
    private static final Map<CultivationRealm, class_2960[]> ABILITY_ADVANCEMENTS =
            new EnumMap<>(CultivationRealm.class);
    static {
        ABILITY_ADVANCEMENTS.put(CultivationRealm.CONDENSATION_I, new class_2960[]{
                id("ability/qi_pressure")
        });
        ABILITY_ADVANCEMENTS.put(CultivationRealm.FOUNDATION, new class_2960[]{
                id("ability/flight"),
                id("ability/spiritual_sense"),
                id("ability/sword_flight")
        });
        ABILITY_ADVANCEMENTS.put(CultivationRealm.NASCENT_SOUL, new class_2960[]{
                id("ability/void_walker"),
                id("ability/nascent_projection")
        });
        ABILITY_ADVANCEMENTS.put(CultivationRealm.COMPLETION, new class_2960[]{
                id("ability/spatial_folding"),
                id("ability/sword_domain")
        });
    }

    /** Storyline objectives → their advancement, when one exists. */
    private static final Map<String, class_2960> OBJECTIVE_ADVANCEMENTS = new HashMap<>();
    static {
        OBJECTIVE_ADVANCEMENTS.put("first_pill", id("journal/first_pill"));
        OBJECTIVE_ADVANCEMENTS.put("spirit_array", id("journal/spirit_array"));
        OBJECTIVE_ADVANCEMENTS.put("first_dao", id("journal/first_dao"));
        OBJECTIVE_ADVANCEMENTS.put("law_glimpse", id("journal/law_glimpse"));
        OBJECTIVE_ADVANCEMENTS.put("law_insight", id("journal/law_insight"));
        OBJECTIVE_ADVANCEMENTS.put("primary_dao", id("journal/primary_dao"));
        OBJECTIVE_ADVANCEMENTS.put("law_domain", id("journal/law_domain"));
        OBJECTIVE_ADVANCEMENTS.put("law_origin", id("journal/law_origin"));
        OBJECTIVE_ADVANCEMENTS.put("found_sect", id("journal/found_sect"));
    }

    /** Realm milestone advancements — granted for every realm actually reached. */
    private static final Map<CultivationRealm, class_2960> REALM_ADVANCEMENTS =
            new EnumMap<>(CultivationRealm.class);
    static {
        REALM_ADVANCEMENTS.put(CultivationRealm.CONDENSATION_I, id("cultivation/condensation"));
        REALM_ADVANCEMENTS.put(CultivationRealm.FOUNDATION, id("cultivation/foundation"));
        REALM_ADVANCEMENTS.put(CultivationRealm.VIRTUOSO, id("cultivation/virtuoso"));
        REALM_ADVANCEMENTS.put(CultivationRealm.NASCENT_SOUL, id("cultivation/nascent_soul"));
        REALM_ADVANCEMENTS.put(CultivationRealm.INCARNATION, id("cultivation/incarnation"));
        REALM_ADVANCEMENTS.put(CultivationRealm.VOIDBREAK, id("cultivation/voidbreak"));
        REALM_ADVANCEMENTS.put(CultivationRealm.WHOLENESS, id("cultivation/wholeness"));
        REALM_ADVANCEMENTS.put(CultivationRealm.COMPLETION, id("cultivation/completion"));
        REALM_ADVANCEMENTS.put(CultivationRealm.NIRVANA, id("cultivation/nirvana"));
        REALM_ADVANCEMENTS.put(CultivationRealm.TRUE_IMMORTAL, id("cultivation/true_immortal"));
        REALM_ADVANCEMENTS.put(CultivationRealm.GOLDEN_IMMORTAL, id("cultivation/golden_immortal"));
        REALM_ADVANCEMENTS.put(CultivationRealm.JADE_IMMORTAL, id("cultivation/jade_immortal"));
        REALM_ADVANCEMENTS.put(CultivationRealm.ZENITH, id("cultivation/zenith"));
        REALM_ADVANCEMENTS.put(CultivationRealm.DAO_ANCESTOR, id("cultivation/dao_ancestor"));
    }

    /**
     * Does nothing for a null player or ID, a player with no server, or an ID the server has not
     * loaded, so an unknown ID is skipped without an error.
     */
    public static void grant(class_3222 player, class_2960 advancementId) {
        if (player == null || advancementId == null) return;
        // Uses the player's own server to look up the advancement
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        class_8779 entry = server.method_3851().method_12896(advancementId);
        if (entry == null) return;
        class_2985 tracker = player.method_14236();
        // Skips advancements whose progress already reports done, so repeated calls never grant
        // twice.
        if (tracker.method_12882(entry).method_740()) return;
        tracker.method_12878(entry, CRITERION);
    }

    /**
     * Grant the full milestone chain for a newly reached {@code realm}:
     * realm milestone and ability advancements for every realm reached so far,
     * plus the tree root and awakening advancement.
     */
    public static void grantRealm(class_3222 player, CultivationRealm realm) {
        // A null realm grants nothing, not even the root.
        if (realm == null) return;
        // MORTAL is not a milestone
        if (realm == CultivationRealm.MORTAL) return;
        // Root and awakening are granted for any non-MORTAL realm, before any realm milestone.
        grant(player, ROOT);
        grant(player, AWAKEN_ROOTS);
        // Relies on the enum's declaration order being the progression order, because every
        // constant declared up to and including the reached realm counts as reached. Reordering
        // the enum changes what is granted. For example, if CONDENSATION_I precedes FOUNDATION,
        // reaching FOUNDATION grants both realm milestones and all four of their abilities.
        int targetOrdinal = realm.ordinal();
        for (CultivationRealm r : CultivationRealm.values()) {
            if (r.ordinal() > targetOrdinal) break;
            // Realms without a map entry, such as MORTAL, are passed over.
            class_2960 adv = REALM_ADVANCEMENTS.get(r);
            if (adv != null) grant(player, adv);
            class_2960[] abilities = ABILITY_ADVANCEMENTS.get(r);
            if (abilities != null) {
                for (class_2960 ability : abilities) grant(player, ability);
            }
        }
    }

    /** Grant a storyline objective's advancement, if it has one. */
    public static void grantForObjective(class_3222 player, String objectiveId) {
        // An unknown or null objective ID grants nothing.
        class_2960 adv = OBJECTIVE_ADVANCEMENTS.get(objectiveId);
        if (adv != null) grant(player, adv);
    }

}
