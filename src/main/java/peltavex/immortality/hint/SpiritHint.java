package peltavex.immortality.hint;

/**
 * The catalogue of Spirit-voice beats.
 *
 * <p>Two shapes of message:
 * <ul>
 *   <li><b>SAYING</b> — the sword spirit (剑灵) speaking through the system
 *       chat at a progression beat. {@code 「剑灵」}-prefixed.</li>
 *   <li><b>PROMPT</b> — a one-line situational cue shown in the action bar
 *       when a capability becomes applicable.</li>
 * </ul>
 *
 * <p>Each hint carries a {@code maxShows} budget: a hint is shown to a given
 * player at most that many times. The count persists in the player's
 * {@code CultivationData}.
 */
public enum SpiritHint {
    // ── Sayings ──────────────────────────────────────────────────────────────
    INTRO("intro", Kind.SAYING, 1,
            "So you can hear me at last. I am the spirit of a sword long broken — "
                    + "I have watched a hundred cultivators rise, and more fall. "
                    + "Walk carefully, little one."),
    /**
     * Not tied to any realm in SpiritVoice. It is only marked seen by the backfill, once the
     * FIRST_MEDITATION journal objective is complete.
     */
    FIRST_MEDITATION("first_meditation", Kind.SAYING, 1,
            "Still your breath. Let the qi settle like silt in clear water — "
                    + "meditation is the root beneath every realm."),
    UNLOCK_QI_PRESSURE("unlock_qi_pressure", Kind.SAYING, 1,
            "You hold qi now, little as it is. Hold B and let your pressure — "
                    + "your 威压 — speak before your blade does."),
    UNLOCK_FLIGHT("unlock_flight", Kind.SAYING, 1,
            "Your foundation holds. The sky is yours — leap twice to rise. "
                    + "Hold sprint to soar with momentum; release it to hover and fight."),
    UNLOCK_SENSE("unlock_sense", Kind.SAYING, 1,
            "Your mind reaches past your eyes now. Sweep your spiritual sense "
                    + "from the wheel — hold X, right-click for the second ring."),
    UNLOCK_SWORD_FLIGHT("unlock_sword_flight", Kind.SAYING, 1,
            "A blade can carry its master. Hold a sword, double-jump into the "
                    + "air, and stand upon it. C deploys or recalls your flying sword."),
    UNLOCK_VOID("unlock_void", Kind.SAYING, 1,
            "Your soul has condensed — flesh no longer binds it. While airborne, "
                    + "hold V: let the void carry you between heartbeats."),
    UNLOCK_NASCENT("unlock_nascent", Kind.SAYING, 1,
            "The infant soul can leave its shell. Project your Nascent Soul "
                    + "from the cultivation ring — hold X, then right-click."),
    UNLOCK_FOLDING("unlock_folding", Kind.SAYING, 1,
            "Space itself bends to the complete. Fold it from your hub "
                    + "(G → Spatial Folding) — or arm a quickwarp from the wheel and tap 1, 2, or 3."),
    UNLOCK_DOMAIN("unlock_domain", Kind.SAYING, 1,
            "Your sword intent can claim the very air around you. "
                    + "Sneak and press Y to raise your Sword Domain."),
    FAREWELL("farewell", Kind.SAYING, 1,
            "A true immortal... I never crossed that gate myself. There is little "
                    + "left I can teach you. Go on — the heavens themselves are watching you now."),

    // ── Prompts: one-line situational cues ───────────────────────────────────
    PROMPT_MEDITATE("prompt_meditate", Kind.PROMPT, 3,
            "Sit and breathe — meditation gathers qi fivefold. "
                    + "Hold X, right-click the wheel, choose Meditate."),
    /**
     * Prompted only on the ground with a sword, at Foundation tier or above.
     */
    PROMPT_SWORD_FLIGHT("prompt_sword_flight", Kind.PROMPT, 3,
            "Double-jump with your sword in hand — ride the blade."),
    /** Shown while flying: explains the two sprint-bound flight modes. */
    PROMPT_FLIGHT_MODES("prompt_flight_modes", Kind.PROMPT, 3,
            "Hold sprint to shift into Travel flight; release it for the Combat hover."),
    /**
     * Budget of 2: at most two showings in total, never two in the same session.
     */
    PROMPT_BREAKTHROUGH("prompt_breakthrough", Kind.PROMPT, 2,
            "Your qi brims at its ceiling. Open the wheel (X → right-click → "
                    + "Breakthrough) when you are ready."),
    PROMPT_VOID("prompt_void", Kind.PROMPT, 2,
            "The void answers you in flight — hold V to chain steps through it.");

    public enum Kind { SAYING, PROMPT }

    /**
     * This is the key for the per-player count in CultivationData and the value sent to the
     * client. Renaming it orphans the counts already saved under the old id.
     */
    public final String id;
    public final Kind kind;
    /**
     * Compared with >=, so a hint stops once its count reaches this. A value of 0 would mean the
     * hint is never shown.
     */
    public final int maxShows;
    /** The spirit's line. */
    public final String text;

    SpiritHint(String id, Kind kind, int maxShows, String text) {
        this.id = id;
        this.kind = kind;
        this.maxShows = maxShows;
        this.text = text;
    }

    /**
     * Linear scan with exact, case-sensitive matching. Returns null for an unknown id, so callers
     * must handle a missing hint. If two constants shared an id, the first declared would always
     * win.
     */
    public static SpiritHint byId(String id) {
        for (SpiritHint h : values()) if (h.id.equals(id)) return h;
        return null;
    }
}
