package peltavex.immortality.technique;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Retaliation buffs that fire when the buffed player takes hurt: thorn armor,
 * kinetic armor, spirit bells, and their kin; and erosion, which fires when the
 * buffed player deals it.
 *
 * <p>Retaliation against the attacker only happens when the damage source has
 * a living attacker.</p>
 */
final class ReactiveBuffs {

    enum Kind {
        /** Reflect flat damage onto attackers. power = flat damage. */
        THORNS,
        /** Counter-burst for half the hit; consumes on trigger. power = unused. */
        KINETIC,
        /** Shockwave knockback + damage to nearby enemies on each hit. power = damage. */
        BELL,
        /** Heals nearby allies when the buffed player is struck. power = heal amount. */
        VITALITY,
        /** Restores Qi per hit taken. power = Qi fraction restored. */
        AQUA_REFLEX,
        /** Lingering cold on whoever hits you. power = freeze ticks. */
        FROST,
        /** Wears the armor of whatever the buffed player hits. power = durability lost per piece. */
        EROSION
    }

    private record Entry(long expiryTick, double power) {}

    /**
     * Per player, one entry per kind; expired entries are pruned only when that player takes
     * damage.
     */
    private static final Map<UUID, EnumMap<Kind, Entry>> ACTIVE = new HashMap<>();

    /** True while a bell shockwave is dealing its damage, so bells do not set each other off. */
    private static boolean bellFiring;

    private ReactiveBuffs() {}

    static void init() {
        // The handler always returns true, so these buffs never cancel a hit; they only react to
        // it.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(ReactiveBuffs::onDamage);
    }

    static void activate(class_3222 player, Kind kind, int durationTicks, double power) {
        long expiry = player.method_51469().method_8510() + durationTicks;
        // Re-activating a kind replaces its entry, resetting both expiry and power.
        ACTIVE.computeIfAbsent(player.method_5667(), k -> new EnumMap<>(Kind.class))
                .put(kind, new Entry(expiry, power));
    }

    private static boolean onDamage(class_1309 entity, class_1282 source, float amount) {
        // Erosion rides the buffed player's own blows, whoever they land on.
        if (source.method_5529() instanceof class_3222 striker && ACTIVE.containsKey(striker.method_5667())) {
            Entry erosion = ACTIVE.get(striker.method_5667()).get(Kind.EROSION);
            if (erosion != null && striker.method_51469().method_8510() < erosion.expiryTick()) {
                EarthPathAbilities.corrodeArmor(entity, (int) erosion.power());
            }
        }
        if (!(entity instanceof class_3222 player)) {
            return true;
        }
        EnumMap<Kind, Entry> buffs = ACTIVE.get(player.method_5667());
        if (buffs == null || buffs.isEmpty()) {
            return true;
        }
        class_3218 world = player.method_51469();
        long now = world.method_8510();
        // Prune before reacting so an expired buff never fires; an empty map is then removed.
        buffs.entrySet().removeIf(e -> now >= e.getValue().expiryTick());
        if (buffs.isEmpty()) {
            ACTIVE.remove(player.method_5667());
            return true;
        }

        class_1309 attacker = source.method_5529() instanceof class_1309 la ? la : null;

        Entry thorns = buffs.get(Kind.THORNS);
        if (thorns != null && attacker != null) {
            attacker.method_5643(world.method_48963().method_48831(), (float) thorns.power());
            world.method_14199(class_2398.field_11211, attacker.method_23317(), attacker.method_23323(0.6),
                    attacker.method_23321(), 8, 0.3, 0.4, 0.3, 0.02);
        }

        Entry kinetic = buffs.get(Kind.KINETIC);
        if (kinetic != null && attacker != null) {
            // Hits back for half the incoming amount, e.g. 10 damage returns 5.
            attacker.method_5643(world.method_48963().method_48831(), amount * 0.5f);
            world.method_14199(class_2398.field_11205, attacker.method_23317(), attacker.method_23323(0.6),
                    attacker.method_23321(), 14, 0.3, 0.4, 0.3, 0.15);
            AbilityUtil.sound(world, player.method_24515(),
                    class_3417.field_14833, 0.6f, 1.6f);
            // Consumed after the first triggering hit, so it fires at most once per activation.
            buffs.remove(Kind.KINETIC);
        }

        Entry bell = buffs.get(Kind.BELL);
        // Fires even without a living attacker, striking every non-allied living entity within 4
        // blocks.
        if (bell != null && !bellFiring) {
            bellFiring = true;
            try {
                for (class_1309 foe : AbilityUtil.enemiesAround(world, player, 4.0)) {
                    foe.method_5643(world.method_48963().method_48831(), (float) bell.power());
                    class_243 push = foe.method_19538().method_1020(player.method_19538()).method_1029();
                    // Pushes outward from the player: 0.8 horizontally per unit direction plus 0.2
                    // upward.
                    foe.method_5762(push.field_1352 * 0.8, 0.2, push.field_1350 * 0.8);
                    foe.field_6037 = true;
                }
            } finally {
                bellFiring = false;
            }
            world.method_14199(class_2398.field_38908, player.method_23317(), player.method_23323(0.6),
                    player.method_23321(), 1, 0, 0, 0, 0);
            AbilityUtil.sound(world, player.method_24515(),
                    class_3417.field_19167, 0.9f, 0.9f);
        }

        Entry vitality = buffs.get(Kind.VITALITY);
        if (vitality != null) {
            for (class_3222 ally : AbilityUtil.alliesAround(world, player, 8.0)) {
                // alliesAround always includes the caster, who is skipped so only others are
                // healed.
                if (ally == player) {
                    continue;
                }
                ally.method_6025((float) vitality.power());
            }
            world.method_14199(class_2398.field_11224, player.method_23317(), player.method_23323(1.0),
                    player.method_23321(), 6, 0.5, 0.4, 0.5, 0);
        }

        Entry reflex = buffs.get(Kind.AQUA_REFLEX);
        if (reflex != null) {
            AbilityUtil.restoreQi(player, reflex.power());
            world.method_14199(class_2398.field_11202, player.method_23317(), player.method_23323(0.6),
                    player.method_23321(), 10, 0.4, 0.4, 0.4, 0.05);
        }

        Entry frost = buffs.get(Kind.FROST);
        if (frost != null && attacker != null) {
            // Adds to the attacker's existing value, so repeated hits stack.
            attacker.method_32317(attacker.method_32312() + (int) frost.power());
            AbilityUtil.effect(attacker, class_1294.field_5909, 80, 2);
            world.method_14199(class_2398.field_28013, attacker.method_23317(), attacker.method_23323(0.6),
                    attacker.method_23321(), 12, 0.3, 0.4, 0.3, 0.02);
        }

        return true;
    }
}
