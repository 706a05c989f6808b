package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tiny client-side "something changed" counter; watchers compare the version
 * to notice updates.
 */
@Environment(EnvType.CLIENT)
public final class ClientUiSync {
    private static int version = 0;

    private ClientUiSync() {}

    public static void bump() {
        // Watchers test only for inequality, so int overflow still signals a change.
        version++;
    }

    public static int version() {
        return version;
    }
}
