package peltavex.immortality.cultivation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import peltavex.immortality.mob.MobRealm;
import peltavex.immortality.mob.MobScalingManager;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Qi Pressure (气压) — realm suppression projected as an aura.
 *
 * <p>While channeling, the caster projects an aura whose <em>radius</em> scales
 * with realm power, and every mob or player <em>inside it</em> whose realm is
 * lower gets crushed with a strength set by the realm gap. The range check is a
 * true 3D-ball test. Two cultivators in the same realm pressure nothing.
 *
 * <p>Holding the aura drains qi every tick, as a fraction of the caster's
 * maximum qi; the release ends when qi runs dry.
 */
public final class QiPressure {
    /**
     * Static helpers only; never instantiated.
     */
    private QiPressure() {}

    /** Largest aura radius, reached at the top realm. */
    public static final double MAX_RADIUS = 32.0;
    private static final double MIN_RADIUS = 4.0;
    /** Duration of each applied effect; reapplied every tick, so effects fade shortly after a release. */
    private static final int EFFECT_REFRESH_TICKS = 30;
    /** Qi drained per tick, as a fraction of max qi. */
    private static final double QI_COST_PER_TICK_FRACTION = 0.00025;
    private static final double MIN_QI_COST_PER_TICK = 1.0;

    /** Channelers by UUID — in-memory; a restart simply ends the release. */
    private static final Set<UUID> CHANNELING = new HashSet<>();

    /**
     * Tier-space power of an entity: players by their realm and substage,
     * mobs by their {@code MobRealm} tier tag (untagged mobs count as 0).
     */
    public static int powerOf(class_1309 entity) {
        if (entity instanceof class_3222 player) {
            CultivationData d = CultivationManager.get(player);
            // Players are mapped into the mob tier scale so both kinds of entity compare on one
            // power axis.
            return MobRealm.fromPlayerRealm(d.getRealm(), d.getSubstage()).tier();
        }
        MobRealm mr = MobScalingManager.readTier(entity);
        return mr == null ? 0 : mr.tier();
    }

    /** Pressure strength for the power gap between caster and target. */
    private static int tierForGap(int gap) {
        // Gap 1–5 gives strength 1, 6–11 gives 2, and 12 or more gives 3. A zero or negative gap
        // gives 0.
        if (gap >= 12) return 3;
        if (gap >= 6) return 2;
        if (gap >= 1) return 1;  // any gap at all — even one-tier pairs feel the squeeze
        return 0;                // equal or higher realm: pressure is nothing
    }

    /** Aura radius scales with strength: from {@value #MIN_RADIUS} at the lowest tier up to {@link #MAX_RADIUS}. */
    public static double radiusForPower(int power) {
        int maxTier = MobRealm.values().length;
        // Power is clamped to [1, maxTier]. Power 1 and below (including untagged mobs at 0) gets
        // 4 blocks, maxTier gets 32, and a power halfway between gets 18.
        double t = (Math.max(1, Math.min(maxTier, power)) - 1) / (double) (maxTier - 1);
        return MIN_RADIUS + t * (MAX_RADIUS - MIN_RADIUS);
    }

    public static boolean isChanneling(UUID playerUuid) {
        return CHANNELING.contains(playerUuid);
    }

    /** Explicit on/off. */
    public static void setChanneling(class_3222 player, boolean active) {
        if (active) start(player);
        else stop(player, true);
    }

    private static void start(class_3222 player) {
        // Starting again while active does nothing: no second burst or message.
        if (CHANNELING.contains(player.method_5667())) return;
        CultivationData data = CultivationManager.get(player);
        if (!data.isRootsAwakened()) {
            player.method_7353(class_2561.method_43470("§cYou must awaken your roots before you can exert qi pressure."), true);
            return;
        }
        // Only checks for some qi here. The per-tick cost in tick ends the release once it can't
        // be paid.
        if (data.getQi() <= 0) {
            player.method_7353(class_2561.method_43470("§cNot enough qi to release your pressure."), true);
            return;
        }
        CHANNELING.add(player.method_5667());
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_38830, class_3419.field_15248, 1.3f, 0.55f);
        world.method_14199(class_2398.field_38908, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0, 0, 0, 0);
        QiVisuals.burstAura(player, radiusForPower(powerOf(player)));
        player.method_7353(class_2561.method_43470("§dYou unleash your qi pressure §7— hold to keep it up."), true);
    }

    private static void stop(class_3222 player, boolean notify) {
        // Returns true only if the player was channeling, so the message is shown at most once.
        // Dead players get no message.
        if (CHANNELING.remove(player.method_5667()) && notify && player.method_5805()) {
            player.method_7353(class_2561.method_43470("§7You rein in your aura."), true);
        }
    }

    /** Called every server tick; the per-tick pressure logic is cheap by design. */
    public static void tick(MinecraftServer server) {
        if (CHANNELING.isEmpty()) return;
        int ticks = server.method_3780();
        // At 20 ticks per second this is once per second.
        boolean damageTick = ticks % 20 == 0; // crushing damage is 1 Hz; effects every tick
        Iterator<UUID> it = CHANNELING.iterator();
        while (it.hasNext()) {
            class_3222 player = server.method_3760().method_14602(it.next());
            // Players who are gone, removed, dead or fail the last check are dropped through the
            // iterator, keeping the loop valid.
            if (player == null || player.method_31481() || !player.method_5805() || player.method_7325()) {
                it.remove();
                continue;
            }
            CultivationData data = CultivationManager.get(player);
            if (!data.isRootsAwakened()) {
                it.remove();
                continue;
            }
            // For example, max qi 10,000 costs 2.5 per tick (50 per second). Max qi 2,000 would
            // cost 0.5, so the 1.0 floor applies (20 per second).
            double cost = Math.max(MIN_QI_COST_PER_TICK, CultivationManager.getMaxQiOf(data) * QI_COST_PER_TICK_FRACTION);
            // A failed payment ends the release before that tick's pulse.
            if (!CultivationManager.tryConsumeQi(player, cost)) {
                it.remove();
                player.method_7353(class_2561.method_43470("§7Your qi runs dry — the pressure dissipates."), true);
                continue;
            }
            channelPulse(player, ticks, damageTick);
        }
    }

    private static void channelPulse(class_3222 player, int ticks, boolean damageTick) {
        int myPower = powerOf(player);
        double radius = radiusForPower(myPower);
        double r2 = radius * radius;
        class_3218 world = player.method_51469();
        // The cube only pre-filters candidates. The ball test below decides.
        class_238 box = new class_238(player.method_24515()).method_1014(radius);
        for (class_1309 e : world.method_8390(class_1309.class, box,
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308 || le instanceof class_1657))) {
            if (e instanceof class_3222 tp && (tp.method_7337() || tp.method_7325())) continue; // creative/spectator players are immune
            if (e.method_5858(player) > r2) continue; // 3D-ball mode: full Euclidean distance
            // Untagged mobs have power 0, so any caster with power 1 or more presses them.
            int tier = tierForGap(myPower - powerOf(e));
            if (tier <= 0) continue; // equal or higher realm: pressure is nothing
            applyPressure(e, tier, damageTick);
        }
        // Hum every 40 ticks (2 s) while held.
        if (ticks % 40 == 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15248, 0.8f, 0.5f);
        }
    }

    private static void applyPressure(class_1309 e, int tier, boolean damageTick) {
        // The first effect's amplifier is 1, 3 or 6 by strength.
        int slow = switch (tier) { case 1 -> 1; case 2 -> 3; default -> 6; };
        addEffect(e, class_1294.field_5909, slow);
        addEffect(e, class_1294.field_5901, tier >= 2 ? 2 : 0);
        if (tier >= 2) addEffect(e, class_1294.field_5911, tier >= 3 ? 1 : 0);
        if (tier >= 3) {
            // Strongest pressure: pin the target to the ground.
            addEffect(e, class_1294.field_5916, 0);
            addEffect(e, class_1294.field_38092, 0);
            addEffect(e, class_1294.field_5913, 200);
            class_243 v = e.method_18798();
            // Horizontal motion is zeroed and the downward speed is at least 0.35, reapplied every
            // tick.
            e.method_18800(0, Math.min(v.field_1351, -0.35), 0);
            e.field_6037 = true;
            e.field_6017 = 0; // cancel banked fall distance so a later release can't detonate
            // Only at 1 Hz and only above 2 health, leaving margin for the 1.0 hit.
            if (damageTick && e.method_6032() > 2.0f) {
                e.method_5643(e.method_48923().method_48831(), 1.0f); // spirit-body friction; can never kill
            }
        }
    }

    private static void addEffect(class_1309 e, class_6880<class_1291> effect, int amplifier) {
        // A 30-tick duration refreshed every tick, so effects linger up to 1.5 s after release.
        e.method_6092(new class_1293(effect, EFFECT_REFRESH_TICKS, amplifier, false, false, true));
    }

    /** Cleanup when a player logs out. */
    public static void clear(UUID playerUuid) {
        // Silent removal, unlike stop with a notice.
        CHANNELING.remove(playerUuid);
    }
}
