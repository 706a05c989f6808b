package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawComprehension;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.dao.LawSuppression;
import peltavex.immortality.network.SwordDomainSyncPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * The Metal-Dao <b>Sword Domain</b>. A Tier 8+ cultivator who has
 * comprehended the Dao of Metal to <i>Domain</i> depth can open a zone of
 * blade-law around themselves:
 *
 * <ul>
 *   <li>the radius grows with realm tier;</li>
 *   <li>while it stands, they may wield extra blades beyond their
 *       normal capacity;</li>
 *   <li>swords move faster inside it ({@link #SWORD_SPEED_MULT}).</li>
 * </ul>
 *
 * <p>Server state is behind the {@link #ACTIVE} toggle; the active set ships
 * to clients in a {@link SwordDomainSyncPayload} broadcast. Upkeep drains
 * Sword Qi; running dry, losing the comprehension, or being suppressed by a
 * deeper Dao of Metal drops the domain.
 */
public final class SwordDomainManager {

    /** Minimum major realm tier required for the domain. */
    private static final int MIN_TIER = 8;

    /** Sword Qi drained per second while the domain stands. */
    private static final double UPKEEP_PER_SECOND = 0.5;

    /** Sword speed multiplier inside a domain. */
    public static final double SWORD_SPEED_MULT = 1.7;

    /**
     * Only true is ever stored, so presence is what counts: isActive reads absence as false, and
     * deactivate tests remove's result for null.
     */
    private static final Map<UUID, Boolean> ACTIVE = new ConcurrentHashMap<>();

    private SwordDomainManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SwordDomainManager::tick);
    }

    public static boolean isActive(UUID id) {
        return ACTIVE.getOrDefault(id, false);
    }

    /** Domain radius from the owner's realm tier. */
    public static double radiusFor(class_3222 player) {
        // Tiers outside 8–14, including the 0 given for a missing realm, return 0; broadcast
        // leaves zero-radius owners out of the payload.
        return switch (tierOf(player)) {
            case 8 -> 12;
            case 9 -> 18;
            case 10 -> 25;
            case 11 -> 35;
            case 12 -> 42;
            case 13 -> 48;
            case 14 -> 50;
            default -> 0;
        };
    }

    /** Extra sword slots granted to the wielder while the domain is active. */
    public static int bonusCapacity(class_3222 player) {
        // Six extra slots, granted only while the domain is up and the tier still meets MIN_TIER.
        return isActive(player.method_5667()) && tierOf(player) >= MIN_TIER ? 6 : 0;
    }

    public static boolean hasMetalDomain(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // Compares ordinals, so this depends on LawDepth declaring shallower depths before DOMAIN
        // and deeper ones after it.
        return tierOf(player) >= MIN_TIER
                && LawComprehension.effectiveDepth(data, Law.METAL).ordinal()
                    >= LawDepth.DOMAIN.ordinal();
    }

    /** Toggle the domain. */
    public static void toggle(class_3222 player) {
        // Checked first, so turning the domain off never requires the comprehension.
        if (isActive(player.method_5667())) {
            deactivate(player, "Your Metal Domain recedes.");
            return;
        }
        if (!hasMetalDomain(player)) {
            player.method_7353(class_2561.method_43470(
                    "You must comprehend the Dao of Metal to its Domain depth "
                    + "\u2014 meditate amid mountains and ore until the blade's "
                    + "law is yours.").method_27692(class_124.field_1061), true);
            return;
        }
        // Marked active before the broadcast below, so the new owner is in the payload.
        ACTIVE.put(player.method_5667(), true);
        class_3218 world = player.method_51469();
        // Lift the player slightly off the ground.
        player.method_18800(0.0, 0.35, 0.0);
        player.field_6037 = true;
        world.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0F, 0.7F);
        player.method_7353(class_2561.method_43470("\u91d1\u57df! Your Metal Domain unfurls"
                + " \u2014 every blade answers faster.").method_27692(class_124.field_1075), true);
        broadcast(player.method_5682());
    }

    /** Drop the domain with a reason. Safe to call when already inactive. */
    public static void deactivate(class_3222 player, String message) {
        // A null from remove means the domain was not active. No sound, message or broadcast
        // follows, so repeat calls do nothing.
        if (ACTIVE.remove(player.method_5667()) == null) return;
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_19344, class_3419.field_15248, 0.8F, 0.8F);
        // A null message drops the domain silently.
        if (message != null) {
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1080), true);
        }
        broadcast(player.method_5682());
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Walks a snapshot of the keys, because deactivate and the remove below change ACTIVE
        // during the loop.
        for (UUID id : new ArrayList<>(ACTIVE.keySet())) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                // Offline owners are dropped without a broadcast of their own; the once-a-second
                // broadcast below publishes the change.
                ACTIVE.remove(id);
                continue;
            }
            // The else-if chain drops a domain for at most one reason per tick, and upkeep is
            // never charged for a domain dropped earlier in the chain. Suppression is checked 8
            // blocks past the radius, e.g. 25 + 8 = 33 at tier 10. Upkeep is charged every 20
            // ticks, so 0.5 per charge is 0.5 per second at 20 ticks per second; a failed spend
            // drops the domain.
            if (!hasMetalDomain(player)) {
                deactivate(player, "Your grasp of the Dao of Metal can no longer "
                        + "hold the domain.");
            } else if (LawSuppression.isSuppressed(player, Law.METAL, radiusFor(player) + 8)) {
                deactivate(player, "A deeper Dao of Metal overwhelms yours "
                        + "\u2014 your domain collapses.");
            } else if (server.method_3780() % 20 == 0
                    && !SwordQiPool.spend(player, UPKEEP_PER_SECOND)) {
                deactivate(player, "Your Sword Qi runs dry \u2014 the domain collapses.");
            }
        }
        // Re-broadcast the active set once a second.
        if (server.method_3780() % 20 == 0) broadcast(server);
    }

    private static void broadcast(MinecraftServer server) {
        if (server == null) return;
        List<SwordDomainSyncPayload.Entry> entries = new ArrayList<>();
        for (UUID id : ACTIVE.keySet()) {
            class_3222 owner = server.method_3760().method_14602(id);
            if (owner == null) continue;
            double r = radiusFor(owner);
            if (r > 0.0) entries.add(new SwordDomainSyncPayload.Entry(id, (float) r));
        }
        SwordDomainSyncPayload payload = new SwordDomainSyncPayload(entries);
        // Every player from method_14571 gets the same payload, so each client sees the full
        // active set, not just its own domain.
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static int tierOf(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // A null realm counts as tier 0, which fails every MIN_TIER check.
        return data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
    }
}
