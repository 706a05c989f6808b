package peltavex.immortality.journal;

/**
 * One trackable milestone on the progression journal.
 *
 * <p>Every objective has a stable string {@link #id} — that id is what is
 * persisted on {@link peltavex.immortality.cultivation.CultivationData} and
 * sync'd to the client, so renaming an enum constant won't break a player's
 * progress as long as the id stays put.
 *
 * <p>Objectives are grouped and each carries a human title + a one-line hint
 * describing how to earn it.
 */
public enum JournalObjective {

    // ---- The Path of Cultivation ----
    FIRST_MEDITATION("first_meditation", Group.PATH,
        "Still the Mind", "Enter meditation for the first time."),
    /**
     * FIRST_MEDITATION, SURVIVE_TRIBULATION and SPIRIT_ARRAY are not derived in
     * JournalManager.refresh. They complete only through markComplete.
     */
    AWAKEN_ROOTS("awaken_roots", Group.PATH,
        "Reveal Your Roots", "Awaken your spiritual roots to walk the path."),
    FOUNDATION("foundation", Group.PATH,
        "Establish Your Foundation", "Break through to the Foundation Establishment realm."),
    NASCENT_SOUL("nascent_soul", Group.PATH,
        "Condense a Nascent Soul", "Reach the Nascent Soul realm."),
    SURVIVE_TRIBULATION("survive_tribulation", Group.PATH,
        "Defy the Heavens", "Live through a Heavenly Tribulation."),
    TRUE_IMMORTAL("true_immortal", Group.PATH,
        "Ascend to Immortality", "Reach the True Immortal realm."),

    // ---- Arts & Comprehension ----
    FIRST_PILL("first_pill", Group.ARTS,
        "Refine a Pill", "Obtain a pill of your own refining."),
    SPIRIT_ARRAY("spirit_array", Group.ARTS,
        "Raise a Spirit Gathering Array", "Build and attune a Spirit Gathering Array."),
    FIRST_DAO("first_dao", Group.ARTS,
        "Comprehend the Dao", "Earn your first Dao insight through meditation or tribulation."),

    // ---- The Grand Dao (法则) ----
    LAW_GLIMPSE("law_glimpse", Group.DAO,
        "Sense a Grand Law", "Glimpse any Grand Law by meditating amid its element."),
    LAW_INSIGHT("law_insight", Group.DAO,
        "Grasp a Grand Law", "Comprehend a Grand Law to the Insight depth."),
    PRIMARY_DAO("primary_dao", Group.DAO,
        "Choose Your Primary Dao", "Declare a Primary Dao (主修) to carry toward the Origin."),
    LAW_DOMAIN("law_domain", Group.DAO,
        "Project a Domain", "Comprehend a Grand Law to the Domain depth."),
    LAW_ORIGIN("law_origin", Group.DAO,
        "Become the Law", "Comprehend your Primary Dao to the Origin."),

    // ---- Sect ----
    FOUND_SECT("found_sect", Group.SECT,
        "Found a Sect", "Establish a sect of your own.");

    /** Group an objective is listed under. */
    public enum Group {
        /**
         * Group titles are display text only and are not persisted.
         */
        PATH("The Path of Cultivation"),
        ARTS("Arts & Comprehension"),
        DAO("The Grand Dao (法则)"),
        SECT("Sect");

        public final String title;
        Group(String title) { this.title = title; }
    }

    /**
     * The id is the persisted key. Changing it orphans saved progress, and byId then returns null
     * for the old id.
     */
    public final String id;
    public final Group group;
    public final String title;
    public final String description;

    /**
     * Nothing checks ids for uniqueness. A duplicate would make byId always resolve to the earlier
     * constant.
     */
    JournalObjective(String id, Group group, String title, String description) {
        this.id = id;
        this.group = group;
        this.title = title;
        this.description = description;
    }

    /** Resolves an objective by its persisted id, or null if unknown. */
    public static JournalObjective byId(String id) {
        // A linear scan over all constants; the first match wins. A null or unknown id gives null.
        for (JournalObjective o : values()) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }
}
