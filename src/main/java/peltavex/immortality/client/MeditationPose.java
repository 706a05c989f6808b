package peltavex.immortality.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import peltavex.immortality.network.CultivatorAuraSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Per-player, time-based blend weight (0..1) for the meditation pose. Eases
 * toward 1 while the player is meditating and back to 0 when not, so the seated
 * animation blends in/out instead of snapping. Fully client-side.
 */
@Environment(EnvType.CLIENT)
public final class MeditationPose {
    private static final float RATE = 0.12F;
    /** [weight, lastProgress] keyed by player UUID. */
    private static final Map<UUID, float[]> WEIGHT = new HashMap<>();

    private MeditationPose() {
    }

    public static float weight(class_1657 player, float progress) {
        boolean meditating = isMeditating(player);
        // Never seated while riding, flying, or in another movement pose —
        // those own the model.
        if (meditating && (player.method_5765() || player.method_6128() || player.method_20232()
                || FlightVisuals.isFlying(player))) {
            meditating = false;
        }
        float target = meditating ? 1.0F : 0.0F;

        // A new entry starts at its target weight. A player first seen mid-meditation appears
        // seated with no ease-in.
        float[] state = WEIGHT.computeIfAbsent(player.method_5667(), k -> new float[] { target, progress });
        float dt = progress - state[1];
        state[1] = progress;
        // If progress steps backwards, it counts as no elapsed time.
        if (dt < 0.0F) dt = 0.0F;
        if (dt > 5.0F) dt = 5.0F; // cap at big gaps (paused/stalled frames)

        // Each unit of dt closes 12% of the gap. Even a capped 5-unit gap closes at most 60%, so
        // the weight never overshoots.
        float blend = Math.min(1.0F, dt * RATE);
        state[0] = class_3532.method_16439(blend, state[0], target);
        return state[0];
    }

    private static boolean isMeditating(class_1657 player) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && player.method_5667().equals(mc.field_1724.method_5667())) {
            return CultivationClientState.isMeditating() || SeclusionClientState.isActive();
        }
        AuraClientState.Aura aura = AuraClientState.get(player.method_5667());
        // Remote players: aura flag 1 marks meditation.
        return aura != null && aura.has(CultivatorAuraSyncPayload.MODE_MEDITATION);
    }
}
