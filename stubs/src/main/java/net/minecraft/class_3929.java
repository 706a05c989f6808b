package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's HandledScreens (client/gui/screen/ingame/HandledScreens): the registered screen factories. */
public class class_3929 {
    public static final Map<class_3917<?>, class_3929.class_3930<?, ?>> PROVIDERS = new LinkedHashMap<>();

    /**
     * Registering a type twice silently replaces the first provider here; Minecraft throws on a
     * duplicate.
     */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> p0, class_3929.class_3930<M, U> p1) { PROVIDERS.put(p0, p1); } // register
    @FunctionalInterface
    public interface class_3930<M extends class_1703, U extends class_437> {
        U create(M handler, class_1661 playerInventory, class_2561 title);
    }
}
