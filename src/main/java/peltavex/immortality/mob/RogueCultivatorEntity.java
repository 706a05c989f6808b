/*
 * Defines a hostile mob that rolls three tracked values when it spawns: a body-shape flag, an
 * element ordinal and a faction ordinal. These values are saved to and restored from NBT, and they
 * drive both its target selection and its spells. On each server tick it lowers a cast cooldown
 * and runs a flight state machine once its lazily cached tier reaches R8. While flying it steers
 * its own velocity, and when a live target is within 24 blocks it dispatches to an
 * element-specific cast. The casts share tier() for damage scaling and drawParticleLine for beams.
 * Flight state lives in isFlying, hoverTarget and hoverRetargetCooldown, and is mirrored in the
 * no-gravity flag so that it survives a reload.
 */
package peltavex.immortality.mob;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRoots;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Hostile cultivator-style mob. On spawn rolls a random element, faction and
 * slim/wide body; carries an iron sword; casts element-flavoured techniques scaled
 * by its tier.
 *
 * <p>At R8+ the mob can fly. Flight engages when the target is farther than
 * 12 blocks or appears airborne, and exits when the target is within 5 blocks again.
 */
public class RogueCultivatorEntity extends class_1588 {

    /**
     * Tracked boolean for the body shape. It is set by a coin flip in method_5943 and stored under
     * "Slim" in NBT.
     */
    private static final class_2940<Boolean> SLIM =
            class_2945.method_12791(RogueCultivatorEntity.class, class_2943.field_13323);
    /**
     * Tracked ordinal into CultivationRoots.Element. Its default is -1, which makes getElement
     * return null, and castElementTechnique then falls back to castQiBlast.
     */
    private static final class_2940<Integer> ELEMENT =
            class_2945.method_12791(RogueCultivatorEntity.class, class_2943.field_13327);
    /**
     * Tracked ordinal into RogueSect, rolled at spawn and -1 by default. getFaction turns it into
     * a sect through RogueSect.byOrdinal, and the faction target predicate uses that sect.
     */
    private static final class_2940<Integer> FACTION =
            class_2945.method_12791(RogueCultivatorEntity.class, class_2943.field_13327);

    /**
     * Ticks left until the next cast may fire. It starts at 60, so a new mob waits at least 60
     * server ticks, and every cast resets it to a value from 60 to 119.
     */
    private int activeCastCooldown = 60;
    /** Cached tier read from MobScalingManager on first access; -1 means not yet loaded. */
    private int cachedTier = -1;

    // --- R8 flight ---
    private boolean isFlying = false;
    /**
     * Idle waypoint used while flying without a live target. A null value makes updateFlight pick
     * a new one, and both enterFlight and exitFlight set it back to null.
     */
    private class_243 hoverTarget;
    /**
     * Ticks left before the idle waypoint is replaced even if it has not been reached. It counts
     * down only during idle hover.
     */
    private int hoverRetargetCooldown = 0;
    /** Squared distance over which the mob engages flight. */
    private static final double FLIGHT_ENTER_DIST_SQ = 12.0 * 12.0;
    /** Hysteresis: must be closer than this before flight disengages. */
    private static final double FLIGHT_EXIT_DIST_SQ = 5.0 * 5.0;
    /** While flying, the mob stops closing in horizontally once within this distance of the target. */
    private static final double CHASE_HORIZ_STANDOFF = 2.0;

    /**
     * The identity values are not assigned here; until method_5943 or method_5749 runs, the
     * tracked entries hold their defaults.
     */
    public RogueCultivatorEntity(class_1299<? extends RogueCultivatorEntity> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Starts from the base set returned by class_1588.method_26918 and overrides six attributes
     * with fixed values. None of these depend on tier; tier scaling enters only through the cast
     * damage formulas.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 22.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 4.0)
                .method_26868(class_5134.field_23717, 64.0)
                .method_26868(class_5134.field_23724, 2.0)
                .method_26868(class_5134.field_23718, 0.1);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Defaults of false, -1 and -1 mark the mob as not yet rolled until method_5943 sets real
        // values or method_5749 restores saved ones.
        builder.method_56912(SLIM, false);
        builder.method_56912(ELEMENT, -1);
        builder.method_56912(FACTION, -1);
    }

    @Override
    protected void method_5959() {
        // When goals compete, the lower priority number wins. Movement goals run from priority 0
        // to 7, and the three target goals use priorities 1 to 3 in their own selector.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.0, false));
        this.field_6201.method_6277(5, new class_1394(this, 1.0));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 32.0f));
        this.field_6201.method_6277(7, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
        // Cross-faction aggro: attack other rogue cultivators whose faction ours is hostile to.
        this.field_6185.method_6277(2, new class_1400<RogueCultivatorEntity>(this,
                RogueCultivatorEntity.class, 10, true, false,
                e -> e instanceof RogueCultivatorEntity other
                        && getFaction().isHostileTo(other.getFaction())));
        // Aggro to players when 1 - rogue_renown / (tier * 200) - karma / 1000 > 0.
        this.field_6185.method_6277(3, new class_1400<class_1657>(this,
                class_1657.class, 10, true, false,
                e -> e instanceof class_1657 p && willAggroPlayer(p)));
    }

    /** Aggro check that consults the player's rogue renown and karma. */
    private boolean willAggroPlayer(class_1657 player) {
        // Players for whom method_7325 is true, or whose abilities have field_7477 set, are
        // excluded before any renown or karma is read.
        if (player.method_7325() ||
                player.method_31549().field_7477) return false;
        // Only class_3222 players have CultivationData here. Any other player instance skips the
        // math and falls through to unconditional aggro.
        if (player instanceof class_3222 sp) {
            CultivationData data = CultivationManager.get(sp);
            long renown = data.getRogueRenown();
            double karma = data.getKarma();
            // Higher renown (scaled by tier) and higher karma both lower aggression.
            double aggression = 1.0;
            // Worked example at tier 5 with renown 500 and karma 300: 500/1000 = 0.5 and 300/1000
            // = 0.3, so aggression is 1 - 0.5 - 0.3 = 0.2 and the mob attacks. With karma 600 the
            // result is -0.1 and the player is ignored. The long renown becomes a double through
            // the division by 200.0.
            aggression -= renown / (tier() * 200.0);
            aggression -= karma / 1000.0;
            // The comparison is strict, so an aggression of exactly zero means no aggro.
            return aggression > 0;
        }
        return true;
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        // Super runs first, so the main-hand item set below replaces whatever the parent may have
        // put in that slot.
        super.method_5964(random, localDifficulty);
        // Always carry an iron sword in the main hand.
        this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        // Low drop chance for the held sword.
        this.method_5946(class_1304.field_6173, 0.05f);
    }

    @Nullable
    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty,
                                        class_3730 spawnReason, @Nullable class_1315 entityData) {
        // The parent result is returned unchanged. All identity rolls happen after super, so
        // parent logic still sees the tracked defaults.
        class_1315 data = super.method_5943(world, difficulty, spawnReason, entityData);
        // Make sure the sword is equipped.
        method_5964(world.method_8409(), difficulty);
        // Each roll draws from the world's random source. The body shape gets a fair coin, and
        // element and faction each get a uniform ordinal from 0 up to their enum length minus one,
        // so a spawned mob stores in-range values.
        this.field_6011.method_12778(SLIM, world.method_8409().method_43056());
        // Random element rolled on spawn, persisted via NBT.
        int elemOrdinal = world.method_8409().method_43048(
                CultivationRoots.Element.values().length);
        this.field_6011.method_12778(ELEMENT, elemOrdinal);
        this.field_6011.method_12778(FACTION, world.method_8409().method_43048(RogueSect.values().length));
        return data;
    }

    public boolean isSlim() { return this.field_6011.method_12789(SLIM); }

    /**
     * Any out-of-range ordinal returns null, whether it is the -1 default or a value read back
     * from NBT. Callers treat null as having no element.
     */
    public CultivationRoots.Element getElement() {
        int ord = this.field_6011.method_12789(ELEMENT);
        if (ord < 0 || ord >= CultivationRoots.Element.values().length) return null;
        return CultivationRoots.Element.values()[ord];
    }

    public RogueSect getFaction() {
        // The raw stored int, -1 included, goes straight to RogueSect.byOrdinal, so that method
        // decides the faction of a mob that was never rolled.
        return RogueSect.byOrdinal(this.field_6011.method_12789(FACTION));
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Writes the raw tracked ints, so -1 round-trips. The key strings must match the ones read
        // in method_5749.
        nbt.method_10556("Slim", isSlim());
        nbt.method_10569("Element", this.field_6011.method_12789(ELEMENT));
        nbt.method_10569("Faction", this.field_6011.method_12789(FACTION));
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Each key is applied only when present, so a missing entry keeps the tracked default
        // instead of becoming zero.
        if (nbt.method_10545("Slim")) this.field_6011.method_12778(SLIM, nbt.method_10577("Slim"));
        if (nbt.method_10545("Element")) this.field_6011.method_12778(ELEMENT, nbt.method_10550("Element"));
        if (nbt.method_10545("Faction")) this.field_6011.method_12778(FACTION, nbt.method_10550("Faction"));
        // The entity saves NoGravity itself, so a flight saved mid-air resumes on load.
        isFlying = nbt.method_10577("NoGravity");
    }

    @Override public boolean method_29503() { return false; }
    @Override public boolean method_32316()  { return false; }

    @Override
    public class_1309.class_6823 method_39760() {
        // The same fixed pair of sound events is returned for every element and tier.
        return new class_1309.class_6823(class_3417.field_14778, class_3417.field_14794);
    }

    // =====================================================================
    // Active cast + R8 flight tick
    // =====================================================================

    @Override
    public void method_5773() {
        super.method_5773();
        // Client copies skip everything below, and a dead mob neither counts down its cooldown nor
        // flies or casts.
        if (method_37908().field_9236 || !method_5805()) return;

        // --- cast tick ---
        if (activeCastCooldown > 0) activeCastCooldown--;
        // The target is read once and shared by the flight step and the cast step of this tick.
        class_1309 target = method_5968();

        // --- flight tick (R8 only) ---
        if (canFly()) {
            // The state only changes when the decision differs from the current state, so
            // enterFlight and exitFlight run once per transition rather than every tick.
            boolean shouldFly = shouldEngageFlight(target);
            if (shouldFly && !isFlying) {
                enterFlight();
            } else if (!shouldFly && isFlying) {
                exitFlight();
            }
        } else if (isFlying) {
            // A mob below R8 whose isFlying is true, for example one loaded with NoGravity set, is
            // grounded here.
            exitFlight();
        }
        // This runs in the same tick as enterFlight, so the first airborne tick already steers.
        if (isFlying) updateFlight(target);

        // A null or dead target was handled above as idle hover, but casting needs a live one.
        if (target == null || !target.method_5805()) return;
        double distSq = this.method_5858(target);
        // Active cast within 24 blocks, ~33% chance per tick once cooldown is ready.
        if (activeCastCooldown <= 0 && distSq < 24.0 * 24.0
                && this.method_59922().method_43048(3) == 0) {
            // On a tick where all three conditions hold, a roll of 0 out of 3 fires, so the
            // expected wait after the cooldown reaches zero is about three ticks.
            castElementTechnique(target);
            // The cast resets the cooldown to 60 plus a value from 0 to 59, giving 60 to 119
            // ticks.
            activeCastCooldown = 60 + this.method_59922().method_43048(60);
        }
    }

    // --- flight state machine ---

    private boolean shouldEngageFlight(class_1309 target) {
        // With no live target the decision is to stay on, or return to, the ground.
        if (target == null || !target.method_5805()) return false;
        // If the target is already airborne, engage
        if (targetIsAirborne(target)) return true;
        double dSq = this.method_5858(target);
        // Hysteresis example. A grounded mob 10 blocks away (100 < 144) stays down, and at 13
        // blocks (169 > 144) it takes off. Once flying it stays up until it is within 5 blocks
        // (25), so between 5 and 12 blocks the current state is kept.
        return isFlying ? dSq > FLIGHT_EXIT_DIST_SQ : dSq > FLIGHT_ENTER_DIST_SQ;
    }

    private boolean targetIsAirborne(class_1309 target) {
        // For players only the abilities flying flag counts, so a player who is jumping or falling
        // does not trigger flight through this check.
        if (target instanceof class_1657 p) {
            return p.method_31549().field_7479; // creative flying
        }
        // Other entities count as airborne when they have no gravity.
        return target.method_5740();
    }

    /**
     * Clearing the waypoint and its countdown makes the first idle tick choose a new point.
     * field_6017 is also zeroed on every flying tick.
     */
    private void enterFlight() {
        isFlying = true;
        this.method_5875(true);  // disables gravity, sets NO_GRAVITY
        this.field_6017 = 0f;
        hoverTarget = null;
        hoverRetargetCooldown = 0;
    }

    /**
     * hoverRetargetCooldown is left as it is; the null waypoint already forces a new pick the next
     * time the mob flies.
     */
    private void exitFlight() {
        isFlying = false;
        this.method_5875(false);
        this.field_6017 = 0f;
        hoverTarget = null;
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) {
        // Never takes fall damage.
        return false;
    }

    /**
     * Builds a desired velocity, blends it into the current velocity, and then turns the mob
     * toward the target or along its direction of travel.
     */
    private void updateFlight(class_1309 target) {
        double idleSpeed = 0.15;
        double chaseSpeed = 1.10;
        class_243 desired;
        boolean facingTarget = false;

        if (target != null && target.method_5805()) {
            // Chase mode — fly toward target but hold horizontal stand-off.
            double dx = target.method_23317() - this.method_23317();
            double dy = target.method_23318() - this.method_23318();
            double dz = target.method_23321() - this.method_23321();
            double horizSq = dx * dx + dz * dz;
            // Vertical speed is 30% of the height gap, capped at chaseSpeed. A target 2 blocks
            // above gives 0.6, and one 5 blocks above gives min(1.5, 1.1) = 1.1; signum keeps the
            // sign.
            double vy = Math.signum(dy) * Math.min(Math.abs(dy) * 0.3, chaseSpeed);
            // When the mob is almost straight above or below the target (horizontal distance under
            // 0.01 blocks), there is no horizontal direction to normalise. A fixed x drift of 0.55
            // is used instead, which avoids a division by a near-zero length.
            if (horizSq < 1.0E-4) {
                desired = new class_243(chaseSpeed * 0.5, vy, 0);
            } else {
                double horiz = Math.sqrt(horizSq);
                // Approach is all or nothing. Beyond 2 blocks of horizontal distance the mob moves
                // at full chaseSpeed; for example dx 3 and dz 4 give horiz 5, vx 0.66 and vz 0.88.
                // Inside 2 blocks only vy remains.
                double approach = horiz > CHASE_HORIZ_STANDOFF ? 1.0 : 0.0;
                double vx = (dx / horiz) * chaseSpeed * approach;
                double vz = (dz / horiz) * chaseSpeed * approach;
                desired = new class_243(vx, vy, vz);
            }
            facingTarget = true;
        } else {
            // Idle hover — wander between random waypoints 6-12 blocks from the current position.
            if (hoverTarget == null
                    || hoverRetargetCooldown <= 0
                    || this.method_19538().method_1025(hoverTarget) < 4.0) {
                // A new waypoint is chosen when there is none, when the countdown is used up, or
                // when the mob is within 2 blocks of it (squared distance under 4). The new
                // countdown is 100 to 239 ticks.
                hoverTarget = pickHoverPoint();
                hoverRetargetCooldown = 100 + this.method_59922().method_43048(140);
            } else {
                // The countdown only drops on ticks that keep the same waypoint.
                hoverRetargetCooldown--;
            }
            class_243 delta = hoverTarget.method_1020(this.method_19538());
            // When the mob is already on the waypoint the desired velocity is zero, rather than
            // normalising a near-zero vector.
            if (delta.method_1027() < 1.0E-4) {
                desired = class_243.field_1353;
            } else {
                // The unit direction scaled by 0.15 gives a slow drift toward the waypoint.
                desired = delta.method_1029().method_1021(idleSpeed);
            }
        }

        // Smoothly approach the desired velocity (low pass to avoid jitter).
        class_243 v = this.method_18798();
        // Each tick covers 40% of the gap to the desired velocity. Starting from rest toward 1.1,
        // x goes 0.44, then 0.704, then 0.862, closing in geometrically.
        class_243 next = new class_243(
                v.field_1352 * 0.6 + desired.field_1352 * 0.4,
                v.field_1351 * 0.6 + desired.field_1351 * 0.4,
                v.field_1350 * 0.6 + desired.field_1350 * 0.4);
        this.method_18799(next);
        this.field_6037 = true;
        // With gravity off, zeroing field_6017 on every flying tick keeps the accumulated fall
        // distance at zero.
        this.field_6017 = 0f;

        // In chase mode facing uses the offset to the target, and in idle mode it uses the blended
        // velocity. Both skip the turn when the horizontal part is under 0.01 squared, so the yaw
        // is never taken from a near-zero vector.
        if (facingTarget) {
            double dx = target.method_23317() - this.method_23317();
            double dz = target.method_23321() - this.method_23321();
            if (dx * dx + dz * dz > 1.0E-4) {
                // atan2(-dx, dz) in degrees gives 0 for a target straight along +z and -90 for one
                // along +x. The same yaw is written to all three rotation fields so the head and
                // body stay aligned.
                float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                this.method_36456(yaw);
                this.field_6283 = yaw;
                this.field_6241 = yaw;
            }
        } else {
            double horizSq = next.field_1352 * next.field_1352 + next.field_1350 * next.field_1350;
            if (horizSq > 1.0E-4) {
                float yaw = (float) Math.toDegrees(Math.atan2(-next.field_1352, next.field_1350));
                this.method_36456(yaw);
                this.field_6283 = yaw;
                this.field_6241 = yaw;
            }
        }
    }

    /**
     * Example: random draws of 0.25, 0.5 and 0.8 give an angle of pi/2, a radius of 9 and dy of
     * (0.8 - 0.3) * 4 = 2.0, so the point is offset by (0, 2.0, 9). The -0.3 shift tilts waypoints
     * upward.
     */
    private class_243 pickHoverPoint() {
        // Random offset within 6-12 blocks horizontally, -1.2 to +2.8 blocks vertically.
        double angle = this.method_59922().method_43058() * Math.PI * 2;
        double radius = 6.0 + this.method_59922().method_43058() * 6.0;
        double dx = Math.cos(angle) * radius;
        double dz = Math.sin(angle) * radius;
        double dy = (this.method_59922().method_43058() - 0.3) * 4.0;
        return this.method_19538().method_1031(dx, dy, dz);
    }

    // =====================================================================
    // Per-tier scaling + element techniques
    // =====================================================================

    private int tier() {
        // MobScalingManager is asked only while the cache is negative. A null result is stored as
        // tier 1, and tier 1 in willAggroPlayer divides renown by 200.
        if (cachedTier < 0) {
            peltavex.immortality.mob.MobRealm r =
                    peltavex.immortality.mob.MobScalingManager.readTier(this);
            cachedTier = (r == null) ? 1 : r.tier();
        }
        return cachedTier;
    }

    /**
     * Compares the numeric tier with R8's, so every tier at or above R8 can fly.
     */
    private boolean canFly() { return tier() >= peltavex.immortality.mob.MobRealm.R8.tier(); }

    // ---- Element-specific casts ---------------------------------------------------
    // Each element has two casts; higher tiers unlock a third. We dispatch on element and tier here.

    private void castElementTechnique(class_1309 target) {
        int t = tier();
        peltavex.immortality.cultivation.CultivationRoots.Element elem = getElement();
        // A null element skips the R5 heal check entirely and always fires a plain qi blast.
        if (elem == null) {
            castQiBlast(target);
            return;
        }
        // From R5, half the time self-heal when below 45% HP.
        if (t >= peltavex.immortality.mob.MobRealm.R5.tier()
                && this.method_6032() < this.method_6063() * 0.45f
                && this.method_59922().method_43048(2) == 0) {
            // From R5, when health is under 45% of method_6063, a coin flip casts castQiMend
            // instead of an attack. A maximum of 22, for example, gives a threshold of 9.9.
            castQiMend();
            return;
        }
        switch (elem) {
            case METAL -> castMetal(target, t);
            case WOOD  -> castWood(target, t);
            case WATER -> castWater(target, t);
            case FIRE  -> castFire(target, t);
            case EARTH -> castEarth(target, t);
            // Element constants without a branch here cast nothing, but the caller still resets
            // the cooldown.
            default -> {}
        }
    }

    /** Metal — kinetic + armour-shred. High tiers add a lightning strike on the target. */
    private void castMetal(class_1309 target, int t) {
        // At R8 and above nextInt(3) can return 2, which adds castLightningStrike; below R8 only 0
        // or 1 come up.
        int choice = this.method_59922().method_43048(t >= peltavex.immortality.mob.MobRealm.R8.tier() ? 3 : 2);
        switch (choice) {
            case 0 -> castGoldenEdge(target);
            case 1 -> castQiBlast(target);
            case 2 -> castLightningStrike(target);
        }
    }

    private void castGoldenEdge(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Damage is 4.5 plus 0.45 per tier, so tier 8 gives 8.1.
        float dmg = 4.5f + tier() * 0.45f;
        drawParticleLine(sw, class_2398.field_11207, target, 16, 0.04f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_14606.comp_349(),
                class_3419.field_15251, 1.1f, 1.4f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
        // Brief weakness — armour-shred proxy.
        target.method_6092(new class_1293(class_1294.field_5911, 100, 0, false, true, true));
    }

    /** Wood — sustain & entangle. Vine snare roots; essence drain heals on hit; verdant
     *  renewal grants regen + restores HP. */
    private void castWood(class_1309 target, int t) {
        // Wood unlocks its third option at R5, whereas the other elements wait until R8.
        int choice = this.method_59922().method_43048(t >= peltavex.immortality.mob.MobRealm.R5.tier() ? 3 : 2);
        switch (choice) {
            case 0 -> castVineSnare(target);
            case 1 -> castEssenceDrain(target);
            case 2 -> castVerdantRenewal();
        }
    }

    private void castVineSnare(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        drawParticleLine(sw, class_2398.field_11211, target, 18, 0.06f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_15037, class_3419.field_15251, 1.0f, 0.7f);
        // Deep slowness stands in for a root.
        target.method_6092(new class_1293(class_1294.field_5909, 100, 3, false, true, true));
        // Damage is 2.5 plus 0.2 per tier, so tier 5 gives 3.5, and it is dealt after the slowness
        // is applied.
        target.method_5643(this.method_48923().method_48812(this), 2.5f + tier() * 0.2f);
    }

    private void castEssenceDrain(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        float dmg = 3.5f + tier() * 0.35f;
        drawParticleLine(sw, class_2398.field_38002, target, 16, 0.05f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_14565, class_3419.field_15251, 1.0f, 1.2f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
        // The heal is half of the requested damage and does not depend on what method_5643
        // returns. Tier 4 gives 4.9 damage and 2.45 healing.
        this.method_6025(dmg * 0.5f);
    }

    private void castVerdantRenewal() {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Heals 15% of method_6063 and also applies a 100-tick effect at amplifier 1 to the caster
        // itself.
        float heal = this.method_6063() * 0.15f;
        this.method_6025(heal);
        this.method_6092(new class_1293(class_1294.field_5924, 100, 1, false, true, true));
        sw.method_14199(class_2398.field_11211, this.method_23317(),
                this.method_23323(0.6), this.method_23321(),
                14, 0.5, 0.5, 0.5, 0.0);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_28558, class_3419.field_15251, 1.0f, 1.0f);
    }

    /** Water — control & mobility. Frost bind slows; ice-lance does cold damage;
     *  mist shift blinks to a spot beside the target. */
    private void castWater(class_1309 target, int t) {
        // Below R8 only frost bind and ice lance are possible; the blink needs the third slot.
        int choice = this.method_59922().method_43048(t >= peltavex.immortality.mob.MobRealm.R8.tier() ? 3 : 2);
        switch (choice) {
            case 0 -> castFrostBind(target);
            case 1 -> castIceLance(target);
            case 2 -> castMistShift(target);
        }
    }

    private void castFrostBind(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        drawParticleLine(sw, class_2398.field_28013, target, 20, 0.06f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_15081, class_3419.field_15251, 0.7f, 1.6f);
        // Two 80-tick effects and no damage call, so this cast only controls the target.
        target.method_6092(new class_1293(class_1294.field_5909, 80, 2, false, true, true));
        target.method_6092(new class_1293(class_1294.field_5901, 80, 1, false, true, true));
    }

    private void castIceLance(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Damage is 4 plus 0.4 per tier, followed by a 60-tick effect at amplifier 1.
        float dmg = 4.0f + tier() * 0.4f;
        drawParticleLine(sw, class_2398.field_11230, target, 18, 0.04f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_27853, class_3419.field_15251, 1.0f, 1.4f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
        target.method_6092(new class_1293(class_1294.field_5909, 60, 1, false, true, true));
    }

    private void castMistShift(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Short blink to a random point 2.5 blocks around the target (raised when able to fly).
        class_243 to = target.method_19538();
        double angle = this.method_59922().method_43058() * Math.PI * 2;
        double radius = 2.5;
        // Example: an angle of 0 places the mob 2.5 blocks along +x from the target's position.
        double tx = to.field_1352 + Math.cos(angle) * radius;
        double tz = to.field_1350 + Math.sin(angle) * radius;
        // The landing height is the target's feet plus 1.5 only for mobs of R8 or higher, which
        // can then hover there.
        double ty = to.field_1351 + (canFly() ? 1.5 : 0.0);
        // Visual trail
        class_243 from = this.method_19538();
        // Particles at the old spot are spawned before method_5859 moves the mob and at the new
        // spot after it, so both ends of the blink show.
        sw.method_14199(class_2398.field_11204,
                from.field_1352, from.field_1351 + 1.0, from.field_1350,
                20, 0.3, 0.5, 0.3, 0.05);
        this.method_5859(tx, ty, tz);
        sw.method_14199(class_2398.field_11204,
                tx, ty + 1.0, tz, 20, 0.3, 0.5, 0.3, 0.05);
        // method_24515 is read after the move, so the sound plays at the arrival point.
        sw.method_8396(null, this.method_24515(),
                class_3417.field_14879, class_3419.field_15251, 0.8f, 1.5f);
    }

    /** Fire — burst & DoT. Fire burst ignites; crimson-explosion AoE; infernal-lance finisher. */
    private void castFire(class_1309 target, int t) {
        // Below R8 the choice is between fire burst and crimson explosion only.
        int choice = this.method_59922().method_43048(t >= peltavex.immortality.mob.MobRealm.R8.tier() ? 3 : 2);
        switch (choice) {
            case 0 -> castFireBurst(target);
            case 1 -> castCrimsonExplosion(target);
            case 2 -> castInfernalLance(target);
        }
    }

    private void castFireBurst(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        drawParticleLine(sw, class_2398.field_11240, target, 18, 0.05f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_14970, class_3419.field_15251, 1.0f, 1.0f);
        // The fire values rise from 5 here to 6 for the explosion and 8 for the lance. Damage is 3
        // plus 0.3 per tier.
        target.method_5639(5f);
        target.method_5643(this.method_48923().method_48812(this), 3f + tier() * 0.3f);
    }

    private void castCrimsonExplosion(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        class_243 c = target.method_19538();
        sw.method_14199(class_2398.field_11237,
                c.field_1352, c.field_1351 + 0.5, c.field_1350,
                30, 1.5, 0.5, 1.5, 0.05);
        sw.method_14199(class_2398.field_11240,
                c.field_1352, c.field_1351 + 0.5, c.field_1350,
                40, 1.5, 0.5, 1.5, 0.10);
        sw.method_8396(null, target.method_24515(),
                class_3417.field_15152.comp_349(),
                class_3419.field_15251, 1.2f, 1.4f);
        // The search box is the target's box grown by 4 in every direction. The predicate excludes
        // only the caster and dead entities, so every other living entity inside it, the target
        // included, is burned and damaged.
        java.util.List<class_1309> hit = sw.method_8390(class_1309.class,
                target.method_5829().method_1014(4.0),
                e -> e != this && e.method_5805());
        for (class_1309 e : hit) {
            e.method_5639(6f);
            // Each hit entity takes 4 plus 0.3 per tier.
            e.method_5643(this.method_48923().method_48812(this), 4f + tier() * 0.3f);
        }
    }

    private void castInfernalLance(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // 6 plus 0.5 per tier is the largest damage formula among these casts; tier 10 gives 11.
        float dmg = 6f + tier() * 0.5f;
        drawParticleLine(sw, class_2398.field_22246, target, 22, 0.03f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_15013, class_3419.field_15251, 1.3f, 0.8f);
        target.method_5639(8f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
    }

    /** Earth — heavy & fortitude. Crushing sand; stone spike snare; gravity-well pull. */
    private void castEarth(class_1309 target, int t) {
        int choice = this.method_59922().method_43048(t >= peltavex.immortality.mob.MobRealm.R8.tier() ? 3 : 2);
        switch (choice) {
            case 0 -> castSandCrush(target);
            case 1 -> castStoneSpikes(target);
            case 2 -> castGravityWell(target);
        }
    }

    private void castSandCrush(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Damage is 5 plus 0.4 per tier, followed by a 60-tick effect at amplifier 1.
        float dmg = 5f + tier() * 0.4f;
        drawParticleLine(sw, class_2398.field_11203, target, 16, 0.06f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_15074, class_3419.field_15251, 1.2f, 0.8f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
        target.method_6092(new class_1293(class_1294.field_5909, 60, 1, false, true, true));
    }

    private void castStoneSpikes(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        float dmg = 4.5f + tier() * 0.4f;
        class_243 c = target.method_19538();
        sw.method_14199(class_2398.field_11205,
                c.field_1352, c.field_1351, c.field_1350,
                30, 0.6, 0.1, 0.6, 0.0);
        sw.method_8396(null, target.method_24515(),
                class_3417.field_15026, class_3419.field_15251, 1.5f, 0.7f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
        // Amplifier 4 for 60 ticks is the strongest slow of any cast here.
        target.method_6092(new class_1293(class_1294.field_5909, 60, 4, false, true, true));
    }

    private void castGravityWell(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        class_243 toMe = this.method_19538().method_1020(target.method_19538());
        // Returns before any effect when the two positions coincide, since a zero vector has no
        // direction to normalise.
        if (toMe.method_1027() < 1.0E-4) return;
        class_243 pull = toMe.method_1029().method_1021(0.6);
        // The horizontal part of the unit pull, scaled by 0.6, is added together with a fixed 0.2
        // upward push. A caster 10 blocks along +x at the same height gives (0.6, 0.2, 0); any
        // height difference shortens the horizontal part.
        target.method_5762(pull.field_1352, 0.2, pull.field_1350);
        target.field_6037 = true;
        target.method_6092(new class_1293(class_1294.field_5909, 80, 2, false, true, true));
        sw.method_14199(class_2398.field_11233,
                target.method_23317(), target.method_23318() + 0.5, target.method_23321(),
                20, 0.5, 0.5, 0.5, 0.05);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_14833, class_3419.field_15251, 0.8f, 0.5f);
    }

    // ---- Universal casts (also used when the element is unknown)

    private void castQiBlast(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Damage is 3 plus 0.4 per tier. This cast is the fallback for a null element and one of
        // the two base metal choices.
        float dmg = 3f + tier() * 0.4f;
        drawParticleLine(sw, class_2398.field_11215, target, 14, 0.04f);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_26982, class_3419.field_15251, 1.2f, 1.4f);
        target.method_5643(this.method_48923().method_48812(this), dmg);
    }

    private void castLightningStrike(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        net.minecraft.class_1538 bolt = new net.minecraft.class_1538(
                net.minecraft.class_1299.field_6112, sw);
        // The bolt is placed at the target's exact position and spawned into the server world.
        // This method makes no direct damage call.
        bolt.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
        bolt.method_29498(false);
        sw.method_8649(bolt);
        sw.method_8396(null, target.method_24515(),
                class_3417.field_14865, class_3419.field_15251, 1.0f, 1.0f);
    }

    private void castQiMend() {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // Heals 25% of method_6063, more than the 15% from verdant renewal.
        float heal = this.method_6063() * 0.25f;
        this.method_6025(heal);
        sw.method_14199(class_2398.field_11201,
                this.method_23317(), this.method_23323(0.6), this.method_23321(),
                10, 0.4, 0.4, 0.4, 0.0);
        sw.method_8396(null, this.method_24515(),
                class_3417.field_43154, class_3419.field_15251, 1.0f, 0.9f);
    }

    private void drawParticleLine(class_3218 sw, class_2394 particle,
                                   class_1309 target, int steps, float scatter) {
        // The line starts 0.2 below the caster's method_23320 height and ends at the target's
        // method_23323(0.5) height.
        class_243 from = new class_243(this.method_23317(),
                this.method_23320() - 0.2, this.method_23321());
        class_243 to = new class_243(target.method_23317(),
                target.method_23323(0.5), target.method_23321());
        // Spawns steps+1 points including both ends, so steps 16 places points 1/16 of the
        // distance apart. Each point emits one particle with the scatter value as its spread on
        // all three axes.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = from.field_1352 + (to.field_1352 - from.field_1352) * t;
            double y = from.field_1351 + (to.field_1351 - from.field_1351) * t;
            double z = from.field_1350 + (to.field_1350 - from.field_1350) * t;
            sw.method_14199(particle, x, y, z, 1, scatter, scatter, scatter, 0.01);
        }
    }
}
