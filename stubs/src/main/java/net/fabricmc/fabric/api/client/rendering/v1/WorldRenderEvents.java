/*
 * Only AFTER_TRANSLUCENT is here; Fabric API defines many other render stages.
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Stand-in for Fabric API's WorldRenderEvents (working replacement: listeners run in order). */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(AfterTranslucent.class,
        listeners -> context -> {
            for (AfterTranslucent listener : listeners) listener.afterTranslucent(context);
        });

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
