package peltavex.immortality.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.LawDomainSyncPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Maintains active Law Domains. While a practitioner holds their domain open, its Dao applies
 * effects to living entities within a radius set by the practitioner's major realm tier.
 * Upkeep drains qi every second; the domain collapses when qi runs dry or the Law's
 * comprehension no longer reaches Domain depth.
 */
public final class LawDomainManager {
    /**
     * Effects last 40 ticks but are reapplied on every 10th tick, so they overlap and never lapse
     * while the domain holds. The same period also spaces out the suppression warning.
     */
    private static final int EFFECT_REFRESH_TICKS = 40;

    /**
     * Each player holds at most one open domain, keyed by UUID; activating again replaces the Law.
     */
    private static final Map<UUID, Law> ACTIVE = new ConcurrentHashMap<>();

    private LawDomainManager() {}

    public static void init() {
        // Runs at the end of every server tick. All upkeep, collapse checks, effects and sync
        // happen there.
        ServerTickEvents.END_SERVER_TICK.register(LawDomainManager::tick);
    }

    public static boolean isActive(UUID id) {
        // ConcurrentHashMap stores no null values, so this is true exactly when the player has an
        // entry.
        return ACTIVE.getOrDefault(id, null) != null;
    }

    public static Law activeLaw(UUID id) {
        return ACTIVE.get(id);
    }

    /**
     * The Law this caster would project their domain around, or null if no Law has yet reached
     * Domain depth. Honors an explicitly declared {@link CultivationData#getPrimaryDao() primary
     * Dao} (or else the dominant Law) when it has itself reached Domain depth; otherwise falls
     * back to the first Law, in declaration order, that has.
     */
    public static Law projectableLaw(peltavex.immortality.cultivation.CultivationData data) {
        // The dominant Law is the baseline. A declared primary Dao replaces it only when its id
        // resolves to a Law; an unknown id keeps the dominant Law.
        Law primary = LawComprehension.dominantLaw(data);
        String chosen = data.getPrimaryDao();
        if (chosen != null && !chosen.isEmpty()) {
            Law c = Law.byId(chosen);
            if (c != null) primary = c;
        }
        // The preferred Law wins only if it has itself reached Domain depth. Otherwise declaration
        // order decides.
        if (primary != null && hasDomainDepth(data, primary)) {
            return primary;
        }
        for (Law law : Law.values()) {
            if (hasDomainDepth(data, law)) {
                return law;
            }
        }
        return null;
    }

    private static boolean hasDomainDepth(peltavex.immortality.cultivation.CultivationData data, Law law) {
        // Relies on LawDepth declaration order: DOMAIN and every constant declared after it
        // qualify.
        return LawComprehension.effectiveDepth(data, law).ordinal() >= LawDepth.DOMAIN.ordinal();
    }

    /**
     * Tiers below 8, and a missing realm (tier 0), give radius 0. Such a domain still pays upkeep
     * but applies no effects and is left out of the sync.
     */
    public static double radiusFor(class_3222 player) {
        int tier = tierOf(player);
        return switch (tier) {
            case 8  -> 10.0;
            case 9  -> 14.0;
            case 10 -> 18.0;
            case 11 -> 24.0;
            case 12 -> 30.0;
            case 13 -> 36.0;
            case 14 -> 40.0;
            default -> 0.0;
        };
    }

    public static void activate(class_3222 player, Law law) {
        // This method checks neither depth nor qi; the next tick enforces both.
        ACTIVE.put(player.method_5667(), law);
        class_3218 world = player.method_51469();
        // Slight upward float — the first sensation of entering the domain.
        player.method_18800(0, 0.35, 0);
        player.field_6037 = true;
        world.method_8396(null, player.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0F, 0.6F + 0.05F * law.ordinal());
        player.method_7353(class_2561.method_43470(law.hanzi + "域! Your " + law.displayName + " unfurls into a domain.")
                        .method_27692(class_124.field_1075),
                true);
        broadcast(player.method_5682());
    }

    public static void deactivate(class_3222 player, String message) {
        // Returns quietly when no domain was open, so repeated calls play no sound and send no
        // sync.
        if (ACTIVE.remove(player.method_5667()) == null) return;
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_19344, class_3419.field_15248, 0.8F, 0.8F);
        if (message != null) {
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1080), true);
        }
        broadcast(player.method_5682());
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Periodic work keys off now: multiples of 20 charge upkeep and broadcast, and multiples
        // of 10 apply effects.
        long now = server.method_3780();
        // Iterates a snapshot of the keys because deactivate and remove change ACTIVE inside the
        // loop.
        for (UUID id : new ArrayList<>(ACTIVE.keySet())) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                // An owner who cannot be found loses the domain silently. Clients learn of it at
                // the next broadcast on a multiple of 20.
                ACTIVE.remove(id);
                continue;
            }
            // Can be null if the entry was removed after the snapshot was taken; the check below
            // handles that.
            Law law = ACTIVE.get(id);
            var data = CultivationManager.get(player);
            // If the player's comprehension of this domain's Law no longer reaches Domain depth,
            // the domain collapses; this is checked every tick, not just at activation.
            if (law == null || !hasDomainDepth(data, law)) {
                deactivate(player, "Your grasp of the " + (law == null ? "law" : law.displayName)
                        + " can no longer hold the domain.");
                continue;
            }
            if (now % 20 == 0) {
                // Upkeep grows with tier, e.g. tier 10 costs 1 + 6 = 7 qi and tier 14 costs 9.4.
                double upkeep = 1.0 + tierOf(player) * 0.6;
                // When qi falls short, the domain collapses without charging the partial amount.
                if (data.getQi() < upkeep) {
                    deactivate(player, "Your qi runs dry — the " + law.displayName + " domain collapses.");
                    continue;
                }
                data.setQi(data.getQi() - upkeep);
            }
            if (now % 10 == 0) {
                applyEffects(player, law, now);
            }
        }
        // Sent once after the loop, so a single sync covers every removal and change made this
        // tick.
        if (now % 20 == 0) broadcast(server);
    }

    /**
     * Applies the Dao's domain effect to living entities inside the radius. The owner and other
     * players who are neither creative nor spectating count as allies; mobs count as foes.
     */
    private static void applyEffects(class_3222 owner, Law law, long now) {
        class_3218 world = owner.method_51469();
        double radius = radiusFor(owner);
        if (radius <= 0) return;
        // A nearby practitioner with deeper comprehension of the same Law smothers this domain.
        if (LawSuppression.isSuppressed(owner, law, radius + 8.0)) {
            // Effects run every 10 ticks, so limiting the warning to multiples of 40 shows it at
            // most every fourth call.
            if (now % EFFECT_REFRESH_TICKS == 0) {
                owner.method_7353(class_2561.method_43470("A deeper " + law.displayName
                                + " overwhelms yours — your domain falters.").method_27692(class_124.field_1061),
                        true);
            }
            return;
        }
        double r2 = radius * radius;
        // The box is a cube; the predicate below trims it to entities within radius squared, e.g.
        // 18 → 324.
        class_238 box = new class_238(owner.method_24515()).method_1014(radius);
        List<class_1309> foes = new ArrayList<>();
        List<class_1657> allies = new ArrayList<>();
        for (class_1309 e : world.method_8390(class_1309.class, box,
                le -> le.method_5805() && le.method_5858(owner) <= r2)) {
            // The owner is checked first, so the owner is always an ally. Living entities that are
            // neither players nor mobs land in neither list.
            if (e == owner) allies.add(owner);
            else if (e instanceof class_1657 p) {
                if (!p.method_7337() && !p.method_7325()) allies.add(p);
            }
            else if (e instanceof class_1308) foes.add(e);
        }

        switch (law) {
            // WATER: slows foes; extinguishes burning allies and aids them.
            case WATER -> {
                foes.forEach(f -> effect(f, class_1294.field_5909, 1));
                allies.forEach(a -> { if (a.method_5809()) a.method_5646(); effect(a, class_1294.field_5923, 0); });
            }
            // WOOD: regeneration for allies.
            case WOOD -> allies.forEach(a -> effect(a, class_1294.field_5924, 0));
            // FIRE: sets foes alight.
            case FIRE -> foes.forEach(f -> {
                f.method_5639(3);
                // the extra damage only lands while the foe has more than 2 health left
                if (f.method_6032() > 2.0F) f.method_5643(f.method_48923().method_48831(), 1.0F);
            });
            // EARTH: braces the owner; heavily slows foes.
            case EARTH -> {
                effect(owner, class_1294.field_5907, 0);
                foes.forEach(f -> effect(f, class_1294.field_5909, 2));
            }
            // THUNDER: affects foes and periodically strikes a random one with lightning.
            case THUNDER -> {
                foes.forEach(f -> effect(f, class_1294.field_5912, 0));
                // Lightning fires at most on every fourth effect pass, at one randomly chosen foe.
                if (now % 40 == 0 && !foes.isEmpty()) {
                    class_1309 target = foes.get(owner.method_59922().method_43048(foes.size()));
                    class_1538 bolt = new class_1538(class_1299.field_6112, world);
                    bolt.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
                    bolt.method_29498(false);
                    world.method_8649(bolt);
                }
            }
            // SPACE: resets the owner's void-step cooldown; slows and hinders foes.
            case SPACE -> {
                // Runs every 10 ticks, so the cooldown stays at zero for as long as the domain
                // holds.
                CultivationManager.get(owner).setVoidStepCooldownTicks(0);
                foes.forEach(f -> {
                    effect(f, class_1294.field_5909, 1);
                    effect(f, class_1294.field_5901, 1);
                });
            }
            // TIME: empowers the owner and maintains a local time dilation field.
            case TIME -> {
                effect(owner, class_1294.field_5904, 1);
                effect(owner, class_1294.field_5917, 1);
                // The key is the same on every call for this owner, and the field follows the
                // owner's current position and radius.
                TimeDilation.maintainField(
                        owner.method_5667() + ":domain", owner.method_5667(),
                        world.method_27983(), owner.method_23317(), owner.method_23318(),
                        owner.method_23321(), radius, 0.4f, 10);
            }
            // Other Laws have no domain field effect.
            default -> {}
        }
    }

    private static void effect(class_1309 e, class_6880<class_1291> effect, int amp) {
        e.method_6092(new class_1293(effect, EFFECT_REFRESH_TICKS, amp, false, false, true));
    }

    private static void broadcast(MinecraftServer server) {
        if (server == null) return;
        List<LawDomainSyncPayload.Entry> entries = new ArrayList<>();
        for (Map.Entry<UUID, Law> e : ACTIVE.entrySet()) {
            class_3222 owner = server.method_3760().method_14602(e.getKey());
            if (owner == null) continue;
            double r = radiusFor(owner);
            // Offline owners and owners with radius 0 are omitted. The payload goes to everyone
            // even when empty, so ended domains reach clients too.
            if (r > 0) entries.add(new LawDomainSyncPayload.Entry(e.getKey(), (float) r, e.getValue().color));
        }
        LawDomainSyncPayload payload = new LawDomainSyncPayload(entries);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static int tierOf(class_3222 player) {
        var data = CultivationManager.get(player);
        // A missing realm counts as tier 0.
        return data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
    }
}
