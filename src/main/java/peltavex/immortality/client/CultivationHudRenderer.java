package peltavex.immortality.client;

import peltavex.immortality.client.weapon.SwordQiClientState;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubTier;
import peltavex.immortality.cultivation.CultivationSubstage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Draws the cultivation HUD every frame from CultivationClientState and SwordQiClientState. It
 * holds no state of its own.
 */
@Environment(EnvType.CLIENT)
public final class CultivationHudRenderer {
    private static final int BAR_WIDTH = 120;
    private static final int BAR_HEIGHT = 8;
    private static final int PADDING = 6;

    private static final int QI_BAR_WIDTH = 8;
    private static final int QI_BAR_HEIGHT = 64;

    private CultivationHudRenderer() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> render(drawContext));
    }

    private static void render(class_332 drawContext) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn until a local player exists.
        if (client.field_1724 == null) {
            return;
        }

        // Seclusion montage letterbox, drawn before the hide-GUI check so it
        // stays visible even when the HUD is hidden.
        if (SeclusionClientState.isActive()) {
            renderSeclusionMontage(client, drawContext);
        }

        // Respect vanilla's hide-GUI toggle (F1) for the rest of the HUD.
        if (client.field_1690.field_1842) {
            return;
        }

        double xp = CultivationClientState.getXp();
        double maxXp = CultivationClientState.getMaxXp();
        double stageMinXp = CultivationClientState.getStageMinXp();
        double stageProgress = Math.max(0.0D, xp - stageMinXp);
        double stageMax = Math.max(1.0D, maxXp - stageMinXp);
        CultivationRealm realm = CultivationClientState.getRealm();
        CultivationSubstage substage = CultivationClientState.getSubstage();
        // At the max realm or in the prep phase, the bar is drawn full and the readout shows a
        // label instead of numbers.
        boolean atMaxRealm = realm.isMax();
        boolean prepPhase = realm.isPrepPhase();
        // Progress fraction across the current realm's XP band: 1.0 = the bar
        // just filled, anything beyond it is perfection overflow.
        double progressFraction = stageProgress / stageMax;
        // The bar caps at 100%; overflow is shown as a "+x%" suffix on the
        // numeric readout.
        double ratio = (atMaxRealm || prepPhase) ? 1.0D : class_3532.method_15350(progressFraction, 0.0, 1.0);
        // Overflow example: stageMinXp 100, maxXp 300, xp 350 gives 250/200 = 1.25. The bar shows
        // 100% and the readout ends in "+25.0%".
        boolean inPerfection = progressFraction > 1.0D && !atMaxRealm && !prepPhase;
        // Sub-tier is derived from the same fraction the bar shows.
        CultivationSubTier subTier = CultivationSubTier.fromProgress(progressFraction);

        int x = PADDING;
        int y = 8;

        // Realm line
        // Append the sub-stage only where the realm has sub-stages and one is set.
        String realmText = realm.getDisplayName();
        if (realm.hasSubstages() && !substage.isNone()) {
            realmText = realmText + " " + substage.getDisplayName();
        }
        // Append the sub-tier name once roots are awakened, except at the max
        // realm or in the prep phase.
        if (CultivationClientState.isRootsAwakened() && !atMaxRealm && !prepPhase) {
            realmText = realmText + " - " + subTier.getDisplayName();
        }
        class_2561 realmDisplay = class_2561.method_43470(realmText);
        drawContext.method_51439(client.field_1772, realmDisplay, x, y - 2, 0xE0E0E0, true);

        // XP bar background
        int barY = y + 10;
        drawContext.method_25294(x, barY, x + BAR_WIDTH, barY + BAR_HEIGHT, 0xAA1A1A1A);

        // The fill width is truncated, e.g. 120 * 0.505 = 60.6 becomes 60 px.
        int fillWidth = (int) (BAR_WIDTH * ratio);
        int fillColor;
        if (inPerfection) {
            fillColor = 0xAAFFD700;
        } else if (CultivationClientState.isXpBuffActive()) {
            // XP buff: gold fill.
            fillColor = 0xAAFFD700;
        } else {
            fillColor = 0xAA5FA8FF;
        }
        drawContext.method_25294(x, barY, x + fillWidth, barY + BAR_HEIGHT, fillColor);

        class_2561 xpDisplay;
        if (atMaxRealm) {
            xpDisplay = class_2561.method_43470("MAX");
        } else if (prepPhase) {
            xpDisplay = class_2561.method_43470("Prep Phase");
        } else if (inPerfection) {
            // Report the overflow past the 100% cap as a percentage.
            double overflowPct = (progressFraction - 1.0D) * 100.0D;
            xpDisplay = class_2561.method_43470(String.format("%s/%s  +%.1f%%",
                    NumberFormatting.compact(xp), NumberFormatting.compact(maxXp), overflowPct));
        } else {
            xpDisplay = class_2561.method_43470(NumberFormatting.compact(xp) + "/" + NumberFormatting.compact(maxXp));
        }
        drawContext.method_51439(client.field_1772, xpDisplay, x, barY + BAR_HEIGHT + 2, 0xE0E0E0, true);

        // Announce a pending breakthrough under the XP readout.
        boolean breakthroughLine = !atMaxRealm && CultivationClientState.isBreakthroughReady();
        if (breakthroughLine) {
            drawContext.method_51439(client.field_1772, class_2561.method_43470("Breakthrough Ready"), x, barY + BAR_HEIGHT + 12, 0xFFBDAA6A, true);
        }

        // Lifespan and pill-toxicity lines stack under the XP readout;
        // {@code infoY} advances only when a line is actually drawn.
        int infoY = barY + BAR_HEIGHT + (breakthroughLine ? 22 : 12);
        if (CultivationClientState.isRootsAwakened()) {
            // Lifespan line, shown only after roots are awakened. Years lived
            // vs. maximum; the colour warns as age nears the cap.
            class_2561 lifeText;
            int lifeColor;
            if (CultivationClientState.isLifespanUnbounded()) {
                lifeText = class_2561.method_43470("寿元 ∞");
                lifeColor = 0xFF8FE6FF;
            } else {
                double age = CultivationClientState.getAgeYears();
                // The cap is floored at 1 so age / cap stays finite, and the fraction is capped at
                // 1 for the 0.50 / 0.80 / 0.95 colour bands. For example, age 85 with cap 100
                // gives 0.85, which falls in the 0.80 band.
                double cap = Math.max(1.0, CultivationClientState.getMaxLifespanYears());
                double frac = Math.min(1.0, age / cap);
                lifeColor = frac >= 0.95 ? 0xFFFF5555
                        : frac >= 0.80 ? 0xFFFFAA00
                        : frac >= 0.50 ? 0xFFFFEE88
                        : 0xFFA0E0A0;
                // Math.round returns a long here, which matches %,d; thousands are grouped, e.g.
                // 1,200.
                lifeText = class_2561.method_43470(String.format("寿元 %,d/%,dy",
                        Math.round(age), Math.round(cap)));
            }
            drawContext.method_51439(client.field_1772, lifeText, x, infoY, lifeColor, true);
            infoY += 11;
        }

        // Pill toxicity strip — hidden at 0, shown otherwise with colour ramp.
        double tox = CultivationClientState.getPillToxicity();
        if (tox > 0.0) {
            int toxColor = tox >= 80.0 ? 0xFFFF5555
                    : tox >= 50.0 ? 0xFFFFAA00
                    : 0xFFB6E66A;
            class_2561 toxText = class_2561.method_43470(String.format("丹毒 %d%%", Math.round(tox)));
            drawContext.method_51439(client.field_1772, toxText, x, infoY, toxColor, true);
            int tbY = infoY + 10;
            int tbW = 80;
            int tbH = 4;
            drawContext.method_25294(x, tbY, x + tbW, tbY + tbH, 0xAA1A1A1A);
            int tFill = (int) (tbW * Math.min(1.0, tox / 100.0));
            // This keeps the RGB of toxColor but forces alpha 0xCC, so the strip matches the text
            // colour.
            drawContext.method_25294(x, tbY, x + tFill, tbY + tbH, 0xCC000000 | (toxColor & 0x00FFFFFF));
        }

        // Mana bar — right edge, vertically centred
        double qi = CultivationClientState.getQi();
        // maxQi can be 0 (its initial value), so the floor of 1 yields an empty bar instead of
        // NaN.
        double maxQi = Math.max(1.0D, CultivationClientState.getMaxQi());
        double qiRatio = class_3532.method_15350(qi / maxQi, 0.0, 1.0);

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        int qiX = screenWidth - PADDING - QI_BAR_WIDTH;
        int qiY = screenHeight / 2 - QI_BAR_HEIGHT / 2;

        drawContext.method_25294(qiX, qiY, qiX + QI_BAR_WIDTH, qiY + QI_BAR_HEIGHT, 0xAA1A1A1A);
        int qiFill = (int) (QI_BAR_HEIGHT * qiRatio);
        // The bar fills from the bottom up: the top edge is moved down by the empty part.
        drawContext.method_25294(qiX, qiY + (QI_BAR_HEIGHT - qiFill), qiX + QI_BAR_WIDTH, qiY + QI_BAR_HEIGHT, 0xAA5FA8FF);

        // Sword Qi bar — sits to the left of the mana bar, shown only once unlocked.
        if (SwordQiClientState.isUnlocked()) {
            double swordQi = SwordQiClientState.getCurrent();
            double maxSwordQi = Math.max(1.0D, SwordQiClientState.getMax());
            double swordQiRatio = class_3532.method_15350(swordQi / maxSwordQi, 0.0, 1.0);
            // The Sword Qi bar sits 3 px left of the mana bar and shares its vertical position and
            // size.
            int sqX = qiX - QI_BAR_WIDTH - 3;
            drawContext.method_25294(sqX, qiY, sqX + QI_BAR_WIDTH, qiY + QI_BAR_HEIGHT, 0xAA1A1A1A);
            int sqFill = (int) (QI_BAR_HEIGHT * swordQiRatio);
            // Sword Qi fill uses its own colour to distinguish it from mana.
            drawContext.method_25294(sqX, qiY + (QI_BAR_HEIGHT - sqFill),
                    sqX + QI_BAR_WIDTH, qiY + QI_BAR_HEIGHT, 0xAA4FE6C8);
        }

        if (client.field_1724 != null && client.field_1724.method_31549().field_7479) {
            int pct = (int) Math.round(CultivationClientState.getFlightSpeedRatio() * 100.0);
            class_2561 speedText = class_2561.method_43470("Flight: " + pct + "%");
            int textWidth = client.field_1772.method_27525(speedText);
            // The speed text is right-aligned 6 px left of the mana bar and 12 px above its top.
            drawContext.method_51439(client.field_1772, speedText, qiX - textWidth - 6, qiY - 12, 0xE0E0E0, true);
        }
    }

    /**
     * Seclusion montage overlay: opaque black letterbox bars with a thin
     * separator line each, a title centred in the top bar, and in the bottom
     * bar a "Year X of Y" label with a progress bar below it.
     */
    private static void renderSeclusionMontage(class_310 client, class_332 drawContext) {
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();

        // Each letterbox bar is an eighth of the screen height, but at least 28 px. A 480 px
        // screen gets 60 px bars, and a 160 px screen gets 28 px.
        int barH = Math.max(28, h / 8);

        // Black letterbox bars — opaque (alpha FF = -16777216).
        drawContext.method_25294(0, 0, w, barH, 0xFF000000);
        drawContext.method_25294(0, h - barH, w, h, 0xFF000000);

        // Subtle 1-px separator under the top bar, and above the bottom bar.
        drawContext.method_25294(0, barH, w, barH + 1, 0x66B060E0);
        drawContext.method_25294(0, h - barH - 1, w, h - barH, 0x66B060E0);

        // Title — drawn in the middle of the top bar.
        int titleY = (barH - client.field_1772.field_2000) / 2;
        drawContext.method_27534(client.field_1772,
                class_2561.method_43470("\u95ed\u5173  Closed-Door Cultivation")
                        .method_27692(class_124.field_1076),
                w / 2, titleY,
                0xFFE0B0FF);

        // Years are rounded to whole numbers for the label only; the progress bar uses getProgress
        // directly.
        int elapsed = (int) Math.round(SeclusionClientState.getYearsElapsed());
        int target = (int) Math.round(SeclusionClientState.getYearsTarget());
        int botY = h - barH + 6;
        drawContext.method_27534(client.field_1772,
                class_2561.method_43470("Year " + elapsed + " of " + target), w / 2, botY, 0xFFE8D9A8);

        // Progress bar below the year label, filling as years pass.
        int barW = 220;
        int pbH = 5;
        int bx = w / 2 - barW / 2;
        int by = botY + client.field_1772.field_2000 + 3;
        drawContext.method_25294(bx, by, bx + barW, by + pbH, 0xAA1A1A1A);
        int fill = (int) (barW * SeclusionClientState.getProgress());
        drawContext.method_25294(bx, by, bx + fill, by + pbH, 0xFFB060E0);
    }
}
