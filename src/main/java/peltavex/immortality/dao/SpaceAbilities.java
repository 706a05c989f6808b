/*
 * Turns a SPACE art index into blink or spatial lock, and each runs only when DaoArt.tryUse
 * returns true. Blink probes forward one block at a time along the horizontal facing and moves the
 * caster to the last clear step. Spatial lock pulls each living mob and player within 10 blocks
 * toward the caster and puts a strong timed effect on them.
 */
package peltavex.immortality.dao;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Active arts of the SPACE Dao. */
public final class SpaceAbilities {
    private SpaceAbilities() {}

    public static void activate(class_3222 player, int idx) {
        switch (idx) {
            case 0 -> { if (DaoArt.tryUse(player, Law.SPACE, 0, "瞬移 Blink", LawDepth.GLIMPSE, 40.0, 60)) blink(player); }
            // Spatial lock passes INSIGHT as the depth where blink passes GLIMPSE.
            case 1 -> { if (DaoArt.tryUse(player, Law.SPACE, 1, "空间禁锁 Spatial Lock", LawDepth.INSIGHT, 70.0, 160)) spatialLock(player); }
        }
    }

    /** 瞬移 — blink up to 12 blocks along the horizontal look direction, stopping before blocked space. */
    private static void blink(class_3222 player) {
        var world = player.method_51469();
        var dir = player.method_5828(1.0F).method_18805(1, 0, 1).method_1029();
        var start = player.method_19538();
        double reached = 0;
        // Each step tests the block at foot level and the block above it. The loop stops at the
        // first step where either shape is not empty, so blink can never pass through a wall into
        // open space behind it. Example: if step 4 is blocked, reached stays 3.
        for (int step = 1; step <= 12; step++) {
            var feet = start.method_1019(dir.method_1021(step));
            var fp = class_2338.method_49638(feet);
            if (!world.method_8320(fp).method_26220(world, fp).method_1110()
                    || !world.method_8320(fp.method_10084()).method_26220(world, fp.method_10084()).method_1110()) break;
            reached = step;
        }
        // Only a blocked first step leaves reached at 0. In that case the caster stays put and
        // gets a warning.
        if (reached <= 0) {
            DaoArt.warn(player, "瞬移 — no space to fold into ahead.");
            return;
        }
        // The destination keeps the starting height, so blink never climbs or drops. It moves
        // whole steps only, 12 at most.
        var dest = start.method_1019(dir.method_1021(reached));
        player.method_5859(dest.field_1352, dest.field_1351, dest.field_1350);
        player.field_6017 = 0f;
        world.method_8396(null, player.method_24515(), class_3417.field_14879,
                class_3419.field_15248, 1.0f, 1.2f);
        player.method_7353(class_2561.method_43470("瞬移! You fold through space.").method_27692(class_124.field_1075), true);
    }

    /** 空间禁锁 — pulls nearby mobs and players toward the caster and slows them heavily. */
    private static void spatialLock(class_3222 player) {
        var world = player.method_51469();
        double r = 10.0;
        int caught = 0;
        for (var f : world.method_8390(class_1309.class,
                new class_238(player.method_24515()).method_1014(r),
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308 || le instanceof class_1657))) {
            // The box is cubic. This squared-distance test against 100 keeps only the sphere of
            // radius 10.
            if (f.method_5858(player) > r * r) continue;
            // This is the unit vector from the target toward the caster, scaled to 0.9. Only its
            // horizontal parts are used, with a fixed 0.1 upward, so the pull is the same strength
            // at any distance.
            var pull = player.method_19538().method_1020(f.method_19538()).method_1029().method_1021(0.9);
            f.method_5762(pull.field_1352, 0.1, pull.field_1350);
            f.field_6037 = true;
            // Lasts 80 ticks at amplifier 3.
            f.method_6092(new class_1293(
                    class_1294.field_5909, 80, 3, false, false, true));
            // The count includes players as well as mobs.
            caught++;
        }
        world.method_8396(null, player.method_24515(), class_3417.field_19344,
                class_3419.field_15248, 1.0f, 1.8f);
        player.method_7353(class_2561.method_43470("空间禁锁! Space buckles, dragging in " + caught + " foes.")
                .method_27692(class_124.field_1075), true);
    }
}
