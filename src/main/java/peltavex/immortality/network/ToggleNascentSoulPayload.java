/*
 * A payload with no fields under the id toggle_nascent_soul; its arrival alone is the message.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Toggle Nascent Soul on or off for the player.
 */
public record ToggleNascentSoulPayload() implements class_8710 {

    public static final class_8710.class_9154<ToggleNascentSoulPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "toggle_nascent_soul"));

    /**
     * Built from one prebuilt empty instance, because there is no component to write or read.
     */
    public static final class_9139<class_9129, ToggleNascentSoulPayload> CODEC =
            class_9139.method_56431(new ToggleNascentSoulPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
