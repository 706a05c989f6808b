/*
 * Forwards an ability request to the handler for one Dao law: the law ordinal is looked up in
 * Law.values(), and the ability slot is passed on unchanged to that law's abilities class.
 */
package peltavex.immortality.dao;

import net.minecraft.class_3222;

/**
 * Single entry point for Dao ability activation; dispatches by law ordinal,
 * then by ability slot within the law.
 */
public final class DaoAbilities {

    private DaoAbilities() {}

    public static void activate(class_3222 player, int lawOrdinal, int ability) {
        Law[] laws = Law.values();
        // Out-of-range ordinals are dropped silently rather than throwing on the array index.
        if (lawOrdinal < 0 || lawOrdinal >= laws.length) return;
        switch (laws[lawOrdinal]) {
            case TIME -> TimeAbilities.activate(player, ability);
            case WATER -> WaterAbilities.activate(player, ability);
            case METAL -> MetalAbilities.activate(player, ability);
            case WOOD -> WoodAbilities.activate(player, ability);
            case FIRE -> FireAbilities.activate(player, ability);
            case EARTH -> EarthAbilities.activate(player, ability);
            case THUNDER -> ThunderAbilities.activate(player, ability);
            case SPACE -> SpaceAbilities.activate(player, ability);
        }
    }
}
