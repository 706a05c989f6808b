package peltavex.immortality.client;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Client cache of which remote players are currently flying. The local player
 * reads its own ability flag directly.
 */
@Environment(EnvType.CLIENT)
public final class FlightVisuals {
    /**
     * setFlying replaces this set as a whole rather than editing it.
     */
    private static Set<UUID> remoteFlying = new HashSet<>();

    private FlightVisuals() {
    }

    public static void setFlying(Collection<UUID> uuids) {
        // Copies the input, so later edits to the caller's collection have no effect. Null clears
        // everyone.
        remoteFlying = uuids == null ? new HashSet<>() : new HashSet<>(uuids);
    }

    public static boolean isFlying(class_1657 player) {
        if (player == null) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        // The local player never reads the remote set, even if the server listed it.
        if (mc.field_1724 != null && player.method_5667().equals(mc.field_1724.method_5667())) {
            // Local player: trust their own ability flag rather than the remote set.
            return mc.field_1724.method_31549().field_7479 && !mc.field_1724.method_7325();
        }
        return remoteFlying.contains(player.method_5667());
    }
}
