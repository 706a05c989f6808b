package peltavex.immortality.client;

import peltavex.immortality.network.TeleportRequestPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Three-slot space-fold teleporter armed by a single keybind press. While
 * armed (a 5-second window), we sample the digit keys 1, 2 and 3 and fire the
 * matching slot distance via {@link TeleportRequestPayload}. Firing a slot or
 * the timer expiring disarms.
 */
@Environment(EnvType.CLIENT)
public final class QuickwarpController {
    /**
     * Counted in client ticks, 20 per second.
     */
    private static final int ARMED_DURATION_TICKS = 5 * 20; // 5 seconds
    /**
     * GLFW codes for digits 1, 2, 3. Read as raw key state rather than typed
     * characters.
     */
    private static final int[] SLOT_KEYS = { GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3 };

    private static int armedTicksLeft = 0;
    /**
     * Last seen state of each digit key. A slot fires only when its key goes from up to down.
     */
    private static final boolean[] lastPressed = new boolean[SLOT_KEYS.length];

    private QuickwarpController() {
    }

    /** Open (or refresh) the 5-second digit-listening window. */
    public static void arm() {
        class_310 client = class_310.method_1551();
        // Arming again while already armed restarts the full 5-second window.
        armedTicksLeft = ARMED_DURATION_TICKS;
        // Snapshot the current key state so a digit already held when the
        // window opens doesn't edge-detect as a fresh press on the next tick.
        long handle = client.method_22683().method_4490();
        for (int i = 0; i < SLOT_KEYS.length; i++) {
            lastPressed[i] = class_3675.method_15987(handle, SLOT_KEYS[i]);
        }
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("Quickwarp armed — press 1, 2, or 3."), true);
        }
    }

    public static boolean isArmed() {
        return armedTicksLeft > 0;
    }

    /** Per-client-tick polling. Disarms the window on slot fire or timeout. */
    public static void tick(class_310 client) {
        if (armedTicksLeft <= 0) {
            return;
        }
        // If any modal screen is open (chat, inventory, etc.), DO NOT consume
        // its keypresses — the user might be typing "12345" into chat and
        // shouldn't have their slot 1/2/3 fire-and-disarm because of it.
        if (client.field_1755 != null) {
            // The window keeps running down while a screen is open.
            armedTicksLeft--;
            return;
        }

        long handle = client.method_22683().method_4490();
        for (int i = 0; i < SLOT_KEYS.length; i++) {
            boolean pressed = class_3675.method_15987(handle, SLOT_KEYS[i]);
            // Slots are checked in order 1, 2, 3. If several go down in the same tick, only the
            // lowest fires.
            if (pressed && !lastPressed[i]) {
                fire(client, i);
                armedTicksLeft = 0;
                lastPressed[i] = true;
                return;
            }
            lastPressed[i] = pressed;
        }

        // The expiry message appears only here. Firing returns earlier, and a countdown that hits
        // zero while a screen is open shows nothing.
        armedTicksLeft--;
        if (armedTicksLeft == 0 && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("Quickwarp window expired."), true);
        }
    }

    private static void fire(class_310 client, int slotIndex) {
        // slotIndex 0..2 corresponds to digits 1..3.
        double distance = TeleportSettings.getQuickSlot(slotIndex);
        ClientPlayNetworking.send(new TeleportRequestPayload(distance));
        if (client.field_1724 != null) {
            client.field_1724.method_7353(
                class_2561.method_43470("Folding space — slot " + (slotIndex + 1) + " (" + Math.round(distance) + " blocks)."),
                true);
        }
    }
}
