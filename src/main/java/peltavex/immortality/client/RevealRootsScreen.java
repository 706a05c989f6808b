/*
 * Shows a freshly rolled set of elemental root strengths and lets the player either request a
 * re-roll or lock the result in. Callers pass new strengths to update, which swaps in a copy and
 * refreshes the re-roll button's label and enabled state. method_25394 redraws everything from
 * strengths each frame, deriving the constitution, the speed and the Qi multipliers through
 * CultivationRoots. Both the Lock In button and method_25419 send RevealCommitPayload, and the
 * committed flag keeps that to a single send.
 */
package peltavex.immortality.client;

import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.network.RevealCommitPayload;
import peltavex.immortality.network.RevealRerollPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The one-time "your spiritual roots manifest" screen. The player can re-roll
 * while re-rolls remain. Closing the screen (Esc or the "Lock In" button) locks
 * the result in by sending {@link RevealCommitPayload}.
 */
@Environment(EnvType.CLIENT)
public final class RevealRootsScreen extends class_437 {

    /**
     * Layout sizes in pixels. The panel is centred on screen, and each element row is LINE_H + 2 =
     * 14 pixels tall.
     */
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 240;
    private static final int PADDING = 14;
    private static final int LINE_H = 12;
    private static final int BAR_H = 10;
    private static final int BAR_W = 130;
    private static final int LABEL_W = 50;

    /**
     * Colours in ARGB. BAR_BG's 0xAA alpha makes the empty bar background part-transparent, while
     * the other colours here are fully opaque.
     */
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int TEXT_COLOR = 0xFFD7E6D2;
    private static final int DIM_COLOR = 0xFF8AA396;
    private static final int PANEL_COLOR = 0xFF161412;
    private static final int BAR_BG = 0xAA2A2A2A;

    /**
     * Indexed by CultivationRoots.Element ordinal and held as a copy, so later writes to the
     * caller's array do not change what is shown.
     */
    private int[] strengths;
    /**
     * Decremented only when update delivers a new count; clicking Re-roll does not change it
     * locally.
     */
    private int rerollsRemaining;

    private class_4185 rerollButton;
    private class_4185 acceptButton;
    /**
     * Set by the Lock In handler before it calls method_25419, so that method's guard skips a
     * second commit.
     */
    private boolean committed = false;

    /**
     * strengths must hold at least one entry per Element, or the row loop in method_25394 throws
     * ArrayIndexOutOfBoundsException.
     */
    public RevealRootsScreen(int[] strengths, int rerollsRemaining) {
        super(class_2561.method_43470("Spiritual Roots Manifest"));
        this.strengths = strengths.clone();
        this.rerollsRemaining = rerollsRemaining;
    }

    /**
     * Receive an updated roots array + reroll count after a re-roll.
     */
    public void update(int[] strengths, int rerollsRemaining) {
        // refreshButtons is a no-op until method_25426 has created rerollButton, so an update
        // before then only stores the values.
        this.strengths = strengths.clone();
        this.rerollsRemaining = rerollsRemaining;
        refreshButtons();
    }

    @Override
    protected void method_57734(float delta) {
        // No background blur — we draw our own panel in method_25394.
    }

    @Override
    protected void method_25426() {
        // Centres the panel; on a 480 by 300 screen, x = (480 - 280) / 2 = 100 and y = (300 - 240)
        // / 2 = 30.
        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;

        int buttonW = 120;
        int buttonH = 20;
        int gap = 8;
        // Two 120-wide buttons plus the 8-pixel gap give 248, so buttonX = x + 16 and buttonY = y
        // + 240 - 14 - 20 = y + 206, along the panel's bottom edge.
        int totalW = buttonW * 2 + gap;
        int buttonX = x + (PANEL_WIDTH - totalW) / 2;
        int buttonY = y + PANEL_HEIGHT - PADDING - buttonH;

        this.rerollButton = class_4185.method_46430(rerollLabel(), b -> {
            // The count is checked again at click time, so a click with no re-rolls left sends
            // nothing even if the button's enabled state is out of date.
            if (rerollsRemaining > 0) {
                ClientPlayNetworking.send(new RevealRerollPayload());
            }
        }).method_46434(buttonX, buttonY, buttonW, buttonH).method_46431();

        this.acceptButton = class_4185.method_46430(class_2561.method_43470("Lock In"), b -> {
            committed = true;
            ClientPlayNetworking.send(new RevealCommitPayload());
            this.method_25419(); // close
        }).method_46434(buttonX + buttonW + gap, buttonY, buttonW, buttonH).method_46431();

        // refreshButtons runs after both buttons exist, so the label and enabled state match
        // rerollsRemaining from the start; with 0 left, the button is created disabled.
        method_37063(rerollButton);
        method_37063(acceptButton);
        refreshButtons();
    }

    private void refreshButtons() {
        if (rerollButton != null) {
            rerollButton.method_25355(rerollLabel());
            // Sets field_22763 to whether any re-rolls remain.
            rerollButton.field_22763 = rerollsRemaining > 0;
        }
    }

    private class_2561 rerollLabel() {
        return class_2561.method_43470("Re-roll (" + rerollsRemaining + " left)");
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // method_25420 is overridden as empty, so the super version is called directly to draw the
        // background once, before the panel.
        super.method_25420(context, mouseX, mouseY, delta);

        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;

        // Fills the panel, then draws one-pixel TITLE_COLOR lines along its top and bottom edges.
        context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, PANEL_COLOR);
        context.method_25294(x, y, x + PANEL_WIDTH, y + 1, TITLE_COLOR);
        context.method_25294(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, TITLE_COLOR);

        int tx = x + PADDING;
        int ty = y + PADDING;

        context.method_51439(this.field_22793, this.field_22785, tx, ty, TITLE_COLOR, false);
        ty += LINE_H + 4;

        int active = CultivationRoots.activeCount(strengths);
        String bucket = CultivationRoots.bucketName(active);
        double speed = CultivationRoots.cultivationSpeedMultiplier(strengths);
        // Pluralises on exactly 1: "1 active root", but "0 active roots" and "3 active roots".
        context.method_51439(this.field_22793,
                class_2561.method_43470("Constitution: " + bucket + "  ("
                        + active + " active root" + (active == 1 ? "" : "s") + ")"),
                tx, ty, TITLE_COLOR, false);
        ty += LINE_H;

        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Cultivation speed × %.2f", speed)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H + 4;

        // One row per Element, in declaration order.
        for (CultivationRoots.Element e : CultivationRoots.Element.values()) {
            int s = strengths[e.ordinal()];
            int color = e.getColor();
            // Strengths under 30 get grey text and a grey fill instead of the element colour.
            int label = s < 30 ? 0xFF6A6A6A : color;

            context.method_51439(this.field_22793,
                    class_2561.method_43470(e.getDisplayName()),
                    tx, ty + 1, label, false);

            int barX = tx + LABEL_W;
            int barY = ty;
            context.method_25294(barX, barY, barX + BAR_W, barY + BAR_H, BAR_BG);
            // Clamps the strength to 0..100 before scaling; s = 55 gives 130 * 55 / 100 = 71
            // pixels, s = 150 gives the full 130, and a negative s gives 0.
            int fillW = (BAR_W * Math.max(0, Math.min(100, s))) / 100;
            int fillColor = s < 30 ? 0xFF555555 : color;
            context.method_25294(barX, barY, barX + fillW, barY + BAR_H, fillColor);
            // Threshold tick at 30.
            int threshX = barX + (BAR_W * 30) / 100;
            context.method_25294(threshX, barY - 1, threshX + 1, barY + BAR_H + 1, 0xFF888888);
            context.method_51439(this.field_22793,
                    class_2561.method_43470(s + "/100"),
                    barX + BAR_W + 6, ty + 1, TEXT_COLOR, false);
            ty += LINE_H + 2;
        }

        ty += 4;
        // Both multipliers are derived from the whole strengths array, not from a single element.
        double qiMult = CultivationRoots.maxQiMultiplier(strengths);
        double regenMult = CultivationRoots.qiRegenMultiplier(strengths);
        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Max Qi × %.2f", qiMult)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H;
        context.method_51439(this.field_22793,
                class_2561.method_43470(String.format("Qi Regen × %.2f", regenMult)),
                tx, ty, TEXT_COLOR, false);
        ty += LINE_H + 2;

        context.method_51439(this.field_22793,
                class_2561.method_43470("Closing this window locks in your roots.")
                        .method_27692(class_124.field_1056),
                tx, ty, DIM_COLOR, false);

        // Called last so the buttons are drawn on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta); // draw buttons
    }

    /**
     * Reached both from the Lock In button and from Esc. After the commit check it clears the
     * current screen through method_1507(null) on the client instance.
     */
    @Override
    public void method_25419() {
        // Esc / close-button -> lock in. Idempotent.
        if (!committed) {
            committed = true;
            ClientPlayNetworking.send(new RevealCommitPayload());
        }
        class_310 mc = class_310.method_1551();
        mc.method_1507(null);
    }

    @Override
    public boolean method_25422() {
        // Esc closes the screen, which locks the roots in.
        return true;
    }

    @Override
    public boolean method_25421() {
        // Don't pause the game behind the screen.
        return false;
    }
}
