/*
 * Read-only panel that shows the player's elemental roots, with a single button back to
 * CultivationStatsScreen. method_25394 reads CultivationClientState on every frame, so any change
 * to the client state shows up without reopening the screen. Until the roots are awakened, only a
 * hint line is drawn. After that, each element gets a bar, followed by the constitution, the
 * speed, Max Qi and Qi Regen multipliers from CultivationRoots, and the dominant element when
 * there is one.
 */
package peltavex.immortality.client;

import peltavex.immortality.cultivation.CultivationRoots;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Read-only "Spiritual Roots" panel showing the player's elemental root profile:
 * a bar per element, the derived multipliers, and the dominant element.
 */
@Environment(EnvType.CLIENT)
public final class RootsScreen extends class_437 {

    /**
     * Same layout scheme as RevealRootsScreen, but with a narrower panel (260) and narrower bars
     * (120).
     */
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 240;
    private static final int PADDING = 14;
    private static final int LINE_H = 12;
    private static final int BAR_H = 10;
    private static final int BAR_W = 120;
    private static final int LABEL_W = 50;

    /**
     * ARGB colours; BAR_BG's 0xAA alpha makes the empty bar part-transparent.
     */
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int TEXT_COLOR = 0xFFD7E6D2;
    private static final int DIM_COLOR = 0xFF8AA396;
    private static final int PANEL_COLOR = 0xFF161412;
    private static final int BAR_BG = 0xAA2A2A2A;

    /**
     * No state is held; everything shown comes from CultivationClientState when drawn.
     */
    public RootsScreen() {
        super(class_2561.method_43470("Spiritual Roots"));
    }

    @Override
    protected void method_57734(float delta) {
        // No background blur.
    }

    @Override
    protected void method_25426() {
        // The single button spans the panel's inner width: 260 - 2 * 14 = 232 pixels, placed 34
        // pixels above the panel's bottom.
        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;
        int buttonW = PANEL_WIDTH - PADDING * 2;
        int buttonH = 20;
        int buttonX = x + PADDING;
        int buttonY = y + PANEL_HEIGHT - PADDING - buttonH;
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Back to Stats"),
                b -> {
                    // field_22787 is checked for null before opening CultivationStatsScreen
                    // through it.
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new CultivationStatsScreen());
                    }
                })
                .method_46434(buttonX, buttonY, buttonW, buttonH)
                .method_46431());
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Calls the super background directly, since method_25420 is overridden as empty.
        super.method_25420(context, mouseX, mouseY, delta);

        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;

        context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, PANEL_COLOR);
        context.method_25294(x, y, x + PANEL_WIDTH, y + 1, TITLE_COLOR);
        context.method_25294(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, TITLE_COLOR);

        int tx = x + PADDING;
        int ty = y + PADDING;

        context.method_51439(this.field_22793, this.field_22785, tx, ty, TITLE_COLOR, false);
        ty += LINE_H + 4;

        // When the roots are not yet awakened, this branch returns early but still calls
        // super.method_25394, so the Back button is drawn.
        if (!(CultivationClientState.isRootsAwakened())) {
            context.method_51439(this.field_22793,
                    class_2561.method_43470("Your spiritual roots have not yet manifested."),
                    tx, ty, TEXT_COLOR, false);
            ty += LINE_H;
            context.method_51439(this.field_22793,
                    class_2561.method_43470("Achieve Condensation I to awaken them."),
                    tx, ty, DIM_COLOR, false);
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }

        // Read anew on every frame; the loop below needs one entry per Element.
        int[] strengths = CultivationClientState.getRootStrengths();
        int active = CultivationRoots.activeCount(strengths);
        String bucket = CultivationRoots.bucketName(active);
        double speed = CultivationRoots.cultivationSpeedMultiplier(strengths);

        context.method_51439(this.field_22793,
                class_2561.method_43470("Constitution: " + bucket + "  ("
                        + active + " active root" + (active == 1 ? "" : "s") + ")"),
                tx, ty, TITLE_COLOR, false);
        ty += LINE_H;

        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Cultivation speed × %.2f", speed)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H + 4;

        for (CultivationRoots.Element e : CultivationRoots.Element.values()) {
            int s = strengths[e.ordinal()];
            int color = e.getColor();
            // Strengths below 30 get grey text and a grey fill.
            int label = s < 30 ? 0xFF6A6A6A : color;

            context.method_51439(this.field_22793,
                    class_2561.method_43470(e.getDisplayName()),
                    tx, ty + 1, label, false);

            int barX = tx + LABEL_W;
            int barY = ty;
            context.method_25294(barX, barY, barX + BAR_W, barY + BAR_H, BAR_BG);
            // s = 55 gives 120 * 55 / 100 = 66 pixels; values outside 0..100 are clamped first.
            int fillW = (BAR_W * Math.max(0, Math.min(100, s))) / 100;
            int fillColor = s < 30 ? 0xFF555555 : color;
            context.method_25294(barX, barY, barX + fillW, barY + BAR_H, fillColor);
            // Threshold tick at 30.
            int threshX = barX + (BAR_W * 30) / 100;
            context.method_25294(threshX, barY - 1, threshX + 1, barY + BAR_H + 1, 0xFF888888);
            // Numeric strength to right of bar.
            context.method_51439(this.field_22793,
                    class_2561.method_43470(s + "/100"),
                    barX + BAR_W + 6, ty + 1,
                    TEXT_COLOR, false);
            ty += LINE_H + 2;
        }

        ty += 4;
        double qiMult = CultivationRoots.maxQiMultiplier(strengths);
        double regenMult = CultivationRoots.qiRegenMultiplier(strengths);
        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Max Qi × %.2f  (生 generating synergy)", qiMult)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H;
        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Qi Regen × %.2f  (克 overcoming conflict)", regenMult)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H;

        // dominant can return null, and then no Dominant line is drawn.
        CultivationRoots.Element dom = CultivationRoots.dominant(strengths);
        if (dom != null) {
            context.method_51439(this.field_22793,
                    class_2561.method_43470("Dominant: " + dom.getDisplayName()
                            + " (" + dom.getSymbol() + ")"),
                    tx, ty, dom.getColor(), false);
        }

        // Draws the button on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Returning false here means the screen does not pause the game behind it.
     */
    @Override
    public boolean method_25421() {
        return false;
    }
}
