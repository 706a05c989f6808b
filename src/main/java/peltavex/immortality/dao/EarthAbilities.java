/*
 * Dispatches an earth art by slot index and runs its effect in the caster's server world only when
 * DaoArt.tryUse returns true. The wall effect conjures a five-wide, three-high grid of blocks in
 * front of the player. The spikes effect conjures a block under each qualifying nearby entity,
 * then pushes it upward and damages it. Each effect ends with a sound and a message to the caster
 * that carries its count.
 */
package peltavex.immortality.dao;

import net.minecraft.class_124;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Earth active effects. */
public final class EarthAbilities {
    private EarthAbilities() {}

    /**
     * Slots 0 and 1 map to the two arts; any other index falls to the empty default and does
     * nothing.
     */
    public static void activate(class_3222 player, int idx) {
        switch (idx) {
            case 0 -> { if (DaoArt.tryUse(player, Law.EARTH, 0, "石墙 Stone Wall", LawDepth.GLIMPSE, 50, 160)) stoneWall(player); }
            case 1 -> { if (DaoArt.tryUse(player, Law.EARTH, 1, "地刺 Stone Spikes", LawDepth.INSIGHT, 70, 200)) spikes(player); }
            default -> {}
        }
    }

    private static void stoneWall(class_3222 p) {
        class_3218 world = p.method_51469();
        class_2350 face = p.method_5735();
        // base sits two steps along the facing direction from the player's block, and side,
        // derived from face, spans the wall's width.
        class_2338 base = p.method_24515().method_10079(face, 2);
        class_2350 side = face.method_10170();
        int placed = 0;
        // s runs -2..2 and h runs 0..2, giving 15 candidate positions centred on base; placed
        // counts only those where ConjuredBlocks.place returned true, so the message can report
        // fewer than 15.
        for (int s = -2; s <= 2; s++) {
            class_2338 col = base.method_10079(side, s);
            for (int h = 0; h <= 2; h++) {
                if (ConjuredBlocks.place(world, col.method_10086(h), class_2246.field_10340.method_9564(), 200)) placed++;
            }
        }
        world.method_8396(null, base, class_3417.field_14574, class_3419.field_15248, 1.2f, 0.6f);
        p.method_7353(class_2561.method_43470("石墙! A wall of stone rises (" + placed + ").").method_27692(class_124.field_1075), true);
    }

    private static void spikes(class_3222 p) {
        class_3218 world = p.method_51469();
        double r = 7;
        int hit = 0;
        for (class_1309 e : world.method_8390(class_1309.class, new class_238(p.method_24515()).method_1014(r), le -> le != p && le.method_5805() && (le instanceof class_1308 || le instanceof class_1657))) {
            // The query box is a cube of half-width 7, so this squared-distance check trims its
            // corners to a sphere: an entity at offset (6,0,6) gives 72 > 49 and is skipped.
            if (e.method_5858(p) > r * r) continue;
            ConjuredBlocks.place(world, e.method_24515().method_10074(), class_2246.field_10340.method_9564(), 60);
            e.method_18799(e.method_18798().method_1019(new class_243(0.0, 0.7, 0.0)));
            e.field_6037 = true;
            if (e.method_6032() > 2) e.method_5643(world.method_48963().method_48831(), 5);
            hit++;
        }
        world.method_8396(null, p.method_24515(), class_3417.field_28033, class_3419.field_15248, 1.2f, 0.7f);
        p.method_7353(class_2561.method_43470("地刺! Stone erupts beneath " + hit + " foes.").method_27692(class_124.field_1075), true);
    }
}
