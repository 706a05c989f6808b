package peltavex.immortality.client;

import peltavex.immortality.network.BreakthroughAttemptPayload;
import peltavex.immortality.network.MeditationTogglePayload;
import peltavex.immortality.network.SenseRequestPayload;
import peltavex.immortality.network.ToggleNascentSoulPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Cultivation actions triggered from the client UI; most of them are sent to the server as payloads.
 */
@Environment(EnvType.CLIENT)
public final class CultivationActions {
    /**
     * Static helpers only; never instantiated.
     */
    private CultivationActions() {
    }

    public static void toggleMeditation(class_310 client) {
        // The requested state comes from the client's cached flag, so the message reflects the
        // request, not a server confirmation.
        boolean want = !CultivationClientState.isMeditating();
        ClientPlayNetworking.send(new MeditationTogglePayload(want));
        // Immediate action-bar feedback for the requested state.
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(
                    want ? "You enter meditation." : "You stop meditating."), true);
        }
    }

    public static void attemptBreakthrough() {
        ClientPlayNetworking.send(new BreakthroughAttemptPayload());
    }

    /** Toggles the Nascent Soul: project it or recall it. */
    public static void toggleNascentSoul() {
        ClientPlayNetworking.send(new ToggleNascentSoulPayload());
    }

    /** Asks the server for a spiritual-sense scan. */
    public static void requestSense() {
        ClientPlayNetworking.send(new SenseRequestPayload());
    }

    /** Arms a spatial quickwarp. */
    public static void armQuickwarp() {
        // Handled by the client-side controller; this method sends no payload itself.
        peltavex.immortality.client.QuickwarpController.arm();
    }
}
