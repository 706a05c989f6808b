package peltavex.immortality.cultivation;

import peltavex.immortality.technique.TechniqueManager;

import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.joml.Vector3f;

/**
 * Server-side qi visuals. Particles are tinted by the player's visual element
 * (see {@link TechniqueManager}); a player without one shows nothing. The
 * particles are sent through the server level, so other players see them too.
 *
 * <ul>
 *   <li><b>Meditation</b>: three motes orbiting the feet plus a faint body column.</li>
 *   <li><b>Flight</b>: a small puff trailing behind the player's motion.</li>
 *   <li><b>Burst</b>: a one-shot ring plus a tall column on release.</li>
 *   <li><b>Aura</b>: a short arc sweeping around the player plus a faint body column.</li>
 * </ul>
 */
public final class QiVisuals {
    /**
     * Visual-ring cap: the pressure aura may reach much farther, but the
     * particle ring stops at 6 blocks.
     */
    private static final double MAX_VISUAL_RING = 6.0;

    /**
     * Static helpers only; never instantiated.
     */
    private QiVisuals() {}

    /** Per-element dust tint. */
    public static Vector3f colorOf(CultivationRoots.Element element) {
        // A switch expression must cover every element, so adding an element fails compilation
        // until a tint is added here.
        return switch (element) {
            case WOOD -> new Vector3f(0.32f, 0.82f, 0.30f);   // green
            case METAL -> new Vector3f(1.0f, 0.82f, 0.16f);   // gold
            case WATER -> new Vector3f(0.27f, 0.56f, 1.0f);   // blue
            case FIRE -> new Vector3f(1.0f, 0.45f, 0.06f);    // red-orange
            case EARTH -> new Vector3f(0.74f, 0.50f, 0.20f);  // light brown
        };
    }

    private static class_2390 dust(CultivationRoots.Element element, float scale) {
        return new class_2390(colorOf(element), scale);
    }

    /** Meditation: three motes orbiting the feet plus a faint column on the body. */
    public static void tickMeditation(class_3222 player) {
        CultivationRoots.Element element = TechniqueManager.visualElement(player);
        // No visual element means no particles at all.
        if (element == null) return;
        class_3218 world = player.method_51469();
        class_2390 dust = dust(element, 1.0f);
        // One orbit every 60 ticks (3 s). The three motes sit 120° apart.
        double angle = (player.field_6012 % 60) / 60.0 * Math.PI * 2;
        double radius = 0.55;
        for (int i = 0; i < 3; i++) {
            double a = angle + i * (Math.PI * 2 / 3);
            double x = player.method_23317() + Math.cos(a) * radius;
            double z = player.method_23321() + Math.sin(a) * radius;
            world.method_14199(dust, x, player.method_23318() + 0.15, z, 1, 0.02, 0.06, 0.02, 0);
        }
        world.method_14199(dust, player.method_23317(), player.method_23323(0.55), player.method_23321(), 2, 0.12, 0.22, 0.12, 0.01);
    }

    /** Flight: a small puff placed behind the player, opposite to their motion. */
    public static void tickFlight(class_3222 player) {
        CultivationRoots.Element element = TechniqueManager.visualElement(player);
        if (element == null) return;
        class_3218 world = player.method_51469();
        class_2390 dust = dust(element, 1.2f);
        class_243 v = player.method_18798();
        // Horizontal velocity is scaled ×1.5 and vertical ×0.5 against the motion, so the puff
        // trails farther sideways than vertically.
        double bx = player.method_23317() - v.field_1352 * 1.5;
        double by = player.method_23318() + 0.15 - v.field_1351 * 0.5;
        double bz = player.method_23321() - v.field_1350 * 1.5;
        world.method_14199(dust, bx, by, bz, 4, 0.16, 0.16, 0.16, 0.02);
    }

    /** One-shot ring and column on release, e.g. when qi pressure is unleashed. */
    public static void burstAura(class_3222 player, double radius) {
        CultivationRoots.Element element = TechniqueManager.visualElement(player);
        if (element == null) return;
        class_3218 world = player.method_51469();
        class_2390 dust = dust(element, 1.6f);
        // 48 points, one every 7.5°.
        int points = 48;
        // Aura radius 20 still draws a 6-block ring. Radius 4 draws a 4-block ring.
        double ringRadius = Math.min(radius, MAX_VISUAL_RING);
        for (int i = 0; i < points; i++) {
            double a = (double) i / points * Math.PI * 2;
            double x = player.method_23317() + Math.cos(a) * ringRadius;
            double z = player.method_23321() + Math.sin(a) * ringRadius;
            world.method_14199(dust, x, player.method_23318() + 0.4, z, 1, 0.0, 0.12, 0.0, 0.02);
        }
        world.method_14199(dust, player.method_23317(), player.method_23323(0.5), player.method_23321(), 24, 0.3, 0.9, 0.3, 0.05);
    }

    /** Sustained aura: a short arc sweeping around the player plus a faint body column. */
    public static void tickAura(class_3222 player, double radius) {
        CultivationRoots.Element element = TechniqueManager.visualElement(player);
        if (element == null) return;
        class_3218 world = player.method_51469();
        class_2390 dust = dust(element, 1.3f);
        double ringRadius = Math.min(radius, MAX_VISUAL_RING);
        // One full sweep every 20 ticks (1 s).
        double sweep = (player.field_6012 % 20) / 20.0 * Math.PI * 2;
        for (int i = 0; i < 8; i++) {
            // Points are π/16 (11.25°) apart, so the eight form an arc of about 79°.
            double a = sweep + i * (Math.PI / 16);
            double x = player.method_23317() + Math.cos(a) * ringRadius;
            double z = player.method_23321() + Math.sin(a) * ringRadius;
            world.method_14199(dust, x, player.method_23318() + 0.25, z, 1, 0.0, 0.1, 0.0, 0.015);
        }
        world.method_14199(dust, player.method_23317(), player.method_23323(0.5), player.method_23321(), 4, 0.25, 0.6, 0.25, 0.03);
    }
}
