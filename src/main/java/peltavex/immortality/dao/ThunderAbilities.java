/*
 * Turns a THUNDER art index into a targeted strike or an area storm, and each runs only when
 * DaoArt.tryUse returns true. Both spawn lightning through the shared bolt helper. Strike picks
 * the nearest entity inside a narrow sight cone, or falls back to where a 30-block ray lands.
 * Storm sends a bolt at each living mob and player within 12 blocks and then changes the world's
 * weather.
 */
package peltavex.immortality.dao;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Active arts of the THUNDER Dao. */
public final class ThunderAbilities {
    private ThunderAbilities() {}

    public static void activate(class_3222 player, int idx) {
        switch (idx) {
            case 0 -> { if (DaoArt.tryUse(player, Law.THUNDER, 0, "落雷 Lightning Strike", LawDepth.GLIMPSE, 50.0, 100)) strike(player); }
            case 1 -> { if (DaoArt.tryUse(player, Law.THUNDER, 1, "雷暴 Thunderstorm", LawDepth.INSIGHT, 100.0, 300)) storm(player); }
        }
    }

    /**
     * This uses the same spawn sequence as the periodic strike of the THUNDER domain: create the
     * entity, position it, pass false to method_29498, then add it to the world.
     */
    private static void bolt(class_3218 world, double x, double y, double z) {
        class_1538 b = new class_1538(
                class_1299.field_6112, world);
        b.method_24203(x, y, z);
        b.method_29498(false);
        world.method_8649(b);
    }

    /** 落雷 — call down a lightning bolt on the entity you're looking at (or where your sight lands within 30 blocks). */
    private static void strike(class_3222 player) {
        var world = player.method_51469();
        class_243 dir = player.method_5828(1.0F);
        class_1309 target = null;
        // best holds a squared distance. Starting at 900, which is 30 squared, lets any target
        // within range replace it.
        double best = 900;
        for (var f : world.method_8390(class_1309.class,
                new class_238(player.method_24515()).method_1014(30.0),
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308 || le instanceof class_1657))) {
            var to = f.method_19538().method_1020(player.method_33571());
            // A dot product of at least 0.95 between the unit vector to the target and the look
            // vector keeps targets within about 18 degrees of the line of sight (acos 0.95 ≈
            // 18.2).
            if (to.method_1033() > 30.0 || to.method_1029().method_1026(dir) < 0.95) continue;
            double d = f.method_5858(player);
            // The nearest target inside the cone wins, so a close mob at the cone's edge beats a
            // farther one dead centre.
            if (d < best) {
                best = d;
                target = f;
            }
        }
        if (target != null) {
            bolt(world, target.method_23317(), target.method_23318(), target.method_23321());
        } else {
            // With no entity in the cone, the bolt lands at the position given by a 30-block ray
            // from the caster.
            class_239 hit = player.method_5745(30.0, 1.0F, false);
            var p = hit.method_17784();
            bolt(world, p.field_1352, p.field_1351, p.field_1350);
        }
        player.method_7353(class_2561.method_43470("落雷! Lightning answers your call.").method_27692(class_124.field_1075), true);
    }

    /** 雷暴 — strikes every mob and player around you and brings on a thunderstorm. */
    private static void storm(class_3222 player) {
        var world = player.method_51469();
        double r = 12.0;
        int struck = 0;
        for (var f : world.method_8390(class_1309.class,
                new class_238(player.method_24515()).method_1014(r),
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308 || le instanceof class_1657))) {
            // The cubic box is trimmed to a sphere of radius 12 by this squared-distance test
            // against 144.
            if (f.method_5858(player) > r * r) continue;
            // Each target gets its own bolt, and struck counts players as well as mobs.
            bolt(world, f.method_23317(), f.method_23318(), f.method_23321());
            struck++;
        }
        // The weather change runs even when nothing was struck. Its arguments are 0 and 600, with
        // both flags true.
        world.method_27910(0, 600, true, true);
        world.method_8396(null, player.method_24515(), class_3417.field_14865,
                class_3419.field_15248, 1.5f, 0.6f);
        player.method_7353(class_2561.method_43470("雷暴! The storm strikes " + struck + " foes.")
                .method_27692(class_124.field_1075), true);
    }
}
