package peltavex.immortality.client.dao;

import peltavex.immortality.client.CultivationHubScreen;
import peltavex.immortality.client.journal.JournalClientState;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.network.SetPrimaryDaoPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Screen showing the player's Law paths and the depth earned in each.
 *
 * Each law row displays:
 * - Hanzi + name
 * - Effective depth
 * - Progress bar toward the next depth threshold, with the point count
 * - ★主修 marker on the primary law
 * - A [Set] button to declare that law the single Primary Dao (主修)
 *
 * Above the law rows, the Dao Heart line shows the player's heart value (0–100), the number of Laws
 * comprehended vs the comprehension capacity, and any 走火入魔 suppression.
 */
@Environment(EnvType.CLIENT)
public final class DaoScreen extends class_437 {

    private static final int PANEL_WIDTH  = 300;
    private static final int PADDING      = 12;
    private static final int ROW_H       = 26;
    private static final int BTN_W        = 52;
    private static final int BTN_H        = 20;
    /** top of the first law row, below the heart status line + its hint line. */
    private static final int LAWS_TOP     = 66;
    /**
     * Height grows with the number of Law constants. Ten laws give 66 + 10 × 26 + 14 = 340.
     */
    private static final int PANEL_HEIGHT = LAWS_TOP + Law.values().length * ROW_H + 14;

    private static final int PANEL_COLOR  = 0xFF161412;
    private static final int ACCENT_COLOR = 0xFF94C2A8;
    private static final int TITLE_COLOR  = 0xFFE8D9A8;
    private static final int TEXT_COLOR   = 0xFFD7E6D2;
    private static final int DIM_COLOR    = 0xFF7A8A7E;
    private static final int BAR_BG       = 0xFF2A2620;

    /** The per-row [Set] buttons, kept so {@link #method_25394} can update their state live. */
    private final class_4185[] primaryButtons = new class_4185[Law.values().length];

    public DaoScreen() {
        super(class_2561.method_43470("Dao Comprehension"));
    }

    // No blur behind the panel.
    protected void method_57734(float delta) {
    }

    @Override
    protected void method_25426() {
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("‹ Menu"),
                b -> this.field_22787.method_1507(new CultivationHubScreen()))
            .method_46434(4, 4, 52, 20).method_46431());

        // Centered. On a screen narrower than the panel, panelX goes negative and the panel is
        // clipped on both sides.
        int panelX = (field_22789 - PANEL_WIDTH) / 2;
        int panelY = (field_22790 - PANEL_HEIGHT) / 2;

        // Must match btnLeft in renderLawRow, or the points text overlaps the buttons.
        int btnX = panelX + PANEL_WIDTH - PADDING - BTN_W;
        Law[] laws = Law.values();
        for (int i = 0; i < laws.length; i++) {
            Law law = laws[i];
            // Same row formula as the render loop, so each button lines up with its drawn row.
            int rowY = panelY + LAWS_TOP + i * ROW_H;
            int btnY = rowY + 3;
            class_4185 btn = class_4185.method_46430(
                    class_2561.method_43470("Set"),
                    b -> ClientPlayNetworking.send(new SetPrimaryDaoPayload(law.id)))
                    .method_46434(btnX, btnY, BTN_W, BTN_H).method_46431();
            // Index i is the Law's position in Law.values(), which renderLawRow uses to find this
            // button again.
            primaryButtons[i] = btn;
            method_37063(btn);
        }
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float deltaTicks) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float deltaTicks) {
        // Background first. Panel and text next. super last, so the buttons draw on top of the
        // panel.
        super.method_25420(ctx, mouseX, mouseY, deltaTicks);

        int panelX = (field_22789  - PANEL_WIDTH)  / 2;
        int panelY = (field_22790 - PANEL_HEIGHT) / 2;

        // Panel background
        ctx.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, PANEL_COLOR);
        // Top + bottom accent lines
        ctx.method_25294(panelX, panelY,               panelX + PANEL_WIDTH, panelY + 1, ACCENT_COLOR);
        // The bottom accent takes the last pixel row inside the panel.
        ctx.method_25294(panelX, panelY + PANEL_HEIGHT-1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, ACCENT_COLOR);

        // Title
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("Dao Comprehension 法则").method_27692(class_124.field_1067),
            field_22789 / 2, panelY + 10, TITLE_COLOR);

        // ── 道心 Dao Heart status ────────────────────
        int textX = panelX + PADDING;
        int heartY = panelY + 28;
        int held = DaoHeartClientState.comprehended();
        int cap = DaoHeartClientState.capacity();
        boolean suppressed = DaoHeartClientState.suppressed();
        float heart = DaoHeartClientState.value();
        // %.0f rounds the heart value, so 99.6 shows as 100.
        String heartLabel = String.format("道心 Dao Heart: %.0f/100   laws %d/%d", heart, held, cap);
        // Suppression takes precedence. The over-reaching note shows only while not suppressed.
        if (suppressed) {
            heartLabel += "  — 走火入魔!";
        } else if (held > cap) {
            heartLabel += "  — over-reaching!";
        }
        int heartColor = suppressed ? 0xFFFF6B6B : TEXT_COLOR;
        ctx.method_51439(this.field_22793, class_2561.method_43470(heartLabel), textX, heartY, heartColor, false);
        // A thin heart bar under the label: green, amber below 25, crimson while suppressed.
        int barX = textX, barW = PANEL_WIDTH - PADDING * 2;
        int barY = heartY + 11;
        ctx.method_25294(barX, barY, barX + barW, barY + 3, BAR_BG);
        // Clamped so a value outside 0–100 can't overrun the bar. With barW 276, a heart of 50
        // fills 138 px.
        int heartFill = (int) (barW * Math.max(0f, Math.min(1f, heart / 100f)));
        // Suppressed wins over the low-heart amber.
        int heartColor2 = suppressed ? 0xFFB02020 : heart < 25f ? 0xFFE0A030 : 0xFF53C28B;
        ctx.method_25294(barX, barY, barX + heartFill, barY + 3, heartColor2);

        // Primary-Dao hint — only the single 主修 Law reaches the Origin
        ctx.method_51439(this.field_22793,
            class_2561.method_43470("Click ‘Set’ to declare your Primary Dao (主修) — only it may reach the Origin.")
                .method_27692(class_124.field_1056),
            textX, panelY + 50, DIM_COLOR, false);

        // Law rows — depth bars + a per-row [Set] button to declare the single Primary Dao.
        Law[] laws = Law.values();
        for (int i = 0; i < laws.length; i++) {
            renderLawRow(ctx, laws[i], i, panelX, panelY + LAWS_TOP + i * ROW_H);
        }

        super.method_25394(ctx, mouseX, mouseY, deltaTicks);
    }

    private void renderLawRow(class_332 ctx, Law law, int index, int panelX, int rowY) {
        int textX = panelX + PADDING;

        int points = JournalClientState.lawPoints(law.id);
        LawDepth effective = JournalClientState.effectiveDepth(law.id);
        LawDepth raw       = LawDepth.fromPoints(points);
        // A primary law with no points gets neither the star nor the star button.
        boolean primary    = JournalClientState.isPrimary(law.id) && points > 0;

        // ── Row label: hanzi + name + depth ────────────────────────────────────
        int lawColor = 0xFF000000 | law.color;
        class_2561 label = class_2561.method_43470(law.hanzi + " ").method_27692(class_124.field_1067)
                .method_10852(class_2561.method_43470(law.displayName).method_27692(class_124.field_1067))
                .method_10852(class_2561.method_43470("  ·  " + effective.displayName).method_27692(points > 0 ? class_124.field_1065 : class_124.field_1063));

        if (primary) {
            label = label.method_27661()
                    .method_10852(class_2561.method_43470("  ★主修").method_27692(class_124.field_1075));
        }

        ctx.method_51439(this.field_22793, label, textX, rowY + 2, points > 0 ? lawColor : DIM_COLOR, false);

        // ── Progress bar toward next threshold, with the point count alongside ──
        int nextThreshold = raw.pointsToNext();
        // A negative pointsToNext marks the top depth. The bar is then full, and the text reads
        // "max".
        boolean atMax  = nextThreshold < 0;
        // Both thresholds are absolute point totals. Threshold 100, next 250 and 175 points give
        // 0.5. Math.max(1, …) guards against equal thresholds.
        float progress  = atMax ? 1.0f
            : Math.max(0f, Math.min(1f,
                (float)(points - raw.thresholdPoints) / Math.max(1, nextThreshold - raw.thresholdPoints)));

        String ptsText = atMax ? points + " · max" : points + " / " + nextThreshold;
        int btnLeft = panelX + PANEL_WIDTH - PADDING - BTN_W;
        // At least 64 px, so the bar length stays steady for short counts.
        int ptsW = Math.max(64, this.field_22793.method_1727(ptsText) + 4);
        int ptsX = btnLeft - 8 - ptsW;         // points sit just left of the [Set] button
        int barX = textX;
        // The bar shrinks as the points text widens, which keeps the two from overlapping.
        int barW = ptsX - 8 - barX;            // bar ends before the points
        int barY = rowY + 15;

        ctx.method_25294(barX, barY, barX + barW, barY + 3, BAR_BG);
        int fill = (int)(barW * progress);
        ctx.method_25294(barX, barY, barX + fill, barY + 3, points > 0 ? lawColor : 0xFF3A463E);

        ctx.method_51439(this.field_22793, class_2561.method_43470(ptsText).method_27692(class_124.field_1080),
            ptsX, rowY + 11, DIM_COLOR, false);

        // ── [Set] / [★] button: declare this as the primary Dao, or re-label if it already is ─
        var btn = primaryButtons[index];
        // Null if rendering runs before method_25426 has built the buttons.
        if (btn == null) return;
        // The button text and state are recomputed every frame from JournalClientState, so a
        // change shows without reopening the screen.
        if (primary) {
            btn.method_25355(class_2561.method_43470("★").method_27692(class_124.field_1075));
            btn.field_22763 = false;                 // already the primary Dao
        } else {
            btn.method_25355(class_2561.method_43470("Set"));
            btn.field_22763 = points > 0;            // can only primary a comprehended law
        }
    }

}
