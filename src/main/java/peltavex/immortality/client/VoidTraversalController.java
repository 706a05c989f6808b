/*
 * Called every client tick with the key state, and sends VoidStepPayload at a fixed pace while the
 * key is held, the player is flying, the realm allows it and qi is above zero. The first tick of
 * each press shows a message if the realm is locked. Releasing the key, or having no player,
 * resets the press state.
 */
package peltavex.immortality.client;

import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.network.VoidStepPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class VoidTraversalController {
    /**
     * Three skipped ticks after each send: a send, then countdowns 3, 2, 1, then the next send on
     * the fourth tick.
     */
    private static final int STEP_INTERVAL_TICKS = 3;

    /**
     * Marks that the current press has already had its first-tick check.
     */
    private static boolean wasHeld = false;
    private static int ticksUntilNext = 0;

    private VoidTraversalController() {
    }

    public static void tick(class_310 client, boolean keyHeld) {
        class_746 player = client.field_1724;
        if (player == null || !keyHeld) {
            // Clearing wasHeld makes the next press show the locked message again and send at
            // once.
            reset();
            return;
        }

        // Counts as flying only in ability flight and not as a spectator.
        boolean flying = player.method_31549().field_7479 && !player.method_7325();
        boolean unlocked = CultivationProgression.canVoidStep(CultivationClientState.getRealm());

        // Runs once per press: a locked player is told once and not every tick.
        if (!wasHeld) {
            wasHeld = true;
            ticksUntilNext = 0;
            if (!unlocked) {
                player.method_7353(class_2561.method_43470("You have not broken into the void yet."), true);
                return;
            }
            // Still allow holding after flight starts.
            if (!flying) return;
        }

        // Step only while flying and unlocked with qi left, once every STEP_INTERVAL_TICKS.
        if (!flying || !unlocked) return;
        // Qi is checked from the client's synced copy before sending.
        if (CultivationClientState.getQi() <= 0.0) return;
        if (ticksUntilNext > 0) {
            ticksUntilNext--;
            return;
        }

        ClientPlayNetworking.send(VoidStepPayload.INSTANCE);
        ticksUntilNext = STEP_INTERVAL_TICKS;
    }

    private static void reset() {
        wasHeld = false;
        ticksUntilNext = 0;
    }
}
