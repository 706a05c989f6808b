/*
 * Dispatches a fire art by slot index and runs it in the caster's server world only when
 * DaoArt.tryUse returns true. One effect hits qualifying entities in a forward cone; the other
 * conjures blocks on a disc around the player. Both end with a sound and a message to the caster.
 */
package peltavex.immortality.dao;

import net.minecraft.class_124;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Fire active effects. */
public final class FireAbilities {
    private FireAbilities() {}

    public static void activate(class_3222 player, int idx) {
        switch (idx) {
            case 0 -> { if (DaoArt.tryUse(player, Law.FIRE, 0, "烈焰 Flame Burst", LawDepth.GLIMPSE, 35, 90)) flameBurst(player); }
            case 1 -> { if (DaoArt.tryUse(player, Law.FIRE, 1, "火海 Sea of Flames", LawDepth.INSIGHT, 70, 240)) seaOfFlames(player); }
            default -> {}
        }
    }

    private static void flameBurst(class_3222 p) {
        class_3218 world = p.method_51469();
        class_243 dir = p.method_5828(1.0f);
        // The look vector is flattened to the horizontal plane and normalised, so the cone ignores
        // pitch.
        dir = new class_243(dir.field_1352, 0, dir.field_1350).method_1029();
        int hit = 0;
        for (class_1309 e : world.method_8390(class_1309.class, new class_238(p.method_24515()).method_1014(6), le -> le != p && le.method_5805() && (le instanceof class_1308 || le instanceof class_1657))) {
            class_243 to = e.method_19538().method_1020(p.method_19538());
            // A target is skipped if it is farther than 6, or if its normalised offset has a dot
            // product below 0.35 with the facing, which is about 69.5 degrees off-axis. An entity
            // straight ahead (dot 1) is hit; one directly beside (dot 0) is not.
            if (to.method_1033() > 6 || to.method_1029().method_1026(dir) < 0.35) continue;
            e.method_5639(6);
            // Every cone target gets method_5639(6) and counts toward hit, but damage is applied
            // only when method_6032 is above 2.
            if (e.method_6032() > 2) e.method_5643(world.method_48963().method_48794(), 4);
            hit++;
        }
        world.method_8396(null, p.method_24515(), class_3417.field_15013, class_3419.field_15248, 1.2f, 0.8f);
        p.method_7353(class_2561.method_43470("烈焰! Flame engulfs " + hit + " before you.").method_27692(class_124.field_1075), true);
    }

    private static void seaOfFlames(class_3222 p) {
        class_3218 world = p.method_51469();
        class_2338 c = p.method_24515();
        int r = 4;
        // The box spans from one layer below to the player's layer, nine by nine, and the
        // squared-distance test keeps a disc of radius 4. Offset (4,0,0) gives 16 and stays;
        // (4,0,1) gives 17 and is skipped.
        for (class_2338 bp : class_2338.method_10097(c.method_10069(-r, -1, -r), c.method_10069(r, 0, r))) {
            if (c.method_10262(bp) > r * r) continue;
            class_2338 up = bp.method_10084();
            // A block is conjured above bp only when bp's state fails method_45474 and the
            // position above passes method_26215.
            if (!world.method_8320(bp).method_45474() && world.method_8320(up).method_26215()) {
                ConjuredBlocks.place(world, up, class_2246.field_10036.method_9564(), 120);
            }
        }
        world.method_8396(null, c, class_3417.field_14970, class_3419.field_15248, 1.2f, 0.6f);
        p.method_7353(class_2561.method_43470("火海! A sea of flame spreads around you.").method_27692(class_124.field_1075), true);
    }
}
