package peltavex.immortality.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Shared mesh helpers for rune shields: additively blended, depth-write-off,
 * tiled with the vanilla Standard Galactic Alphabet font texture, which ships
 * with the client.
 */
@Environment(EnvType.CLIENT)
public final class RuneShield {
    public static final class_2960 RUNES = class_2960.method_60655("minecraft", "textures/font/ascii_sga.png");
    public static final double TILE = 12.0;

    private RuneShield() {}

    /** Slow drift of the tile map — shared so all shields scroll in step. */
    public static float scroll() {
        // The modulo wraps every 100 s, so the value runs from 0 down toward -15 and then restarts
        // at 0. For example, 50,000 ms gives -7.5.
        return -(float) ((System.currentTimeMillis() % 100_000L) / 1000.0 * 0.15);
    }

    /** Integer hash → unit double in [0,1] — a pure hash so flicker and
     *  layout are stable per cell across frames. */
    public static double hash(int n) {
        int h = n * 0x9e3779b1;
        h ^= h >>> 15;
        h *= 0x85ebca77;
        h ^= h >>> 13;
        // Masking the sign bit and dividing by Integer.MAX_VALUE gives a value in [0, 1], with
        // both ends included.
        return (h & 0x7fffffff) / 2147483647.0;
    }

    public static double hash(int a, int b) {
        // Mixes both coordinates into one key. Int overflow in the multiplies only wraps and still
        // yields a key.
        return hash(a * 73856093 ^ b * 19349663);
    }

    public static class_287 begin() {
        return class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1575);
    }

    public static void vertex(class_287 buf, Matrix4f mat, double x, double y, double z, double u, double v, float r, float g, float b, float a) {
        buf.method_22918(mat, (float) x, (float) y, (float) z).method_22913((float) u, (float) v).method_22915(r, g, b, a);
    }

    public static void quad(class_287 buf, Matrix4f mat,
            double x1, double y1, double z1, double u1, double v1,
            double x2, double y2, double z2, double u2, double v2,
            double x3, double y3, double z3, double u3, double v3,
            double x4, double y4, double z4, double u4, double v4,
            float r, float g, float b, float a) {
        // Two triangles, 1-2-3 and 1-3-4. The four corners must be given in order around the quad,
        // or it folds.
        vertex(buf, mat, x1, y1, z1, u1, v1, r, g, b, a);
        vertex(buf, mat, x2, y2, z2, u2, v2, r, g, b, a);
        vertex(buf, mat, x3, y3, z3, u3, v3, r, g, b, a);
        vertex(buf, mat, x1, y1, z1, u1, v1, r, g, b, a);
        vertex(buf, mat, x3, y3, z3, u3, v3, r, g, b, a);
        vertex(buf, mat, x4, y4, z4, u4, v4, r, g, b, a);
    }

    public static void draw(class_287 buf) {
        class_9801 built = buf.method_60794();
        if (built == null) {
            // An empty buffer returns here, before any GL state is changed.
            return;
        }
        // Force REPEAT wrapping at raw GL so the rune UVs tile across the mesh.
        class_1044 tex = class_310.method_1551().method_1531().method_4619(RUNES);
        // The texture must be bound first, because glTexParameteri acts on the currently bound
        // texture.
        tex.method_23207();
        GL11.glTexParameteri(3553, 10242, 10497);
        GL11.glTexParameteri(3553, 10243, 10497);
        RenderSystem.setShaderTexture(0, RUNES);
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // With depth writes off, overlapping shields do not hide one another. With culling off,
        // faces stay visible from either side.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        class_286.method_43433(built);
        // Restores depth, cull and blend state so later draws are unaffected.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
