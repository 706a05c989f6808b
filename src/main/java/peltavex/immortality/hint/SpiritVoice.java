package peltavex.immortality.hint;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.journal.JournalObjective;
import peltavex.immortality.network.SpiritHintsSyncPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1829;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Server-side engine that decides when the sword spirit (剑灵) speaks, and
 * keeps each hint's {@code maxShows} budget.
 *
 * <p>{@link #say} emits a saying: it increments the count, sends the
 * {@code 「剑灵」}-prefixed system message, persists and syncs. The rest of
 * this class decides when to speak — on realm changes, through contextual
 * prompts, or by silently backfilling existing saves
 * ({@link #backfillSilently}).
 *
 * <p>A retired soul ({@code >= TRUE_IMMORTAL}) receives no contextual prompts.
 */
public final class SpiritVoice {
    /** Sayings per realm, played in order when a player reaches the realm. */
    private static final Map<CultivationRealm, SpiritHint[]> REALM_SAYINGS = new EnumMap<>(CultivationRealm.class);
    static {
        // Array order is speaking order. Realms with no entry are skipped by both the realm-change
        // walk and the backfill walk, so adding a realm here affects both.
        REALM_SAYINGS.put(CultivationRealm.CONDENSATION_I, new SpiritHint[] { SpiritHint.UNLOCK_QI_PRESSURE });
        REALM_SAYINGS.put(CultivationRealm.FOUNDATION, new SpiritHint[] {
                SpiritHint.UNLOCK_FLIGHT, SpiritHint.UNLOCK_SENSE, SpiritHint.UNLOCK_SWORD_FLIGHT });
        REALM_SAYINGS.put(CultivationRealm.NASCENT_SOUL, new SpiritHint[] {
                SpiritHint.UNLOCK_VOID, SpiritHint.UNLOCK_NASCENT });
        REALM_SAYINGS.put(CultivationRealm.COMPLETION, new SpiritHint[] {
                SpiritHint.UNLOCK_FOLDING, SpiritHint.UNLOCK_DOMAIN });
        REALM_SAYINGS.put(CultivationRealm.TRUE_IMMORTAL, new SpiritHint[] { SpiritHint.FAREWELL });
    }

    /** Session dedupe: prompts already fired to a player, so the repeated
     *  situational check doesn't spam. A prompt still gives up entirely after
     *  its persistent {@code maxShows} budget. */
    private static final Map<UUID, Set<String>> FIRED_THIS_SESSION = new ConcurrentHashMap<>();

    private SpiritVoice() {}

    /**
     * Clears the session dedupe. Prompts with budget left can then fire again.
     */
    public static void forget(UUID uuid) {
        FIRED_THIS_SESSION.remove(uuid);
    }

    /**
     * Compares major tiers, so any realm whose major tier is at or above TRUE_IMMORTAL's counts as
     * retired.
     */
    private static boolean retired(CultivationData data) {
        return data.getRealm().getMajorTier() >= CultivationRealm.TRUE_IMMORTAL.getMajorTier();
    }

    /**
     * Emit one saying, honoring the hint's {@code maxShows} budget. Returns
     * {@code true} when it spoke. Persists the count itself and syncs the
     * client set.
     */
    public static boolean say(class_3222 player, SpiritHint hint) {
        CultivationData data = CultivationManager.get(player);
        // A spent budget returns false with no message, sound, persist or sync.
        if (data.getSpiritHintCount(hint.id) >= hint.maxShows) return false;
        data.incrementSpiritHint(hint.id);
        // The false flag sends the line to chat; prompt passes true to use the action bar.
        player.method_7353(class_2561.method_43470("「剑灵」 ")
                        .method_27695(new class_124[] { class_124.field_1062, class_124.field_1067 })
                        .method_10852(class_2561.method_43470(hint.text)
                                .method_27695(new class_124[] { class_124.field_1080, class_124.field_1056 })),
                false);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_26980,
                class_3419.field_15248, 0.7f, 0.6f);
        CultivationManager.persist(player);
        // Always syncs. Every saying has a budget of 1, so each speaking is also a first showing.
        sync(player, data);
        return true;
    }

    /** A one-shot action-bar prompt, budget-checked like a saying. */
    private static void prompt(class_3222 player, CultivationData data, SpiritHint hint) {
        // Checked first, so a spent prompt never creates a session set.
        if (data.getSpiritHintCount(hint.id) >= hint.maxShows) return;
        Set<String> fired = FIRED_THIS_SESSION.computeIfAbsent(player.method_5667(), u -> ConcurrentHashMap.newKeySet());
        // Each prompt shows at most once per session. A budget of 3 therefore spreads over three
        // sessions unless forget clears the set sooner.
        if (!fired.add(hint.id)) return;
        // The budget is charged each time the prompt actually shows; the client
        // set only changes on the very first showing.
        boolean firstEver = data.getSpiritHintCount(hint.id) == 0;
        data.incrementSpiritHint(hint.id);
        player.method_7353(class_2561.method_43470("「剑灵」 ").method_27692(class_124.field_1062)
                .method_10852(class_2561.method_43470(hint.text).method_27692(class_124.field_1054)), true);
        CultivationManager.persist(player);
        if (firstEver) sync(player, data);
    }

    // ── Realm-change sayings ─────────────────────────────────────────────────

    /**
     * Play the sayings for every realm up to and including the one the player
     * just reached. Nothing is said for {@code null} or {@code MORTAL}.
     */
    public static void onRealmChanged(class_3222 player, CultivationRealm newRealm) {
        // No sayings for MORTAL; CONDENSATION_I is the first realm with any.
        if (newRealm == null || newRealm == CultivationRealm.MORTAL) return;
        // Walk all realms in order, so a player who jumped several realms at
        // once hears every saying they skipped.
        int target = newRealm.ordinal();
        for (CultivationRealm r : CultivationRealm.values()) {
            // The early break assumes values() is in ordinal order. Example: jumping from MORTAL
            // to FOUNDATION plays UNLOCK_QI_PRESSURE, then the three Foundation sayings. Ones
            // already spoken are skipped by the budget check in say.
            if (r.ordinal() > target) break;
            SpiritHint[] sayings = REALM_SAYINGS.get(r);
            if (sayings == null) continue;
            for (SpiritHint h : sayings) say(player, h);
        }
    }

    // ── Contextual prompts ───────────────────────────────────────────────────

    /**
     * The situational poll. Each prompt checks a live condition; nothing is
     * prompted before the roots awaken or once the player is retired.
     */
    public static void tickContextual(class_3222 player, CultivationData data) {
        // No prompt before roots awaken or once retired, even if its budget remains.
        if (!data.isRootsAwakened() || retired(data)) return;
        boolean flying = player.method_31549().field_7479;
        // First meditation, until the objective is completed.
        if (!data.hasCompletedObjective(JournalObjective.FIRST_MEDITATION.id)
                && !data.isMeditating() && !flying) {
            prompt(player, data, SpiritHint.PROMPT_MEDITATE);
        }
        // On the ground with a sword in hand — the moment the ride is possible.
        if (!flying && player.method_24828()
                && player.method_6047().method_7909() instanceof class_1829
                && data.getRealm().getMajorTier() >= CultivationRealm.FOUNDATION.getMajorTier()) {
            prompt(player, data, SpiritHint.PROMPT_SWORD_FLIGHT);
        }
        // In flight: the flight modes, and the Void once you can chain through it.
        if (flying) {
            prompt(player, data, SpiritHint.PROMPT_FLIGHT_MODES);
            // The void prompt needs both flight and a realm where canVoidStep holds.
            if (CultivationProgression.canVoidStep(data.getRealm())) {
                prompt(player, data, SpiritHint.PROMPT_VOID);
            }
        }
        // Qi brimming at the seal — the wheel will show you the way through.
        if (CultivationManager.breakthroughReady(data) && !data.isMeditating()) {
            // Not shown while meditating.
            prompt(player, data, SpiritHint.PROMPT_BREAKTHROUGH);
        }
    }

    // ── Persistence: retroactive backfill ────────────────────────────────────

    /**
     * Silent backfill: mark every beat the player's current progress implies
     * as already spoken, so the spirit only says new things from here on.
     *
     * <p>Beats are only marked once roots have awakened, and a beat's count is
     * only raised to {@code 1} when it was {@code 0}. The client set is synced
     * either way.
     */
    public static void backfillSilently(class_3222 player, CultivationData data) {
        if (data.isRootsAwakened()) {
            markSeen(data, SpiritHint.INTRO);
            if (data.hasCompletedObjective(JournalObjective.FIRST_MEDITATION.id)) {
                markSeen(data, SpiritHint.FIRST_MEDITATION);
            }
            // Mirror the onRealmChanged walk, in the same order.
            int target = data.getRealm().ordinal();
            for (CultivationRealm r : CultivationRealm.values()) {
                if (r.ordinal() > target) break;
                SpiritHint[] sayings = REALM_SAYINGS.get(r);
                if (sayings == null) continue;
                for (SpiritHint h : sayings) markSeen(data, h);
            }
        }
        // Runs even without awakened roots, so the client always receives the current seen set,
        // possibly empty.
        sync(player, data);
    }

    private static void markSeen(CultivationData data, SpiritHint hint) {
        // Only raises 0 to 1 and never lowers a count. Prompts are never backfilled, so their full
        // budgets remain.
        if (data.getSpiritHintCount(hint.id) == 0) data.incrementSpiritHint(hint.id);
    }

    /** Push the ids of every hint the player has seen to their client. */
    public static void sync(class_3222 player, CultivationData data) {
        // Sends the full seen set in enum order, not a change list. The client can replace its set
        // with it.
        List<String> seen = new ArrayList<>();
        for (SpiritHint h : SpiritHint.values()) {
            if (data.getSpiritHintCount(h.id) > 0) seen.add(h.id);
        }
        ServerPlayNetworking.send(player, new SpiritHintsSyncPayload(seen));
    }
}
