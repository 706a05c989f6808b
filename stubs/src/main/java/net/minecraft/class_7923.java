package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Registries (registry/Registries): the static registries, kept by key in one root map. */
public class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> ROOT = new LinkedHashMap<>();
    public static final class_2378<class_6798<?>> field_41148 = add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("worldgen/placement_modifier_type")))); // PLACEMENT_MODIFIER_TYPE
    public static final class_2378<class_1291> field_41174 = add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("mob_effect")))); // STATUS_EFFECT
    public static final class_7922<class_2248> field_41175 = add(new class_2348<>("air", class_5321.method_29180(class_2960.method_60656("block")))); // BLOCK
    public static final class_7922<class_1299<?>> field_41177 = add(new class_2348<>("pig", class_5321.method_29180(class_2960.method_60656("entity_type")))); // ENTITY_TYPE
    public static final class_7922<class_1792> field_41178 = add(new class_2348<>("air", class_5321.method_29180(class_2960.method_60656("item")))); // ITEM
    public static final class_2378<class_2591<?>> field_41181 = add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("block_entity_type")))); // BLOCK_ENTITY_TYPE
    public static final class_2378<class_3917<?>> field_41187 = add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("menu")))); // SCREEN_HANDLER
    public static final class_2378<class_1761> field_44687 = add(new class_2370<>(class_5321.method_29180(class_2960.method_60656("creative_mode_tab")))); // ITEM_GROUP

    /** Registry manager over the root map: dynamic registries (biomes, damage types, enchantments...) start empty on first use. */
    public static final class_5455 DYNAMIC = new class_5455() {
        @SuppressWarnings("unchecked")
        @Override public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            return (class_2378<E>) ROOT.computeIfAbsent(key, k -> new class_2370<>((class_5321) k));
        }
    };

    static { // bootstrap, as Minecraft's: the vanilla blocks and items are registered once the registries exist
        try { Class.forName("net.minecraft.class_2246"); Class.forName("net.minecraft.class_1802"); }
        catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    private static <R extends class_2378<?>> R add(R registry) { ROOT.put(registry.method_30517(), registry); return registry; }
}
