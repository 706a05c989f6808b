/*
 * Describes the client-side tribulation scene as an active flag, a centre, a radius, an intensity
 * and an RGB colour, under the id tribulation_scene_sync. The codec writes the fields in component
 * order, and the show and hide factories build the two kinds of message.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Spawns or hides the client-side tribulation scene.
 */
public record TribulationSceneSyncPayload(
        boolean active,
        double x,
        double y,
        double z,
        double radius,
        float intensity,
        int colorRgb
) implements class_8710 {

    public static final class_8710.class_9154<TribulationSceneSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality",
                    "tribulation_scene_sync"
            ));

    /**
     * Layout is boolean, four doubles, float, int. The reader must consume them in exactly that
     * sequence.
     */
    public static final class_9139<class_9129, TribulationSceneSyncPayload> CODEC =
            class_9139.method_56438(
                    (TribulationSceneSyncPayload payload, class_9129 buf) -> {
                        buf.method_52964(payload.active());
                        buf.method_52940(payload.x());
                        buf.method_52940(payload.y());
                        buf.method_52940(payload.z());
                        buf.method_52940(payload.radius());
                        buf.method_52941(payload.intensity());
                        // colorRgb goes through method_53002 and readInt, so the whole int is
                        // carried as given.
                        buf.method_53002(payload.colorRgb());
                    },
                    (class_9129 buf) -> new TribulationSceneSyncPayload(
                            buf.readBoolean(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readFloat(),
                            buf.readInt()
                    ));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Sets active to true and passes the remaining arguments through unchanged.
     */
    public static TribulationSceneSyncPayload show(double x, double y, double z, double radius, float intensity, int colorRgb) {
        return new TribulationSceneSyncPayload(true, x, y, z, radius, intensity, colorRgb);
    }

    /**
     * Sets active to false. The zero position, radius and intensity and the 0xFFFFFF colour still
     * travel on the wire, because the codec writes every field whatever active holds.
     */
    public static TribulationSceneSyncPayload hide() {
        return new TribulationSceneSyncPayload(false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0F, 0xFFFFFF);
    }
}
