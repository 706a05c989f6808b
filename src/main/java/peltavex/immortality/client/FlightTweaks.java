package peltavex.immortality.client;

import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.network.FlightModePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Client-side flight feel, driven by the realm's flight speed.
 *
 * <h3>Two modes</h3>
 * <ul>
 *   <li><b>Combat</b> (travel key not held) — you steer freely with WASD.
 *       Direction follows your input at once; speed moves toward the realm's
 *       flight speed capped at <b>15 m/s</b>. Letting go stops you dead.</li>
 *   <li><b>Travel</b> (travel key held) — speed builds toward the realm's
 *       flight speed scaled by the player-chosen ratio (ALT + mouse wheel);
 *       heading slews toward your input with a cultivation-gated turn rate
 *       and acceleration. Letting go coasts on momentum.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class FlightTweaks {
    /**
     * Flying state from the previous tick. tick compares against it to catch the moment flight
     * ends.
     */
    private static boolean wasFlying = false;
    /** Last travel-mode state we reported to the server. */
    private static boolean lastSentTravel = false;

    private FlightTweaks() {
    }

    /** True while the player should be flown; mounted flights keep vanilla controls. */
    public static boolean controls(class_1657 player) {
        // Any one of these conditions leaves movement to vanilla handling.
        if (player == null || player.method_7325() || player.method_31549().field_7477
                || !player.method_31549().field_7479 || player.method_5765()) {
            return false;
        }
        // Sky-swords are steered by vanilla riding controls; never take over.
        if (SwordFlightVisuals.isMounted(player.method_5667())) {
            return false;
        }
        float maxBps = CultivationProgression.getFlightSpeed(
            CultivationClientState.getRealm(), CultivationClientState.getSubstage());
        // A realm with zero or negative flight speed stays on vanilla controls.
        return maxBps > 0.0F;
    }

    /**
     * The movement velocity to use for this tick — mode-dependent (see class
     * javadoc).
     *
     * @param player the local player (local position / velocity are the source of truth)
     */
    public static class_243 computeVelocity(class_746 player) {
        class_310 client = class_310.method_1551();
        // Travel needs the travel key held and no screen open. Opening a screen mid-flight drops
        // back to combat mode.
        boolean travel = client != null && client.field_1690.field_1867.method_1434() && client.field_1755 == null;
        // Called every tick; sendTravel itself ignores unchanged states.
        sendTravel(travel);

        float maxBps = CultivationProgression.getFlightSpeed(
            CultivationClientState.getRealm(), CultivationClientState.getSubstage());
        int tier = Math.max(0, CultivationClientState.getRealm().getMajorTier());
        double ratio = CultivationProgression.clampFlightSpeedRatio(CultivationClientState.getFlightSpeedRatio());
        // Speeds are blocks per second, and /20 turns them into per-tick distance. 40 bps at ratio
        // 0.5 gives 1.0 per tick.
        double travelCap = (maxBps * ratio) / 20.0D;             // m/tick ceiling, travel mode
        // 40 bps gives min(15, 40) / 20 = 0.75 per tick. A 10 bps realm stays at 0.5.
        double combatCap = Math.min(CultivationProgression.COMBAT_FLIGHT_BPS, maxBps) / 20.0D;      // m/tick free-steer ceiling (15 m/s)
        double targetSpeed = travel ? travelCap : combatCap;

        // Desired heading from WASD relative to where we're looking.
        class_243 desiredDir = intendedDirection(player);

        class_243 vel = player.method_18798();
        double speed = vel.method_1033();

        if (desiredDir.method_1027() < 1.0E-8) {
            // No steering input. Travel mode coasts (keeps momentum, gentle bleed);
            // free-steer stops dead the instant you let go.
            if (travel) {
                class_243 coast = vel.method_1021(CultivationProgression.TRAVEL_DRAG);
                // Each tick keeps 96% of velocity. Once length falls below 0.001 per tick it snaps
                // to zero instead of decaying forever.
                return coast.method_1027() < 1.0E-6 ? class_243.field_1353 : coast;
            }
            return class_243.field_1353;
        }

        if (!travel) {
            // FREE-STEER — direction snaps instantly to the input; speed moves
            // toward the capped target by up to 0.12 per tick.
            double newSpeed = moveToward(speed, targetSpeed, CultivationProgression.COMBAT_ACCEL_PER_TICK);
            return desiredDir.method_1021(newSpeed);
        }

        // TRAVEL — heading slews toward the input direction at a cultivation-gated
        // turn rate (slower the faster we go), speed builds gently.
        class_243 curDir = speed > 1.0E-4 ? vel.method_1021(1.0D / speed) : desiredDir;
        // Fraction of the cap already reached, 0..1. A near-zero cap counts as standing still.
        double speedFrac = targetSpeed > 1.0E-6 ? class_3532.method_15350(speed / targetSpeed, 0.0D, 1.0D) : 0.0D;
        // Turn budget in radians per tick. Tier 2 gets 0.106 from rest and (0.07 + 0.036) * 0.35 ≈
        // 0.037 at full speed.
        double maxTurn = (CultivationProgression.TRAVEL_TURN_BASE + CultivationProgression.TRAVEL_TURN_PER_TIER * tier)
                * (1.0D - CultivationProgression.TRAVEL_TURN_SPEED_PENALTY * speedFrac);
        class_243 newDir = rotateToward(curDir, desiredDir, maxTurn);
        double accel = CultivationProgression.TRAVEL_ACCEL_BASE + CultivationProgression.TRAVEL_ACCEL_PER_TIER * tier;
        // Tier 2 adds 0.038 per tick. If speed already exceeds the cap (ratio just lowered), it
        // drops straight to the cap this tick.
        double newSpeed = Math.min(targetSpeed, speed + accel);
        return newDir.method_1021(newSpeed);
    }

    /**
     * End-of-tick safety: caps vertical speed while flying, and when flight ends
     * mid-air zeroes the rising component so we land gently via vanilla gravity.
     */
    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            wasFlying = false;
            sendTravel(false);
            return;
        }

        boolean flying = player.method_31549().field_7479 && !player.method_7325();

        // Cap vertical speed so the ascent reads as a smooth climb, not a flash upward.
        if (flying && !player.method_31549().field_7477) {
            float maxBps = CultivationProgression.getFlightSpeed(
                CultivationClientState.getRealm(), CultivationClientState.getSubstage());
            // 1.5 times the per-tick flight speed, never below 1.5. 40 bps gives 2 * 1.5 = 3.0.
            double vCap = Math.max(1.0D, maxBps / 20.0D) * 1.5D;
            class_243 velocity = player.method_18798();
            if (Math.abs(velocity.field_1351) > vCap) {
                // copySign keeps the direction, so descent is capped the same as ascent.
                player.method_18800(velocity.field_1352, Math.copySign(vCap, velocity.field_1351), velocity.field_1350);
            }
        }

        // Flight just ended in the air while still ascending: stop the climb.
        if (wasFlying && !flying && !player.method_24828()) {
            class_243 velocity = player.method_18798();
            if (velocity.field_1351 > 0.0D) {
                // Drop the rising component but keep horizontal drift so the
                // landing continues to look like a fall, not a freeze.
                player.method_18800(velocity.field_1352, 0.0D, velocity.field_1350);
            }
        }

        // Any non-flying tick reports combat mode, so travel mode does not stay reported after
        // flight ends.
        if (!flying) {
            sendTravel(false);
        }
        wasFlying = flying;
    }

    /**
     * Build a heading from WASD + the player's look direction + the vertical
     * modifiers. Zero when no movement input is held — the caller decides whether
     * that means "coast" (travel mode) or "stop" (free-steer).
     */
    private static class_243 intendedDirection(class_746 player) {
        float fwd = player.field_3913.field_3905;
        if (fwd < 0.0F) fwd = 0.0F; // never get yanked backward
        float side = player.field_3913.field_3907;
        boolean up = player.field_3913.field_3904;
        boolean down = player.field_3913.field_3903;
        if (fwd == 0.0F && side == 0.0F && !up && !down) {
            return class_243.field_1353;
        }

        class_243 look = player.method_5720();
        class_243 flat = new class_243(look.field_1352, 0.0D, look.field_1350);
        if (flat.method_1027() < 1.0E-6) {
            // Looking straight up or down leaves no horizontal look component, so the heading is
            // rebuilt from yaw (degrees times π/180).
            flat = new class_243(-class_3532.method_15374(player.method_36454() * 0.017453292F), 0.0D,
                class_3532.method_15362(player.method_36454() * 0.017453292F));
        } else {
            flat = flat.method_1029();
        }
        class_243 right = new class_243(-flat.field_1350, 0.0D, flat.field_1352);
        // input.sideways: +1 = left, -1 = right; camera-right is -sideways.
        double rightInput = -side;
        // Forward follows the full look vector, so pitch climbs or dives. Up/down add a whole
        // vertical unit before normalising.
        class_243 dir = look.method_1021(fwd).method_1019(right.method_1021(rightInput))
            .method_1031(0.0D, (up ? 1.0D : 0.0D) - (down ? 1.0D : 0.0D), 0.0D);
        // Inputs can cancel out, e.g. looking straight up with forward and down both held.
        if (dir.method_1027() < 1.0E-8) {
            return class_243.field_1353;
        }
        return dir.method_1029();
    }

    /** Slew scalar speed toward a target by at most {@code step} (silently rounds to target if within step). */
    private static double moveToward(double cur, double target, double step) {
        if (cur < target) {
            return Math.min(target, cur + step);
        }
        return Math.max(target, cur - step);
    }

    /** Spherical interpolation: rotate {@code from} toward {@code to} by at most {@code maxAngle} radians. */
    private static class_243 rotateToward(class_243 from, class_243 to, double maxAngle) {
        double dot = class_3532.method_15350(from.method_1026(to), -1.0D, 1.0D);
        double angle = Math.acos(dot);
        // Already aligned within a step — jump straight to desired.
        if (angle <= maxAngle || angle < 1.0E-4) {
            return to;
        }
        double sinAngle = Math.sin(angle);
        if (sinAngle < 1.0E-4) {
            // Antiparallel (vanishingly rare with WASD). Fall back to a plain lerp
            // of the components — we just want to step a tiny bit.
            class_243 lerped = from.method_1021(1.0D - (maxAngle / Math.PI)).method_1019(to.method_1021(maxAngle / Math.PI));
            return lerped.method_1027() < 1.0E-8 ? to : lerped.method_1029();
        }
        // Slerp between unit vectors turning exactly maxAngle. For an angle of 1.0 and a budget of
        // 0.1, t = 0.1.
        double t = maxAngle / angle;
        double w1 = Math.sin((1.0D - t) * angle) / sinAngle;
        double w2 = Math.sin(t * angle) / sinAngle;
        class_243 result = from.method_1021(w1).method_1019(to.method_1021(w2));
        return result.method_1027() < 1.0E-8 ? to : result.method_1029();
    }

    /** Send the travel-mode state to the server on change, with an audible cue. */
    private static void sendTravel(boolean travel) {
        if (travel == lastSentTravel) {
            return;
        }
        // Updated even when the payload cannot be sent, so that change is not sent later.
        lastSentTravel = travel;
        if (ClientPlayNetworking.canSend(FlightModePayload.ID)) {
            ClientPlayNetworking.send(new FlightModePayload(travel));
        }
        // Audible cue for the mode change.
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1483().method_4873(class_1109.method_4757(
                travel ? class_3417.field_14869 : class_3417.field_26980,
                travel ? 0.6F : 1.6F, 0.5F));
        }
    }
}
