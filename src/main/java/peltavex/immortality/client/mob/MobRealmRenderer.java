package peltavex.immortality.client.mob;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

/**
 * Client-only cleanup: when an entity unloads from the client world, forget
 * its tier.
 */
@Environment(EnvType.CLIENT)
public final class MobRealmRenderer {
    private MobRealmRenderer() {}

    public static void register() {
        // Without this removal, the tiers of unloaded entities would stay in the map until clear()
        // is called.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) ->
                MobRealmClientState.remove(entity.method_5628()));
    }
}
