/*
 * Lets the player pick a seclusion length from 1 to the server's maximum, previews the lifespan,
 * fuel and qi-deviation cost for that length, and sends the choice to the server on confirm. The
 * slider writes the screen's years field through yearsFor, and normFor maps years back to a 0..1
 * slider position when the widgets are built. Render reads years every frame to recompute the cost
 * block, so the cost lines follow the slider as it moves.
 */
package peltavex.immortality.client;

import peltavex.immortality.network.EnterSeclusionPayload;
import peltavex.immortality.network.SeclusionInfoPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Closed-Door seclusion configuration screen: a year slider with the
 * resulting 寿元, spirit-stone fuel and qi-deviation costs.
 */
@Environment(EnvType.CLIENT)
public final class SeclusionScreen extends class_437 {

    private final SeclusionInfoPayload info;
    private int years;

    public SeclusionScreen(SeclusionInfoPayload info) {
        super(class_2561.method_43470("闭关 Closed-Door Seclusion"));
        this.info = info;
        // Starts at 10 years, capped by the maximum and never below 1. For example, a max of 4
        // gives 4, a max of 30 gives 10, and a max of 0 gives 1.
        this.years = Math.min(Math.max(1, info.maxYears()), Math.max(1, Math.min(10, info.maxYears())));
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int sliderW = 240;
        int x = cx - sliderW / 2;
        int y = this.field_22790 / 2 - 10;

        // The slider is seeded from the current years so its knob matches the starting value.
        method_37063(new YearsSlider(x, y, sliderW, 20, normFor(years)));

        method_37063(class_4185.method_46430(class_2561.method_43470("Enter Seclusion").method_27692(class_124.field_1076),
                        b -> confirm())
                .method_46434(cx - 120, y + 60, 110, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
                        b -> field_22787.method_1507(new CultivationHubScreen()))
                .method_46434(cx + 10, y + 60, 110, 20).method_46431());
    }

    private void confirm() {
        ClientPlayNetworking.send(new EnterSeclusionPayload(years));
        // After sending the chosen years, the screen is closed by setting no screen.
        field_22787.method_1507(null);
    }

    /**
     * Maps 1..max onto 0..1; with a max of 11, 6 years gives 0.5. A max of 1 has no range and
     * always gives 0.
     */
    private double normFor(int y) {
        int max = Math.max(1, info.maxYears());
        return max <= 1 ? 0.0 : (y - 1) / (double) (max - 1);
    }

    /**
     * This is the inverse of normFor, rounded to whole years. With a max of 11, a norm of 0.5
     * gives 1 + round(5) = 6, and norms from 0 to 1 stay within 1..max.
     */
    private int yearsFor(double norm) {
        int max = Math.max(1, info.maxYears());
        return max <= 1 ? 1 : 1 + (int) Math.round(norm * (max - 1));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        ctx.method_27534(field_22793,
                class_2561.method_43470("闭关 Closed-Door Seclusion").method_27695(class_124.field_1067, class_124.field_1076),
                cx, this.field_22790 / 2 - 70, 0xFFE8D9A8);

        // Cost block.
        int y = this.field_22790 / 2 + 88;
        // Cost lines are spaced one font height plus 2 pixels apart.
        int line = field_22793.field_2000 + 2;
        boolean unbounded = info.capYears() < 0;
        double ageAfter = info.ageYears() + years;
        // 寿元 line shows raw years (age / cap). A negative cap means an
        // unbounded lifespan with no lifespan cost.
        String lifeLine;
        int lifeColor;
        if (unbounded) {
            lifeLine = "寿元 ∞ (immortal — no lifespan cost)";
            lifeColor = 0xFF8FE6FF;
        } else {
            double cap = info.capYears();
            // A cap of zero counts as full (frac 1.0). For example, age 80 plus 10 years against a
            // cap of 100 gives 0.9, which is red; 0.75 or more is amber.
            double frac = cap <= 0 ? 1.0 : ageAfter / cap;
            lifeColor = frac >= 0.9 ? 0xFFFF5555 : frac >= 0.75 ? 0xFFFFAA00 : 0xFFA0E0A0;
            lifeLine = String.format("寿元 %,d → %,d / %,d years",
                    Math.round(info.ageYears()), Math.round(ageAfter), Math.round(cap));
        }
        double fuelCost = info.fuelPerYear() * years;
        // The risk is capped at 90% before it is shown. For example, 0.02 per year over 50 years
        // gives 1.0, which is capped at 0.90 and shown as 90%.
        double risk = Math.min(0.90, info.riskPerYear() * years) * 100.0;
        int riskColor = risk >= 40 ? 0xFFFF5555 : risk >= 15 ? 0xFFFFAA00 : 0xFFA0E0A0;

        drawCenter(ctx, cx, y, class_2561.method_43470("Seclude for " + years + " years"), 0xFFFFFFFF);
        drawCenter(ctx, cx, y + line, class_2561.method_43470(lifeLine), lifeColor);
        drawCenter(ctx, cx, y + line * 2,
                class_2561.method_43470("Spirit-stone fuel: " + big(fuelCost)
                        + "  (you hold " + big(info.ownedFuel()) + ")"), 0xFF55FFFF);
        drawCenter(ctx, cx, y + line * 3,
                class_2561.method_43470(String.format("Qi-deviation risk: %.0f%%", risk)), riskColor);
        drawCenter(ctx, cx, y + line * 4,
                class_2561.method_43470("丹毒 pill toxicity will be purged"), 0xFFAAAAAA);
        // This uses the same 0.9 threshold as the red 寿元 colour. Dividing by at least 1 keeps a
        // zero cap from dividing by zero.
        if (!unbounded && (info.ageYears() + years) / Math.max(1.0, info.capYears()) >= 0.9) {
            drawCenter(ctx, cx, y + line * 5,
                    class_2561.method_43470("⚠ This pushes you perilously close to your lifespan!"), 0xFFFF5555);
        }
    }

    private void drawCenter(class_332 ctx, int cx, int y, class_2561 text, int color) {
        ctx.method_27534(field_22793, text, cx, y, color);
    }

    /**
     * Shortens large amounts with a suffix and two decimals, so 2,500,000 becomes "2.50M". Values
     * under 1000 print as whole numbers.
     */
    private static String big(double v) {
        if (v >= 1e12) return String.format("%.2fT", v / 1e12);
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.2fK", v / 1e3);
        return String.format("%.0f", v);
    }

    /**
     * The slider is a non-static inner class so it can read and write the enclosing screen's years
     * field.
     */
    @Environment(EnvType.CLIENT)
    private final class YearsSlider extends class_357 {
        YearsSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, class_2561.method_43473(), value);
            // The label is set once in the constructor, so it shows the starting years before any
            // drag.
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470("Years: " + years));
        }

        @Override
        protected void method_25344() {
            // The slider's 0..1 value is turned into whole years through yearsFor, which the label
            // and cost lines then read.
            years = yearsFor(this.field_22753);
        }
    }
}
