/*
 * Turns a METAL art index into one of two effects, and an effect runs only when DaoArt.tryUse
 * returns true for that index. An index other than 0 or 1 does nothing. Blade burst damages and
 * knocks back mobs and players in a forward fan around the caster. Iron body puts two timed
 * effects on the caster.
 */
package peltavex.immortality.dao;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Active arts of the METAL Dao. */
public final class MetalAbilities {
    private MetalAbilities() {}

    public static void activate(class_3222 player, int idx) {
        switch (idx) {
            case 0 -> {
                // The argument lists differ only in index, name and the two trailing numbers. Both
                // pass GLIMPSE as the depth.
                if (DaoArt.tryUse(player, Law.METAL, 0, "金刃 Blade Burst", LawDepth.GLIMPSE, 35.0, 80))
                    bladeBurst(player);
            }
            case 1 -> {
                if (DaoArt.tryUse(player, Law.METAL, 1, "金身 Iron Body", LawDepth.GLIMPSE, 40.0, 220))
                    ironBody(player);
            }
        }
    }

    // 金刃. A close blade-burst in a forward fan around the caster.
    private static void bladeBurst(class_3222 player) {
        var world = player.method_51469();
        double radius = 6.0;
        // The look vector has its vertical part zeroed before it is normalized, so the fan stays
        // horizontal however far the caster looks up or down.
        class_243 dir = player.method_5828(1.0F)
                .method_18805(1, 0, 1).method_1029();
        // The cubic box only gathers candidates. The distance test in the loop trims it to a
        // sphere of radius 6.
        List<class_1309> foes = world.method_8390(
                class_1309.class,
                new class_238(player.method_24515()).method_1014(radius),
                le -> le != player && le.method_5805()
                        && (le instanceof class_1308 || le instanceof class_1657));
        int hit = 0;
        for (var f : foes) {
            double dist = f.method_19538().method_1020(player.method_19538()).method_1033();
            // A target is kept only within 6 blocks and when the unit vector toward it has a dot
            // product of at least 0.3 with the facing. That is a cone of about 72.5 degrees each
            // side (acos 0.3). The vector toward the target keeps its height, so a target far
            // above or below can drop out even when it is straight ahead.
            if (dist > radius || f.method_19538().method_1020(player.method_19538()).method_1029().method_1026(dir) < 0.3) continue;
            f.method_5643(world.method_48963().method_48831(), 6.0F);
            // Knockback follows the caster's facing, not the line to the target: 0.8 on each
            // horizontal axis and 0.2 upward.
            f.method_5762(dir.field_1352 * 0.8, 0.2, dir.field_1350 * 0.8);
            f.field_6037 = true;
            // This counts only targets that passed both filters, and the chat message reports that
            // number.
            hit++;
        }
        world.method_8396(null, player.method_24515(), class_3417.field_14606.comp_349(),
                class_3419.field_15248, 1.0f, 1.4f);
        player.method_7353(class_2561.method_43470("金刃! A fan of blades cuts " + hit + " before you.").method_27692(class_124.field_1075), true);
    }

    // 金身. Iron hardens the body: a brief defensive surge.
    private static void ironBody(class_3222 player) {
        // Both effects last 200 ticks (10 seconds) at amplifier 1.
        player.method_6092(new class_1293(
                class_1294.field_5907, 200, 1, false, true, true));
        player.method_6092(new class_1293(
                class_1294.field_5898, 200, 1, false, true, true));
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14833,
                class_3419.field_15248, 0.6f, 1.6f);
        player.method_7353(class_2561.method_43470("金身! Your body hardens to metal.").method_27692(class_124.field_1075), true);
    }
}
