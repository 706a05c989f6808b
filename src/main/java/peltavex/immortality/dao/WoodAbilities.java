/*
 * Runs the Wood dao's two abilities for a server player. activate picks one by index, and its body
 * runs only when DaoArt.tryUse accepts the use with that law, slot, label, depth and two numbers.
 * Entangle snares nearby mobs and other players with conjured blocks and an effect, and Renewal
 * gives effects to nearby players. Both end with a sound and a message to the caster.
 */
package peltavex.immortality.dao;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Concrete ability bodies for the Wood dao.
 */
public final class WoodAbilities {

    private WoodAbilities() {}

    /**
     * The switch has no default, so any index other than 0 or 1 does nothing.
     */
    public static void activate(class_3222 player, int abilityIndex) {
        switch (abilityIndex) {
            case 0 -> {
                if (DaoArt.tryUse(player, Law.WOOD, 0, "缠藤 Entangle",
                        LawDepth.GLIMPSE, 40, 140)) {
                    entangle(player);
                }
            }
            case 1 -> {
                if (DaoArt.tryUse(player, Law.WOOD, 1, "生机 Verdant Renewal",
                        LawDepth.GLIMPSE, 45, 220)) {
                    renewal(player);
                }
            }
        }
    }

    // ----- Entangle -------------------------------------------------------

    private static void entangle(class_3222 player) {
        class_3218 world = player.method_51469();
        double r = 7;
        // Counts snared entities for the message; it can be 0 when nobody is in range.
        int caught = 0;
        // The query box is a cube reaching r blocks from the caster's block, so its corners lie
        // beyond the sphere.
        for (class_1309 e : world.method_8390(class_1309.class,
                new class_238(player.method_24515()).method_1014(r),
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308
                        || le instanceof class_1657))) {
            // Squared distance trims the cube to a sphere. An entity offset by (6, 0, 6) is in the
            // box, but 72 > 49, so it is skipped.
            if (e.method_5858(player) > r * r) continue;
            ConjuredBlocks.place(world, e.method_24515(),
                    class_2246.field_10343.method_9564(), 100);
            e.method_6092(new class_1293(class_1294.field_5909, 120, 4, false, false, true));
            caught++;
        }
        world.method_8396(null, player.method_24515(), class_3417.field_15037, class_3419.field_15248, 1.0F, 0.7F);
        player.method_7353(class_2561.method_43470("缠藤! Growth snares " + caught + " around you.").method_27692(class_124.field_1075), true);
    }

    // ----- Verdant Renewal -----------------------------------------------

    private static void renewal(class_3222 player) {
        class_3218 world = player.method_51469();
        double r = 6;
        // The caster is at distance 0, so it always receives both effects too.
        for (class_1657 ally : world.method_18456()) {
            if (ally.method_5858(player) > r * r) continue;
            ally.method_6092(new class_1293(class_1294.field_5924, 160, 1, false, true, true));
            ally.method_6092(new class_1293(class_1294.field_5898, 200, 1, false, true, true));
        }
        world.method_8396(null, player.method_24515(), class_3417.field_28558, class_3419.field_15248, 1.0F, 1.2F);
        player.method_7353(class_2561.method_43470("生机! Verdant life surges through you.").method_27692(class_124.field_1075), true);
    }
}
