package peltavex.immortality.weapon;

import java.util.Optional;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * A Qi-driven flying sword. It carries a real sword item (its display appearance
 * and its attack), damages hostile mobs, and obeys modes:
 *
 *  - HOMING:  strike the marked mob, then orbit.
 *  - ORBIT:   orbit the owner and cut anything hostile that strays close.
 *  - ANCHOR:  stay at a point and guard an area.
 *  - RETURNING: shooting back to the owner (then vanishes), or back to its array slot.
 *  - MOUNT:   held at the player's feet to ride on.
 *  - ARRAY / LAUNCH / TARGET_ORBIT: formation flight, a straight launch, and
 *    orbiting a locked target.
 *
 * Flight is steered directly by moving the sword each tick.
 */
public class FlyingSwordEntity extends class_1297 {

    public static final int MODE_HOMING = 0;
    public static final int MODE_ORBIT = 1;
    public static final int MODE_ANCHOR = 2;
    public static final int MODE_RETURNING = 3;
    public static final int MODE_MOUNT = 4;
    public static final int MODE_ARRAY = 5;

    private static final double FLY_SPEED = 0.9;
    private static final double ORBIT_RADIUS = 2.2;
    private static final double HIT_RANGE = 1.8;
    private static final double MAX_LEASH = 28.0;
    private static final double RECALL_CATCH = 1.6;
    private static final double ARRAY_SNAP_DIST = 5.0;
    private static final int HIT_COOLDOWN_TICKS = 12;
    private static final int QI_UPKEEP_INTERVAL = 10; // ticks between Qi drains
    private static final double QI_UPKEEP_FRACTION = 0.0005; // of max Qi
    /**
     * Mode values are synced and saved under "Mode", so renumbering any mode changes what stored
     * swords do on load.
     */
    public static final int MODE_LAUNCH = 6;
    public static final int MODE_TARGET_ORBIT = 7;
    /** Array flight formation slot and size. */
    private int arraySlot = 0;
    private int arraySize = 1;
    /** "Let fly": the direction and travelled distance of a launched sword. */
    private class_243 launchDir = new class_243(0, 0, 1);
    private double launchTraveled = 0;
    private double launchRange = 12;
    private double launchSpeed = 0.4;
    private int launchTargetId = -1;

    private static final class_2940<Optional<UUID>> OWNER =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13313);
    private static final class_2940<Integer> ELEMENT =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> MODE =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13327);
    private static final class_2940<class_1799> DISPLAY =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13322);
    /**
     * Roll angle (degrees) while riding the array's ring, or NaN when level —
     * synced so the render can bank the blade to match the ring.
     */
    private static final class_2940<Float> ROLL =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13320);

    public float getRoll() { return this.field_6011.method_12789(ROLL); }
    private void setRoll(float r) { this.field_6011.method_12778(ROLL, r); }

    /** Slot index/count — synced for the render. */
    private static final class_2940<Integer> SLOT =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> SIZE =
            class_2945.method_12791(FlyingSwordEntity.class, class_2943.field_13327);

    public int getArraySlot() { return this.field_6011.method_12789(SLOT); }
    public int getArraySize() { return this.field_6011.method_12789(SIZE); }

    /** Set when this sword is part of the array flight. */
    private boolean arrayMember = false;

    private int targetId = -1;
    private class_243 anchorPos = null;
    private int hitCooldown = 0;
    private int qiTick = 0;
    /** Per-sword orbit phase offset so multiple swords fan out. */
    private double phase = 0;
    /** The real blade loaned out while this entity is in the sky (restored on removal). */
    private class_1799 borrowedStack = class_1799.field_8037;
    private int borrowedSlot = -1;

    public FlyingSwordEntity(class_1299<? extends FlyingSwordEntity> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(OWNER, Optional.empty());
        builder.method_56912(ELEMENT, 0);
        builder.method_56912(MODE, MODE_HOMING);
        builder.method_56912(DISPLAY, class_1799.field_8037);
        builder.method_56912(ROLL, Float.NaN);
        builder.method_56912(SLOT, 0);
        builder.method_56912(SIZE, 1);
    }

    public void setOwnerUuid(@Nullable UUID uuid) {
        this.field_6011.method_12778(OWNER, Optional.ofNullable(uuid));
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.field_6011.method_12789(OWNER).orElse(null);
    }

    public void setElement(int element) { this.field_6011.method_12778(ELEMENT, element); }

    public int getElement() { return this.field_6011.method_12789(ELEMENT); }

    public void setMode(int mode) { this.field_6011.method_12778(MODE, mode); }

    public int getMode() { return this.field_6011.method_12789(MODE); }

    public void setTargetId(int id) { this.targetId = id; }

    public void setAnchorPos(class_243 pos) { this.anchorPos = pos; }

    public void recall() { setMode(MODE_RETURNING); }

    /**
     * Bind a real blade to this sword: its appearance becomes the item, and the
     * item returns to the player when the sword leaves the world.
     */
    public void setBorrowed(class_1799 stack, int slot) {
        this.borrowedStack = stack;
        this.borrowedSlot = slot;
        // The original stack stays in borrowedStack for the return; only method_46651(1) of it is
        // shown.
        this.field_6011.method_12778(DISPLAY, stack.method_46651(1));
    }

    public class_1799 getDisplayStack() { return this.field_6011.method_12789(DISPLAY); }

    /** Set the displayed blade (synced to clients). */
    public void setDisplayStack(class_1799 stack) {
        this.field_6011.method_12778(DISPLAY, stack.method_46651(1));
    }

    public void setPhase(double p) { this.phase = p; }

    public boolean isArrayMember() { return this.arrayMember; }
    public void setArrayMember(boolean v) { this.arrayMember = v; }

    /** Assign this sword's slot within the array formation. */
    public void setArraySlot(int slot, int size) {
        this.arraySlot = slot;
        // Size is floored at 1 so the ring and arc divisions never divide by zero.
        this.arraySize = Math.max(1, size);
        this.field_6011.method_12778(SLOT, slot);
        this.field_6011.method_12778(SIZE, this.arraySize);
    }

    public class_1799 getCarried() { return this.borrowedStack; }

    /**
     * Launch the sword straight along {@code dir} for {@code range} blocks,
     * damaging everything in its path. With a target id it instead orbits that
     * target, striking it.
     */
    public void launch(class_243 dir, double range, int targetId) {
        // Direction is normalized, so launch speed is in blocks per tick whatever length dir has.
        this.launchDir = dir.method_1029();
        this.launchRange = range;
        this.launchTraveled = 0;
        this.launchSpeed = 0.4;
        this.launchTargetId = targetId;
        // Launched swords render level rather than keeping the ring roll.
        setRoll(Float.NaN);
        setMode(targetId >= 0 ? MODE_TARGET_ORBIT : MODE_LAUNCH);
    }

    /** While target-orbiting, recall sends the sword back to the array. */
    public void recallFromAttack() {
        if (getMode() == MODE_TARGET_ORBIT) beginReturnToArray();
    }

    private void beginReturnToArray() {
        this.launchTargetId = -1;
        setMode(MODE_RETURNING);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // All flight logic runs on the server only.
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        UUID ownerId = getOwnerUuid();
        class_3222 owner = ownerId == null ? null
                : (this.method_5682() == null ? null : this.method_5682().method_3760().method_14602(ownerId));
        // A sword whose owner is offline, removed or in another dimension is removed on its own
        // tick.
        if (owner == null || owner.method_31481() || owner.method_37908() != sl) {
            this.method_31472();
            return;
        }

        int m = getMode();
        // Air modes are left out of tracking, so only homing, orbit, anchor and returning swords
        // re-register each tick.
        if (m != MODE_MOUNT && m != MODE_ARRAY && m != MODE_LAUNCH && m != MODE_TARGET_ORBIT) {
            FlyingSwordManager.ensureTracked(ownerId, this.method_5628(), owner);
        }
        if (hitCooldown > 0) hitCooldown--;

        // These modes skip the leash and Qi upkeep.
        boolean airMode = m == MODE_MOUNT || m == MODE_ARRAY || m == MODE_LAUNCH || m == MODE_TARGET_ORBIT;
        // Leash and Qi upkeep apply only to homing, orbit and anchor swords; the leash is compared
        // squared, so 28 blocks means a squared distance of 784. While the sword is already
        // returning, neither the leash nor the upkeep counter runs.
        if (m != MODE_RETURNING && !airMode) {
            double dist = this.method_5858(owner);
            if (dist > MAX_LEASH * MAX_LEASH) {
                owner.method_7353(class_2561.method_43470("Your flying sword strays too far and returns."), true);
                recall();
            } else if (++qiTick >= QI_UPKEEP_INTERVAL) {
                qiTick = 0;
                if (!drainQi(owner)) {
                    owner.method_7353(class_2561.method_43470("Your Qi runs dry — the sword returns."), true);
                    recall();
                }
            }
        }

        // Re-reads the mode instead of using m, so a recall issued just above (leash or dry Qi)
        // switches to the returning flight on this same tick.
        switch (getMode()) {
            case MODE_ORBIT -> tickOrbit(sl, owner);
            case MODE_ANCHOR -> tickAnchor(sl, owner);
            case MODE_MOUNT -> tickMount(sl, owner);
            case MODE_ARRAY -> tickArray(sl, owner);
            case MODE_LAUNCH -> tickLaunch(sl, owner);
            case MODE_TARGET_ORBIT -> tickTargetOrbit(sl, owner);
            case MODE_RETURNING -> {
                // Array members fly back to their slot and keep existing; other swords fly to the
                // owner and vanish.
                if (arrayMember) tickReturnToArray(sl, owner); else tickReturning(sl, owner);
            }
            default -> tickHoming(sl, owner);
        }

        // Array members leave no trail.
        if (!arrayMember) spawnTrail(sl);
    }

    /** Attacking/homing: strike the marked mob, otherwise orbit the owner. */
    private void tickHoming(class_3218 sl, class_3222 owner) {
        class_1297 t = targetId >= 0 ? sl.method_8469(targetId) : null;
        if (t != null && FlyingSwordTargeting.isValidHomingTarget(owner, t)) {
            class_1309 target = (class_1309) t;
            // Aims at the target's mid-height, not its feet.
            class_243 aim = target.method_19538().method_1031(0, target.method_17682() * 0.5, 0);
            moveToward(aim, FLY_SPEED);
            if (this.method_5858(target) <= HIT_RANGE * HIT_RANGE) strike(sl, owner, target);
        } else {
            tickOrbit(sl, owner);
        }
    }

    /** Orbit the owner and auto-cut any hostile that's close. */
    private void tickOrbit(class_3218 sl, class_3222 owner) {
        // field_6012 is reduced mod 40, so the angle completes one turn every 40 steps; phase
        // offsets each sword on the circle.
        double a = (this.field_6012 % 40 / 40.0) * Math.PI * 2 + phase;
        class_243 orbit = owner.method_19538().method_1031(Math.cos(a) * ORBIT_RADIUS, owner.method_5751() + 0.3,
                Math.sin(a) * ORBIT_RADIUS);
        moveToward(orbit, FLY_SPEED);
        damageNearby(sl, owner, HIT_RANGE);
    }

    /** Hold station and guard; still auto-cuts foes entering range. */
    private void tickAnchor(class_3218 sl, class_3222 owner) {
        // Without an anchor point it holds the owner's position; it guards at 2.2 blocks, wider
        // than the 1.8 strike range.
        class_243 at = anchorPos != null ? anchorPos : owner.method_19538();
        moveToward(at, FLY_SPEED);
        damageNearby(sl, owner, ORBIT_RADIUS);
    }

    /**
     * Mount mode: pin right beneath the rider and face the rider's travel
     * direction (or the rider's yaw when standing still). Never strikes.
     */
    private void tickMount(class_3218 sl, class_3222 mounter) {
        class_243 under = mounter.method_19538().method_1031(0, -0.35, 0);
        class_243 step = under.method_1020(this.method_19538());
        this.method_18799(step);
        this.field_6037 = true;
        this.method_5814(under.field_1352, under.field_1351, under.field_1350);

        class_243 travel = mounter.method_19538().method_1023(mounter.field_6014, mounter.field_6036, mounter.field_5969);
        // Tiny movements fall back to the rider's yaw with zero pitch, so a standing rider does
        // not leave the blade pointing at noise.
        if (travel.method_37268() > 1.0e-5 || Math.abs(travel.field_1351) > 0.001) {
            double horiz = Math.sqrt(travel.field_1352 * travel.field_1352 + travel.field_1350 * travel.field_1350);
            // Yaw 0 faces +Z; travel along +X gives atan2(−1, 0) = −90°. Rising travel gives a
            // negative pitch.
            this.method_36456((float) Math.toDegrees(Math.atan2(-travel.field_1352, travel.field_1350)));
            this.method_36457((float) Math.toDegrees(-Math.atan2(travel.field_1351, horiz)));
        } else {
            this.method_36456(mounter.method_36454());
            this.method_36457(0);
        }
    }

    /** Recalled command: boomerang back to the owner, then vanish. */
    private void tickReturning(class_3218 sl, class_3222 owner) {
        class_243 hand = owner.method_19538().method_1031(0, owner.method_5751() * 0.6, 0);
        // With the RETURNING inscription this is 0.9 × 1.3 × 1.6 ≈ 1.87 blocks per tick.
        moveToward(hand, FLY_SPEED * 1.3 * returnMul());
        if (this.method_5858(owner) <= RECALL_CATCH * RECALL_CATCH) {
            sl.method_8396(null, owner.method_24515(), class_3417.field_14698,
                    class_3419.field_15248, 0.6F, 1.4F);
            // Discarding runs the remove override below, which hands the blade back to the owner.
            this.method_31472();
        }
    }

    /**
     * Array flying: hold this sword's slot in the formation around you — a
     * spinning ring at 8+ swords, an arc otherwise — jumping straight to the
     * slot when it falls too far off station.
     */
    private void tickArray(class_3218 sl, class_3222 owner) {
        class_243 pos = arraySlotPos(owner);
        double ownerSpeed = owner.method_19538().method_1023(owner.field_6014, owner.field_6036, owner.field_5969).method_1033();
        // flooring keeps the formation tight even when walking
        double speed = Math.max(FLY_SPEED * 1.6, ownerSpeed * 1.5 + 1.0) * speedMul();
        class_243 delta = pos.method_1020(this.method_19538());
        double dist = delta.method_1033();
        // Beyond 5 blocks the sword is placed on its slot with zero velocity instead of flying
        // there.
        if (dist > ARRAY_SNAP_DIST) { // teleport catch-up when too far off station
            this.method_18799(class_243.field_1353);
            this.field_6037 = true;
            this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        } else {
            class_243 step = dist <= speed ? delta : delta.method_1021(speed / dist);
            this.method_18799(step);
            this.field_6037 = true;
            class_243 next = this.method_19538().method_1019(step);
            this.method_5814(next.field_1352, next.field_1351, next.field_1350);
        }
        // Blades face along your gaze; ring swords carry a roll, arc swords stay level.
        faceDir(owner.method_5828(1f));
        // The roll follows the slot's ring angle, so each blade banks to its position on the ring;
        // NaN tells the render to keep the blade level.
        setRoll(arrayIsCircle() ? (float) (90.0 - Math.toDegrees(ringAngle())) : Float.NaN);
    }

    /** Point the body (blade direction) along d. */
    private void faceDir(class_243 d) {
        if (d.method_1027() < 1.0e-6) return;
        double horiz = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        this.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        this.method_36457((float) Math.toDegrees(-Math.atan2(d.field_1351, horiz)));
    }

    /** Circle formation vs. arc: 8+ swords close into a spinning ring. */
    private boolean arrayIsCircle() { return arraySize >= 8; }

    /** This slot's angle around the ring; the world time slowly turns the ring. */
    private double ringAngle() {
        // Turns 0.06 rad per world-time tick, a full turn in about 105 ticks; slot 2 of 8 starts a
        // quarter turn (π/2) ahead of slot 0.
        return (this.method_37908().method_8510() * 0.06)
                + (arraySlot / (double) arraySize) * Math.PI * 2.0;
    }

    /** Formation centre: just behind the owner's eyes, raised a little for the arc. */
    private class_243 arrayCenter(class_3222 owner) {
        class_243 look = owner.method_5828(1f);
        // The centre sits 0.8 blocks behind the eye position along the look vector; the arc is
        // raised another 0.25.
        return owner.method_33571().method_1020(look.method_1021(0.8))
                .method_1031(0, arrayIsCircle() ? 0.0 : 0.25, 0);
    }

    /** Where this sword's slot sits: on a ring around the formation centre, or
     *  on an upper arc spread left to right. */
    private class_243 arraySlotPos(class_3222 owner) {
        class_243 look = owner.method_5828(1f);
        // The look-cross-up product collapses when looking straight up or down, so a fixed +X axis
        // stands in for "right".
        class_243 right = look.method_1036(new class_243(0, 1, 0));
        if (right.method_1027() < 1.0e-4) right = new class_243(1, 0, 0);
        right = right.method_1029();
        class_243 up = right.method_1036(look).method_1029();
        class_243 center = arrayCenter(owner);
        double radius, a;
        if (arrayIsCircle()) {
            radius = 0.85 + gradeRadiusBonus(); // grander blades open the ring a touch wider
            a = ringAngle();
        } else {
            // arc: sweep left→right as the slot rises
            radius = 1.1 + gradeRadiusBonus();
            // Example with 3 swords: slot angles π, π/2 and 0 put them at left, top and right; a
            // lone sword sits straight up.
            a = arraySize <= 1 ? Math.PI / 2
                    : Math.PI - (arraySlot / (double) (arraySize - 1)) * Math.PI;
        }
        return center.method_1019(right.method_1021(Math.cos(a) * radius))
                .method_1019(up.method_1021(Math.sin(a) * radius));
    }

    /** Higher-grade blades widen the formation. */
    private double gradeRadiusBonus() {
        // Depends on the grade's enum order: ordinal 3 adds 0.36, opening the ring radius from
        // 0.85 to 1.21.
        return SpiritArtifact.grade(getDisplayStack()).ordinal() * 0.12;
    }

    /** Fly back to this sword's array slot, then rejoin the formation. */
    private void tickReturnToArray(class_3218 sl, class_3222 owner) {
        class_243 slot = arraySlotPos(owner);
        // 100 is a squared distance: more than 10 blocks away it is placed on the slot at once;
        // within 1 block it rejoins the formation.
        if (this.method_19538().method_1025(slot) > 100) { // lost the array — snap home
            this.method_18799(class_243.field_1353);
            this.field_6037 = true;
            this.method_5814(slot.field_1352, slot.field_1351, slot.field_1350);
            setMode(MODE_ARRAY);
            return;
        }
        double ownerSpeed = owner.method_19538().method_1023(owner.field_6014, owner.field_6036, owner.field_5969).method_1033();
        // Return speed is floored at 1.8 (0.9 × 2.0) and then scaled by both the speed and return
        // multipliers.
        double speed = Math.max(FLY_SPEED * 2.0, ownerSpeed * 1.6 + 1.2) * speedMul() * returnMul();
        moveToward(slot, speed);
        if (this.method_19538().method_1025(slot) <= 1.0) setMode(MODE_ARRAY);
    }

    /**
     * "Let fly" flight: straight along the captured direction, accelerating, with
     * every valid target in the path taking inscription-scaled damage. Returns to
     * the array on hitting a solid block or reaching the end of its range.
     */
    private void tickLaunch(class_3218 sl, class_3222 owner) {
        double mul = speedMul();
        // Accelerates by 0.22×mul per tick up to 2.8×mul; from the starting 0.4 with mul 1 it hits
        // the cap after 11 ticks.
        launchSpeed = Math.min(2.8 * mul, launchSpeed + 0.22 * mul);
        class_243 next = this.method_19538().method_1019(launchDir.method_1021(launchSpeed));
        this.method_18799(launchDir.method_1021(launchSpeed));
        this.field_6037 = true;
        faceDir(launchDir);
        this.method_5814(next.field_1352, next.field_1351, next.field_1350);
        launchTraveled += launchSpeed;

        class_1799 src = sourceStack();
        boolean lightning = SpiritArtifact.hasInscription(src, SwordInscription.LIGHTNING_AFFINITY);
        class_238 area = this.method_5829().method_1014(1.26);
        // Launch has no hit cooldown, so every valid target inside the box inflated by 1.26 is
        // damaged on each tick it stays there.
        for (class_1297 e : sl.method_8333(this, area, x -> FlyingSwordTargeting.isValidHomingTarget(owner, x))) {
            class_1309 le = (class_1309) e;
            class_1282 source = sl.method_48963().method_48815(this, owner);
            // The floor of 2 applies before the inscription multiplier and the flat bonus are
            // added: weapon damage 7, multiplier 1.5, bonus 2 gives 12.5.
            float dmg = (float) Math.max(2.0, weaponDamage(sl, owner, src, le, source))
                    * SpiritArtifact.inscriptionDamageMult(src)
                    + SpiritArtifact.inscriptionOnHitBonus(src);
            le.method_5643(source, dmg);
            applyElementOnHit(le);
            if (lightning) {
                sl.method_14199(class_2398.field_29644, le.method_23317(), le.method_23323(0.7), le.method_23321(),
                        8, 0.2, 0.3, 0.2, 0.1);
            }
            // Feeds the owner's sword Qi pool: 1 if the target survived the hit, 10 if it died.
            SwordQiPool.add(owner, le.method_5805() ? SwordQiPool.GAIN_SWORD_STRIKE : SwordQiPool.GAIN_KILL);
        }
        // Stop at solid blocks or the end of the range.
        class_2338 bp = class_2338.method_49638(next);
        // The sword has already moved into the new block when this check runs; a non-empty
        // collision shape there ends the launch.
        boolean blocked = !sl.method_8320(bp).method_26220(sl, bp).method_1110();
        // Distance is summed from per-tick speeds, so the range check can overshoot by up to one
        // tick's travel.
        if (blocked || launchTraveled >= launchRange + SpiritArtifact.inscriptionRangeBonus(src)) {
            beginReturnToArray();
        }
    }

    /**
     * Target orbit: an erratic orbit around the locked target's middle, striking
     * when in reach; returns to the array once the target dies or is no longer
     * valid.
     */
    private void tickTargetOrbit(class_3218 sl, class_3222 owner) {
        class_1297 t = sl.method_8469(launchTargetId);
        if (!(t instanceof class_1309 target) || !target.method_5805()
                || !FlyingSwordTargeting.isValidHomingTarget(owner, target)) {
            beginReturnToArray();
            return;
        }
        class_243 c = target.method_19538().method_1031(0, target.method_17682() * 0.5, 0);
        // erratic orbit: two phases beating against each other
        double phase = this.field_6012 * 0.13 + arraySlot * (Math.PI * 2 / Math.max(1, arraySize));
        // The radius swings between 0.8 and 2.7 (2.7 − 1.9); max(0, …) holds it at 2.7 for the
        // half of the cycle where the sine is negative.
        double r = 2.7 - 1.9 * Math.max(0, Math.sin(this.field_6012 * 0.16 + arraySlot * 1.3));
        class_243 orbit = c.method_1031(Math.cos(phase) * r,
                Math.sin(this.field_6012 * 0.1 + arraySlot) * 0.5,
                Math.sin(phase) * r);
        moveToward(orbit, FLY_SPEED * 2.0 * speedMul());
        if (this.method_5858(target) <= HIT_RANGE * HIT_RANGE) strike(sl, owner, target);
    }

    private void strike(class_3218 sl, class_3222 owner, class_1309 target) {
        if (hitCooldown > 0) return;
        // The 12-tick cooldown is set before damage, limiting each sword to one strike per 12
        // ticks whatever calls it.
        hitCooldown = HIT_COOLDOWN_TICKS;
        class_1799 src = sourceStack();
        class_1282 source = sl.method_48963().method_48815(this, owner);
        float dmg = (float) Math.max(2.0, weaponDamage(sl, owner, src, target, source))
                * SpiritArtifact.inscriptionDamageMult(src)
                + SpiritArtifact.inscriptionOnHitBonus(src);
        target.method_5643(source, dmg);
        applyElementOnHit(target);
        if (SpiritArtifact.hasInscription(src, SwordInscription.LIGHTNING_AFFINITY)) {
            sl.method_14199(class_2398.field_29644, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                    8, 0.2, 0.3, 0.2, 0.1);
        }
        SwordQiPool.add(owner, target.method_5805() ? SwordQiPool.GAIN_SWORD_STRIKE : SwordQiPool.GAIN_KILL);
        sl.method_8396(null, target.method_24515(), class_3417.field_14706, class_3419.field_15248, 0.7F, 1.5F);
        if (!arrayMember) {
            sl.method_14199(class_2398.field_11227, target.method_23317(), target.method_23323(0.6), target.method_23321(),
                    4, 0.2, 0.2, 0.2, 0);
        }
    }

    /** Auto-cut the first foe found within radius. */
    private void damageNearby(class_3218 sl, class_3222 owner, double radius) {
        // Checking the cooldown first skips the entity search while the sword cannot strike.
        if (hitCooldown > 0) return;
        class_238 box = this.method_5829().method_1014(radius);
        for (class_1297 e : sl.method_8333(this, box, x -> FlyingSwordTargeting.isAutoFoe(owner, x))) {
            strike(sl, owner, (class_1309) e);
            return; // one cut per tick — the orbit will find the next one
        }
    }

    /** The elemental edge stacks onto the blade's own damage as a small status. */
    private void applyElementOnHit(class_1309 target) {
        switch (getElement()) {
            // Element 2 applies a 40-tick effect at amplifier 1; element 4 pushes the target away
            // from the sword with strength 0.5.
            case 2 -> target.method_6092(new class_1293(class_1294.field_5909, 40, 1, true, true, true));
            case 3 -> target.method_5639(3.0F);
            case 4 -> target.method_6005(0.5, this.method_23317() - target.method_23317(), this.method_23321() - target.method_23321());
            default -> { /* other elements add no status */ }
        }
    }

    /** The blade whose inscription runes steer this sword's behaviour. */
    private class_1799 sourceStack() {
        // Falls back to the displayed stack when no blade is borrowed, so inscriptions still
        // resolve.
        return borrowedStack.method_7960() ? getDisplayStack() : borrowedStack;
    }

    /** The owner's attack damage plus the source blade's flat hand-slot bonus, with enchantments applied. */
    private float weaponDamage(class_3218 sl, class_3222 owner, class_1799 src, class_1309 target, class_1282 source) {
        double base = owner.method_45325(class_5134.field_23721);
        class_9285 mods = src.method_57825(class_9334.field_49636, class_9285.field_49326);
        for (class_9285.class_9287 entry : mods.comp_2393()) {
            // Only additive attack-damage entries on the three hand slot groups count; other
            // operations and slots are ignored.
            if (entry.comp_2395().equals(class_5134.field_23721)
                    && isHandSlot(entry.comp_2397())
                    && entry.comp_2396().comp_2450() == class_1322.class_1323.field_6328) {
                base += entry.comp_2396().comp_2449();
            }
        }
        // Enchantment effects are applied last, on top of the summed base.
        return class_1890.method_60120(sl, src, target, source, (float) base);
    }

    private static boolean isHandSlot(class_9274 slot) {
        return slot == class_9274.field_49217
                || slot == class_9274.field_49219
                || slot == class_9274.field_49216;
    }

    /** SPEED runestone multiplier, and the Sword Domain's ×1.7. */
    private double speedMul() {
        double m = SpiritArtifact.inscriptionSpeedMult(sourceStack());
        UUID o = getOwnerUuid();
        // Domain stacks multiplicatively: an inscription multiplier of 1.2 becomes 2.04.
        if (o != null && SwordDomainManager.isActive(o)) m *= 1.7;
        return m;
    }

    /** RETURNING runestone additionally boosts the homeward flight. */
    private double returnMul() {
        return SpiritArtifact.hasInscription(sourceStack(), SwordInscription.RETURNING) ? 1.6 : 1.0;
    }

    private void moveToward(class_243 goal, double speed) {
        class_243 delta = goal.method_1020(this.method_19538());
        double dist = delta.method_1033();
        // Within one step the sword lands exactly on the goal; otherwise it moves exactly speed
        // blocks toward it.
        class_243 step = dist <= speed ? delta : delta.method_1021(speed / dist);
        this.method_18799(step);
        this.field_6037 = true;
        // Intangible flight: teleport along the path — face the travel direction.
        class_243 next = this.method_19538().method_1019(step);
        // Heading is updated only when there is real movement, so a sword resting at its goal
        // keeps its last facing.
        if (step.method_1027() > 1.0e-6) {
            double horiz = Math.sqrt(step.field_1352 * step.field_1352 + step.field_1350 * step.field_1350);
            this.method_36456((float) Math.toDegrees(Math.atan2(-step.field_1352, step.field_1350)));
            this.method_36457((float) Math.toDegrees(-Math.atan2(step.field_1351, horiz)));
        }
        this.method_5814(next.field_1352, next.field_1351, next.field_1350);
    }

    private boolean drainQi(class_3222 owner) {
        CultivationData data = CultivationManager.get(owner);
        double cost = CultivationManager.getMaxQiOf(data) * QI_UPKEEP_FRACTION;
        // Fails without draining anything when Qi is below the cost; with zero max Qi the cost is
        // 0 and this always succeeds.
        if (data.getQi() < cost) return false;
        data.setQi(data.getQi() - cost);
        CultivationManager.markDirtyAndSync(owner);
        return true;
    }

    private void spawnTrail(class_3218 sl) {
        sl.method_14199(elementParticle(getElement()), this.method_23317(), this.method_23323(0.5), this.method_23321(),
                2, 0.05, 0.05, 0.05, 0.0);
    }

    /** Put the borrowed blade back into the player's slot or inventory, or drop it. */
    private void returnBladeToOwner(@Nullable class_3222 owner) {
        if (borrowedStack.method_7960()) return;
        class_1799 toReturn = this.borrowedStack;
        this.borrowedStack = class_1799.field_8037;
        this.field_6011.method_12778(DISPLAY, class_1799.field_8037);
        // With no live owner the blade drops at the sword's position instead of being lost.
        if (owner == null || owner.method_31481()) {
            dropStackAtSelf(toReturn);
            return;
        }
        class_1661 inv = owner.method_31548();
        // Goes straight back into its original slot only for slots 0–8 and only if that slot is
        // still empty; otherwise it goes into the inventory, and if that fails it is dropped.
        if (borrowedSlot >= 0 && borrowedSlot < 9 && inv.method_5438(borrowedSlot).method_7960()) {
            inv.method_5447(borrowedSlot, toReturn);
        } else if (!owner.method_7270(toReturn)) {
            owner.method_7328(toReturn, false);
        }
    }

    private void dropStackAtSelf(class_1799 stack) {
        if (stack.method_7960() || !(this.method_37908() instanceof class_3218 sl)) return;
        sl.method_8649(new class_1542(sl, this.method_23317(), this.method_23318(), this.method_23321(), stack));
    }

    private static class_2394 elementParticle(int element) {
        return switch (element) {
            case 1 -> class_2398.field_11211;
            case 2 -> class_2398.field_22246;
            case 3 -> class_2398.field_11240;
            case 4 -> class_2398.field_11205;
            default -> class_2398.field_11207;
        };
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("Owner")) setOwnerUuid(nbt.method_25926("Owner"));
        setElement(nbt.method_10550("Element"));
        setMode(nbt.method_10550("Mode"));
        // Restores the display from the borrowed blade so a reloaded sword still looks like it.
        this.borrowedSlot = nbt.method_10550("BorrowedSlot");
        if (nbt.method_10545("Borrowed")) {
            this.borrowedStack = class_1799.method_57360(this.method_37908().method_30349(),
                            nbt.method_10562("Borrowed")).orElse(class_1799.field_8037);
            this.field_6011.method_12778(DISPLAY, this.borrowedStack.method_46651(1));
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        UUID owner = getOwnerUuid();
        if (owner != null) nbt.method_25927("Owner", owner);
        nbt.method_10569("Element", getElement());
        nbt.method_10569("Mode", getMode());
        if (!this.borrowedStack.method_7960()) {
            nbt.method_10566("Borrowed", this.borrowedStack.method_57358(this.method_37908().method_30349()));
            // The slot is written only together with a blade.
            nbt.method_10569("BorrowedSlot", this.borrowedSlot);
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Put the real blade back before the entity is gone (our slot is still set).
        if (this.method_37908() instanceof class_3218) {
            UUID owner = getOwnerUuid();
            class_3222 ownerPlayer = owner == null || this.method_5682() == null ? null
                    : this.method_5682().method_3760().method_14602(owner);
            returnBladeToOwner(ownerPlayer);
            if (owner != null) {
                FlyingSwordManager.onSwordRemoved(owner, this.method_5628(), this.method_5682());
                SwordArrayManager.onArraySwordRemoved(owner, this.method_5628(), this.method_5682());
            }
        }
        super.method_5650(reason);
    }

    /** Sword is intangible flight, not something you walk into. */
    @Override
    public boolean method_30948() {
        // Entities cannot collide with the sword.
        return false;
    }

    /** Spin angle for the blade render, in degrees (22° per tick). */
    public float spin(float tickDelta) {
        // 22° per tick is a full turn in about 16.4 ticks; the angle is wrapped by method_15393.
        return class_3532.method_15393((this.field_6012 + tickDelta) * 22.0F);
    }
}
