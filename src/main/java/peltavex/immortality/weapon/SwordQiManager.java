package peltavex.immortality.weapon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.item.SpiritStoneItem;
import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.registry.ModItems;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * The sword-qi channel surface for sword wielders:
 *
 * <ul>
 *   <li><b>Melee hits</b> — a blade bound to someone else refuses the blow; the bound owner's
 *       hits earn artifact XP.</li>
 *   <li><b>Ritual</b> — sneak + right-click to recognize a blade, break another master's bind,
 *       mend it, or grade it up with a spirit stone, each for a share of max Qi.</li>
 *   <li><b>Qi wave</b> — a forward wave of sword qi paid from cultivation Qi; a heavy wave is
 *       wider, reaches further and knocks targets back. Hits and kills refill the shared
 *       {@link SwordQiPool}.</li>
 *   <li><b>Heavy charge</b> — a full charge with a bound blade fires a powered heavy wave and,
 *       when the sword-qi pool covers it, launches the command array forward.</li>
 *   <li><b>Rogue drops</b> — a slain rogue cultivator sometimes drops a spirit blade.</li>
 * </ul>
 */
public final class SwordQiManager {

    /** Heavy sword-qi wave range (before inscription reach bonus). */
    private static final double RANGE = 11.0;
    /** Tight scan used by the light attack — close-quarters only. */
    private static final double LIGHT_RANGE = 4.0;
    /**
     * Base half-width of the hit capsule around the look ray; heavy waves widen it by 1.7, so 1.4
     * becomes 2.38.
     */
    private static final double RADIUS = 1.4;
    /** A single wave draws this fraction of max Qi, scaled by its power. */
    private static final double QI_COST_FRACTION = 0.001;
    /** Recognition (sneak + right-click) drip costs this fraction of max Qi. */
    private static final double BIND_QI_FRACTION = 0.10;
    /** Other ritual costs, as fractions of max Qi. */
    private static final double GRADEUP_QI_FRACTION = 0.20;
    /**
     * With 1000 max Qi: recognition costs 100, grade-up 200, breaking a bind 350 and mending 50.
     */
    private static final double BREAKBIND_QI_FRACTION = 0.35;
    private static final double REPAIR_QI_FRACTION = 0.05;

    /**
     * Measured on the same per-player counter that is stored in LAST_FIRE, so eight of those ticks
     * must pass between waves.
     */
    private static final int COOLDOWN_TICKS = 8;
    private static final int XP_PER_HIT = 3;
    /** Sword qi a heavy charge spends from the pool to launch the command array. */
    private static final double HEAVY_SWORD_QI_COST = 15.0;
    /** Artifact level a blade needs before it can be graded up. */
    private static final int GRADEUP_MIN_LEVEL = 3;

    /**
     * Chance a slain rogue cultivator drops a spirit blade. The blade is bound to a stranger;
     * the killer claims it with the sneak-right-click ritual rather than on the kill itself.
     * (About 8% per kill.)
     */
    private static final double ROGUE_DROP_CHANCE = 0.08;

    /** Per-player tick of the last sword-qi wave, for the wave cooldown. */
    private static final Map<UUID, Integer> LAST_FIRE = new ConcurrentHashMap<>();

    /**
     * Static holder only; never instantiated.
     */
    private SwordQiManager() {}

    /**
     * Each call registers another set of listeners, so this should run once.
     */
    public static void init() {
        registerHitTracking();
        // Sneak + right-click with a sword in the main hand runs the blade ritual.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 held = player.method_5998(hand);
            // Only a server-side, main-hand, sneaking use of a sword by a server player starts the
            // ritual; every other use falls through to the return below with the stack untouched.
            if (!world.method_8608() && hand == class_1268.field_5808 && player.method_5715()
                    && held.method_7909() instanceof class_1829 && player instanceof class_3222 sp) {
                return ritual(sp, held);
            }
            return class_1271.method_22430(held);
        });
        // Every two seconds, a wielder holding a spirited blade they may wield gets a short
        // ambient status effect.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // 40 ticks is the two-second interval.
            if (server.method_3780() % 40 != 0) return;
            for (class_3222 sp : server.method_3760().method_14571()) {
                class_1799 held = sp.method_6047();
                if (!(held.method_7909() instanceof class_1829)) continue;
                if (!SpiritArtifact.grade(held).hasSpirit()) continue;
                if (!SpiritArtifact.canWield(held, sp.method_5667())) continue;
                // The 60-tick duration outlasts the 40-tick refresh interval, so the effect never
                // lapses while the blade stays in hand.
                sp.method_6092(new class_1293(class_1294.field_5924, 60, 0, true, false, true));
            }
        });
        registerRogueDrop();
    }

    /**
     * A fallen rogue cultivator sometimes drops a Treasure-grade spirit blade bound to a random
     * stranger, so it never belongs to whoever landed the killing blow. The killer claims it by
     * breaking the old bind through {@link #ritual}.
     */
    private static void registerRogueDrop() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity instanceof RogueCultivatorEntity rogue)) return;
            // Only a roll below ROGUE_DROP_CHANCE drops a blade; an equal or higher roll returns.
            if (rogue.method_59922().method_43057() >= ROGUE_DROP_CHANCE) return;

            class_1799 blade = new class_1799(ModItems.SPIRIT_SWORD);
            // A fresh master id so it never matches whoever landed the killing blow.
            SpiritArtifact.bindTo(blade, UUID.randomUUID(),
                "a fallen cultivator", SpiritArtifact.Grade.TREASURE);
            rogue.method_5775(blade);
        });
    }

    /**
     * Main-hand melee hits with a sword: a blade the attacker may not wield refuses the blow;
     * otherwise the hit may earn artifact XP.
     */
    private static void registerHitTracking() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Client-side or off-hand attacks return the same result as the end of this lambda,
            // leaving the attack to proceed.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;
            if (player instanceof class_3222 sp) {
                class_1799 stack = sp.method_6047();
                if (stack.method_7909() instanceof class_1829) {
                    if (!SpiritArtifact.canWield(stack, sp.method_5667())) {
                        sp.method_7353(class_2561.method_43470("The blade rejects your hand \u2014 it is bound to "
                                + SpiritArtifact.ownerName(stack) + ".").method_27692(class_124.field_1061), true);
                        // Returning here also skips grantHitXp, so a rejected blow never earns XP.
                        return class_1269.field_5814;
                    }
                    // Reached only after the wield check; grantHitXp still rejects anyone but the
                    // bound owner, including wielders of an unbound blade.
                    grantHitXp(sp, stack);
                }
            }
            return class_1269.field_5811;
        });
    }

    // ---------------------------------------------------------------- sword-qi wave (basic model)

    /**
     * Fired for a swing at the air. {@code heavy} asks for the wider, harder-hitting, knocking
     * wave, which only a bound blade delivers (see {@link #fireSlash}).
     */
    public static void airSwing(class_3222 sp, boolean heavy) {
        class_1799 stack = sp.method_6047();
        if (!(stack.method_7909() instanceof class_1829)) return;
        // Control is yours or nothing: a stray blade refuses you, no more qi-wave.
        if (!SpiritArtifact.canWield(stack, sp.method_5667())) return;
        fireSlash(sp, stack, heavy);
    }

    /**
     * The heavy release: a full charge with a bound blade fires a powered heavy wave and gives
     * the wielder a slight upward lift. If the sword-qi pool covers {@link #HEAVY_SWORD_QI_COST},
     * the command array is launched forward as well.
     */
    public static void heavyCharge(class_3222 sp, float charge) {
        class_1799 stack = sp.method_6047();
        if (!(stack.method_7909() instanceof class_1829)) return;
        if (!SpiritArtifact.canWield(stack, sp.method_5667())) {
            sp.method_7353(class_2561.method_43470("The blade rejects your hand — it is bound to "
                    + SpiritArtifact.ownerName(stack) + ".").method_27692(class_124.field_1061), true);
            return;
        }
        // Checked after the wield test, so a stranger sees the rejection message even on a partial
        // charge.
        if (charge < 0.95f) return; // the release only fires on a full charge
        // Only a conscious (bound) blade responds to the will to unleash the strike.
        if (!SpiritArtifact.isBound(stack)) {
            sp.method_7353(class_2561.method_43470("Recognize the blade as your own (认主) before it will unleash a heavy strike.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        // Paid before the wave fires: the array only joins in when the sword-qi pool covers it.
        boolean detonateArray = SwordQiPool.spend(sp, HEAVY_SWORD_QI_COST);
        // Power 2.4 scales both the Qi cost and the damage; with 1000 max Qi the wave costs 2.4
        // Qi, against 1.9 for a plain heavy wave.
        fireSlashPowered(sp, stack, 2.4, /*heavy*/ true);
        class_3218 world = sp.method_51469();
        sp.method_18800(0.0, 0.16, 0.0);
        sp.field_6037 = true;
        world.method_8396(null, sp.method_24515(), class_3417.field_15016,
                class_3419.field_15248, 1.2f, 0.7f);
        // Launch the command array in the same moment as the heavy wave.
        if (detonateArray) SwordArrayManager.launchAllForward(sp);
    }

    /**
     * One wave of concentrated qi: the light attack uses a short range and tight radius; the
     * heavy one (bound blades only) a long range, wide radius, more power and knockback.
     */
    public static void fireSlash(class_3222 sp, class_1799 stack, boolean heavy) {
        // An unbound blade always fires the light wave, even when a heavy one was asked for.
        boolean hv = heavy && SpiritArtifact.isBound(stack);
        // Power 1.9 for a heavy wave; a light wave uses the base 1.0.
        fireSlashPowered(sp, stack, hv ? 1.9 : 1.0, hv);
    }

    /**
     * The qi wave. {@code power} scales both the Qi cost and the damage; {@code wide} selects
     * the heavy scan, knockback and effects.
     */
    private static void fireSlashPowered(class_3222 sp, class_1799 stack, double power, boolean wide) {
        class_3218 world = sp.method_51469();
        // On cooldown: no wave.
        int now = sp.field_6012;
        Integer last = LAST_FIRE.get(sp.method_5667());
        // A missing entry means the player has not fired yet, and one above the age means the age
        // restarted (a respawn); neither holds a cooldown.
        if (last != null && now >= last && now - last < COOLDOWN_TICKS) return;
        // A cultivation too low for the blade's grade makes its qi lash back at the wielder.
        CultivationData data = CultivationManager.get(sp);
        // A null realm counts as tier 0.
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        if (!SpiritArtifact.canChannel(stack, tier)) {
            // Backlash starts the cooldown too, so it cannot repeat on every tick; it draws no Qi.
            LAST_FIRE.put(sp.method_5667(), now);
            sp.method_5643(world.method_48963().method_48831(), 4.0f);
            sp.method_7353(class_2561.method_43470("The blade's grade overwhelms your cultivation — its qi lashes back!")
                    .method_27692(class_124.field_1061), true);
            world.method_14199(class_2398.field_11209, sp.method_23317(), sp.method_23323(0.7), sp.method_23321(), 12,
                    0.3, 0.4, 0.3, 0.1);
            return;
        }
        // The blade draws on YOUR cultivation — dry well, dry blade.
        double cost = CultivationManager.getMaxQiOf(data) * QI_COST_FRACTION * power;
        // Short Qi gives no wave, no message and no cooldown.
        if (data.getQi() < cost) return;
        data.setQi(data.getQi() - cost);
        CultivationManager.markDirtyAndSync(sp);
        // The cooldown starts only once the cost is paid.
        LAST_FIRE.put(sp.method_5667(), now);

        float atk = (float) sp.method_45325(class_5134.field_23721);
        // Attack 10 gives max(2, 6) = 6; with unit multipliers and power 1.9 that is 11.4, plus
        // the flat bonus. Any attack below about 3.33 is floored at 2.
        float dmg = (float) (Math.max(2f, atk * 0.6f) * SpiritArtifact.damageMultiplier(stack)
                * SpiritArtifact.inscriptionDamageMult(stack) * power)
                + SpiritArtifact.inscriptionOnHitBonus(stack);
        // Heavy strikes sweep a wider arc and reach longer; only they get the inscription
        // reach bonus.
        double radius = RADIUS * (wide ? 1.7 : 1.0);
        // The light wave has a fixed 4-block reach; only heavy waves add the inscription bonus.
        double reach = wide ? RANGE + SpiritArtifact.inscriptionRangeBonus(stack) : LIGHT_RANGE;
        // Lightning Affinity throws electric sparks over every struck target.
        boolean lightning = SpiritArtifact.hasInscription(stack, SwordInscription.LIGHTNING_AFFINITY);
        // Sword-qi carries the dominant Elemental Root's signature — computed once per fire and
        // reused for every per-target hit FX in the loop below.
        int shotElement = elementOf(data);

        // Scan a box along the look ray, then keep only targets inside the capsule around it.
        class_243 eye = sp.method_33571();
        // along is treated as a distance along the ray, so dir must stay unit length.
        class_243 dir = sp.method_5828(1f).method_1029();
        // The box only pre-filters; the capsule test in the loop decides what is hit.
        class_238 scan = new class_238(
                eye, eye.method_1019(dir.method_1021(reach))).method_1014(radius);
        // Parasitic heal accumulates over the sweep — landed once per wave, not once per mob.
        float healed = 0f;
        float lifesteal = SpiritArtifact.lifestealFraction(stack);
        // Landed hits and kills refill the sword-qi pool after the sweep.
        boolean hitAny = false;
        boolean killedAny = false;
        for (class_1297 e : world.method_8333(sp, scan,
                t -> FlyingSwordTargeting.isValidHomingTarget(sp, t))) {
            // Distances are measured from the target's mid-height.
            class_243 center = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            double along = center.method_1020(eye).method_1026(dir);
            // Targets behind the eye or past the reach are skipped, even if inside the box.
            if (along < 0 || along > reach) continue;
            class_243 closest = eye.method_1019(dir.method_1021(along));
            // Perpendicular distance against the radius plus half the target's width; a 0.6-wide
            // target at radius 1.4 is hit within 1.7.
            if (center.method_1022(closest) > radius + e.method_17681() * 0.5) continue;
            class_1309 living = (class_1309) e;
            living.method_5643(world.method_48963().method_48815(sp, sp), dmg);
            if (lightning) {
                world.method_14199(class_2398.field_29644,
                        living.method_23317(), living.method_23323(0.7), living.method_23321(),
                        8, 0.2, 0.3, 0.2, 0.1);
            }
            hitAny = true;
            // Knockback scales with power: 0.6 for power 1.0, 1.14 for 1.9 and 1.44 for 2.4.
            if (wide) living.method_6005(0.6 * power,
                    -dir.field_1352, -dir.field_1350); // heavy sweep shoves them back
            // Parasitic heal: the wave drinks the qi it wounds.
            healed += dmg * lifesteal;
            // Hit FX in the cultivator's elemental signature.
            world.method_14199(elementParticle(shotElement),
                    living.method_23317(), living.method_23323(0.6), living.method_23321(),
                    10, 0.25, 0.3, 0.25, 0.02);
            // Checked after the damage, so only targets felled by this wave count as kills.
            if (!living.method_5805()) {
                // A death burst in the element's own colours.
                killedAny = true;
                world.method_14199(elementParticle(shotElement),
                        living.method_23317(), living.method_23323(0.6), living.method_23321(),
                        30, 0.4, 0.5, 0.4, 0.12);
                world.method_8396(null, living.method_24515(),
                        class_3417.field_15016,
                        class_3419.field_15248, 0.7f, 1.6f);
            }
        }
        // The accumulated heal is applied once, after the sweep.
        if (healed > 0) sp.method_6025(healed);

        // Gains come once per wave, however many targets are struck or killed; a heavy wave
        // felling three gains 5 + 10 = 15.
        if (hitAny) SwordQiPool.add(sp, wide ? SwordQiPool.GAIN_HEAVY_HIT : SwordQiPool.GAIN_LIGHT_HIT);
        if (killedAny) SwordQiPool.add(sp, SwordQiPool.GAIN_KILL);

        // The visible wave: a streak of qi along the reach (denser for heavy waves), then the
        // crack of release.
        for (double d = 1.0; d < reach; d += 0.6) {
            class_243 p = eye.method_1019(dir.method_1021(d));
            world.method_14199(class_2398.field_11227,
                    p.field_1352, p.field_1351, p.field_1350, wide ? 2 : 1, 0.08, 0.08, 0.08, 0.0);
        }
        world.method_8396(null, sp.method_24515(), class_3417.field_14706,
                class_3419.field_15248, wide ? 1.1f : 0.8f, wide ? 0.9f : 1.3f);
    }

    // ----------------------------------------------------------------- xp

    /**
     * Only the bound owner earns artifact XP from hits; anyone else, or an unbound blade,
     * gets none.
     */
    private static void grantHitXp(class_3222 sp, class_1799 stack) {
        UUID owner = SpiritArtifact.owner(stack);
        // A null owner means the blade is unbound.
        if (owner == null || !owner.equals(sp.method_5667())) return;
        int before = SpiritArtifact.level(stack);
        int after = SpiritArtifact.addXp(stack, XP_PER_HIT);
        // The message shows only when addXp raised the level.
        if (after > before) {
            sp.method_7353(class_2561.method_43470("Your bound sword grows keener — Artifact Lv " + after + ".")
                    .method_27692(class_124.field_1065), true);
        }
    }

    // ----------------------------------------------------------------- sneak+RMB ritual

    /**
     * One sneak + right-click, several outcomes — chosen by the blade's state and the wielder:
     * recognize (unbound, wielder past Mortal) → break the bind (bound to another) → mend
     * (damaged) → grade up (consumes a spirit stone) → already peak.
     */
    private static class_1271<class_1799> ritual(class_3222 sp, class_1799 stack) {
        // Order matters: the break-bind branch precedes mending, so a non-owner cannot mend or
        // grade up another master's blade.
        CultivationData data = CultivationManager.get(sp);
        double maxQi = CultivationManager.getMaxQiOf(data);

        // Recognize: first sneak+RMB teaches the blade your qi and binds it to you.
        if (!SpiritArtifact.isBound(stack)) {
            if (data.getRealm() == CultivationRealm.MORTAL) {
                sp.method_7353(class_2561.method_43470("You must reach the Condensation stage before a blade will recognize you as master.")
                        .method_27692(class_124.field_1061), true);
                return class_1271.method_22431(stack);
            }
            return spend(sp, data, maxQi * BIND_QI_FRACTION, stack, () -> {
                SpiritArtifact.bind(stack, sp);
                sp.method_7353(class_2561.method_43470("You drip essence onto the blade — it recognizes you as its master.")
                        .method_27692(class_124.field_1075), false);
                sound(sp, class_3417.field_15119, 1.2f);
            });
        }

        // Breakbind: a bound blade you cannot wield — spend heavy Qi to unbind it.
        if (!SpiritArtifact.canWield(stack, sp.method_5667())) {
            // After this the blade is unbound, so claiming it takes a second ritual; the two
            // together cost 0.45 of max Qi.
            return spend(sp, data, maxQi * BREAKBIND_QI_FRACTION, stack, () -> {
                SpiritArtifact.unbind(stack);
                sp.method_7353(class_2561.method_43470("You grind away the old master's imprint — the blade is yours to claim.")
                        .method_27692(class_124.field_1076), false);
                sound(sp, class_3417.field_16865, 0.8f);
            });
        }

        // Mend: a damaged blade mends first, before any grade-up offer.
        if (stack.method_7986()) {
            return spend(sp, data, maxQi * REPAIR_QI_FRACTION, stack, () -> {
                stack.method_7974(0);
                sp.method_7353(class_2561.method_43470("Qi flows through the blade, mending every nick.")
                        .method_27692(class_124.field_1060), true);
                sound(sp, class_3417.field_14559, 1.4f);
            });
        }

        // Grade up: needs the next grade's realm tier, enough artifact level, and a spirit stone.
        SpiritArtifact.Grade current = SpiritArtifact.grade(stack);
        SpiritArtifact.Grade next = current.next();
        // next() returning the same grade marks the top grade.
        if (next == current) {
            sp.method_7353(class_2561.method_43470("The blade is already a peerless Immortal Artifact.")
                    .method_27692(class_124.field_1065), true);
            return class_1271.method_22431(stack);
        }
        int realmTier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        // Both the realm tier and GRADEUP_MIN_LEVEL gate grade-up; either shortfall shows the same
        // message.
        if (realmTier < next.minRealmTier || SpiritArtifact.level(stack) < GRADEUP_MIN_LEVEL) {
            sp.method_7353(class_2561.method_43470("Your cultivation is too shallow to refine it to " + next.display + ".")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        // A spirit stone feeds the rung — hold one anywhere in your pack (it is consumed).
        int stoneSlot = findSpiritStoneSlot(sp);
        if (stoneSlot < 0) {
            sp.method_7353(class_2561.method_43470("Hold a spirit stone to feed the blade and refine its grade.")
                    .method_27692(class_124.field_1080), true);
            return class_1271.method_22431(stack);
        }
        return spend(sp, data, maxQi * GRADEUP_QI_FRACTION, stack, () -> {
            // Takes one stone from the slot found before the Qi check.
            sp.method_31548().method_5438(stoneSlot).method_7934(1);
            SpiritArtifact.Grade now = SpiritArtifact.gradeUp(stack);
            sp.method_7353(class_2561.method_43470("The spirit stone melts into the blade — refined to " + now.display + "!")
                    .method_27692(class_124.field_1076), false);
            sound(sp, class_3417.field_23116, 1.0f);
        });
    }

    /**
     * Checks and draws a Qi cost, then runs the action. Fails with a message when the Qi
     * is short.
     */
    private static class_1271<class_1799> spend(class_3222 sp, CultivationData data,
                                                double cost, class_1799 stack, Runnable action) {
        // On failure no Qi is taken and the action does not run.
        if (data.getQi() < cost) {
            sp.method_7353(class_2561.method_43470("Not enough Qi.")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        data.setQi(data.getQi() - cost);
        CultivationManager.markDirtyAndSync(sp);
        action.run();
        return class_1271.method_22427(stack);
    }

    /** Slot index of the first Spirit Stone in the player's pack (-1 if none). */
    private static int findSpiritStoneSlot(class_3222 sp) {
        class_1661 inv = sp.method_31548();
        // Every inventory slot is searched, not just the hotbar.
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_7909() instanceof SpiritStoneItem) return i;
        }
        return -1;
    }

    /** Index of the dominant Elemental Root (0 when there is none). */
    private static int elementOf(CultivationData data) {
        CultivationRoots.Element dom = CultivationRoots.dominant(data.getRootStrengths());
        // No dominant root maps to 0, the same index as the first element, so both get the same
        // particle.
        return dom == null ? 0 : dom.ordinal();
    }

    /** Signature particle for a sword-qi strike, chosen by the dominant element's index. */
    private static class_2394 elementParticle(int element) {
        // Index 0 and any index above 4 use the default particle.
        return switch (element) {
            case 1 -> class_2398.field_11211;
            case 2 -> class_2398.field_22246;
            case 3 -> class_2398.field_11240;
            case 4 -> class_2398.field_11205;
            default -> class_2398.field_11207;
        };
    }

    /**
     * Plays at the player's position, fixed volume 0.9.
     */
    private static void sound(class_3222 sp, class_3414 e, float pitch) {
        sp.method_51469().method_8396(null, sp.method_24515(), e, class_3419.field_15248, 0.9f, pitch);
    }
}
