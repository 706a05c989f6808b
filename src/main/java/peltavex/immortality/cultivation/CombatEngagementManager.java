package peltavex.immortality.cultivation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.mob.RogueCultivatorEntity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks "cultivator-vs-cultivator" combat engagements that impose a
 * temporary spiritual-lock on the players involved.
 *
 * <ul>
 *   <li>{@link #ENGAGEMENT_DURATION_TICKS} — the 8-second window in which
 *       flight speed is capped.</li>
 *   <li>Player-vs-player combat ALWAYS triggers engagement.</li>
 *   <li>Wild rogue cultivators ({@link RogueCultivatorEntity}) ALWAYS
 *       trigger engagement when struck by a cultivator or when striking
 *       one (regardless of which side initiates).</li>
 *   <li>Non-player mobs DO NOT trigger engagement.</li>
 * </ul>
 *
 * Engagement state is volatile (not persisted in {@link CultivationData})
 * because it's a transient combat-mode flag, not a long-lived attribute.
 * The data is keyed by player UUID.
 */
public final class CombatEngagementManager {

    /** Ticks of combat lock that ignite when two cultivator-classes trade damage. */
    public static final int ENGAGEMENT_DURATION_TICKS = 8 * 20;

    /** Refresh the HUD / display state every second. */
    private static final int HUD_REFRESH_INTERVAL = 20;

    /** Per-player engagement end-tick. Volatile — does not survive a server restart. */
    private static final Map<UUID, Long> ENGAGEMENT_END = new ConcurrentHashMap<>();
    /**
     * Fade-message dedup set. Holds UUIDs that already printed the
     * "spiritual lock fades" message; cleared when a fresh engagement
     * starts so the next expiry can print again.
     */
    private static final Map<UUID, Boolean> ALREADY_FADED = new ConcurrentHashMap<>();

    private CombatEngagementManager() {}

    /**
     * Must run once at startup: the damage hook starts engagements, and the tick hook expires them
     * and drives the action-bar countdown.
     */
    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(CombatEngagementManager::onAfterDamage);
        ServerTickEvents.END_SERVER_TICK.register(CombatEngagementManager::onTick);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────────

    /** True if the player is currently in a combat engagement window. */
    public static boolean isEngaged(class_3222 player) {
        return isEngaged(player.method_5667(), player.method_5682());
    }

    /**
     * An entry whose end tick has passed reads as not engaged even before onTick sweeps it. A null
     * server also gives false.
     */
    public static boolean isEngaged(UUID uuid, MinecraftServer server) {
        Long end = ENGAGEMENT_END.get(uuid);
        if (end == null || server == null) return false;
        return server.method_3780() < end;
    }

    /** Remaining engagement ticks. 0 if none. */
    public static int remainingTicks(class_3222 player) {
        // Clamped at 0, so an entry that has expired but not yet been swept never yields a
        // negative count.
        Long end = ENGAGEMENT_END.get(player.method_5667());
        if (end == null) return 0;
        long now = player.method_5682().method_3780();
        return (int) Math.max(0, end - now);
    }

    /** Start (or refresh) an engagement on the given player. */
    public static void engage(class_3222 player) {
        if (player == null || player.method_5682() == null) return;
        // This is 160 ticks from now. Every new hit restarts the full window rather than adding to
        // what is left.
        long endTick = player.method_5682().method_3780() + ENGAGEMENT_DURATION_TICKS;
        Long prev = ENGAGEMENT_END.put(player.method_5667(), endTick);
        // A missing or already-passed previous end means a new fight. Only then do the message,
        // sound and fade reset fire, so repeated hits inside one fight stay silent.
        if (prev == null || prev < player.method_5682().method_3780()) {
            // First engagement of this fight — emit a one-shot effect
            player.method_7353(class_2561.method_43470("Qi-binding takes hold \u2014 flight speed capped.")
                .method_27692(class_124.field_1065), true);
            player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_19344, class_3419.field_15248, 0.6f, 1.3f);
            // Allow the next fade-message print once this engagement ends.
            ALREADY_FADED.remove(player.method_5667());
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Trigger detection
    // ─────────────────────────────────────────────────────────────────────

    private static void onAfterDamage(class_1309 victim, class_1282 source,
                                       float baseDamage, float damageTaken, boolean blocked) {
        // Hits that dealt no damage never start or extend an engagement.
        if (damageTaken <= 0) return;
        class_1297 attacker = source.method_5529();
        // Damage without an attacking entity cannot engage anyone.
        if (attacker == null) return;

        boolean attackerIsCultivator = isCultivatorClass(attacker);
        boolean victimIsCultivator = isCultivatorClass(victim);

        // Cultivator-vs-cultivator: lock both sides.
        if (attackerIsCultivator && victimIsCultivator) {
            // Player on either side gets engaged + can trigger the visible feedback.
            if (attacker instanceof class_3222 pa) engage(pa);
            // Only player sides are engaged. A rogue-vs-rogue hit passes the check above but locks
            // nobody, and player-vs-rogue locks just the player.
            if (victim instanceof class_3222 pv) engage(pv);
            return;
        }
    }

    /**
     * Only the kind of entity matters, not cultivation progress.
     */
    private static boolean isCultivatorClass(class_1297 e) {
        // Real players always count — even if not yet "cultivating".
        if (e instanceof class_3222) return true;
        // Wild rogue cultivators are explicitly the cultivator class.
        if (e instanceof RogueCultivatorEntity) return true;
        return false;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Per-tick bookkeeping
    // ─────────────────────────────────────────────────────────────────────

    private static void onTick(MinecraftServer server) {
        long now = server.method_3780();

        // Tick-expire engagements; emit a fading-message once per player.
        ENGAGEMENT_END.entrySet().removeIf(entry -> {
            // Expiry uses now >= end, the exact complement of isEngaged's now < end, so an entry
            // is swept on the first tick it stops counting.
            if (now >= entry.getValue()) {
                // Players no longer online are dropped without a message and without a fade mark.
                class_3222 p = server.method_3760().method_14602(entry.getKey());
                // putIfAbsent makes the fade message print at most once per engagement. engage
                // clears the mark when a new fight starts.
                if (p != null && ALREADY_FADED.putIfAbsent(p.method_5667(), Boolean.TRUE) == null) {
                    p.method_7353(class_2561.method_43470("The spiritual lock fades.")
                        .method_27692(class_124.field_1080), true);
                }
                return true;
            }
            return false;
        });
        // The countdown is sent only on ticks divisible by 20, once a second. Expiry above still
        // runs every tick.
        if (now % HUD_REFRESH_INTERVAL != 0) return;
        // Show remaining engagement seconds on the action bar for engaged players.
        for (class_3222 player : server.method_3760().method_14571()) {
            int remaining = remainingTicks(player);
            if (remaining > 0) {
                // Rounds up so an engaged player never sees 0s: 160 ticks shows 8s, 21 shows 2s, 1
                // shows 1s.
                int seconds = (remaining + 19) / 20;
                player.method_7353(class_2561.method_43470("Qi-Lock: " + seconds + "s")
                    .method_27692(class_124.field_1065), true);
            }
        }
    }
}
