/*
 * Lets the player pick a barrier radius with a slider running from 3 up to the realm's maximum,
 * then raise or dispel a barrier by sending a payload to the server. openIfAllowed builds the
 * screen only when no other screen is showing and the realm allows a positive radius. The chosen
 * radius is stored in BarrierClientState, so the next opening starts from it.
 */
package peltavex.immortality.client.barrier;

import peltavex.immortality.barrier.BarrierConfig;
import peltavex.immortality.client.CultivationClientState;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.network.CollapseBarrierPayload;
import peltavex.immortality.network.PlaceBarrierPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class BarrierScreen extends class_437 {

    /**
     * Upper slider bound taken from BarrierConfig for the player's realm; the lower bound is fixed
     * at 3.
     */
    private final double maxAllowedRadius;
    private double selectedRadius;

    private BarrierScreen(double maxAllowedRadius, double initialRadius) {
        super(class_2561.method_43470("Barrier"));
        this.maxAllowedRadius = maxAllowedRadius;
        this.selectedRadius = clamp(initialRadius);
    }

    public static void openIfAllowed() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Does nothing while another screen is already showing.
        if (mc.field_1755 != null) return;
        CultivationRealm realm = CultivationClientState.getRealm();
        // Missing realm data is treated as MORTAL.
        if (realm == null) realm = CultivationRealm.MORTAL;
        double maxR = BarrierConfig.getMaxRadius(realm);
        // A realm with no barrier allowance gets no screen.
        if (maxR <= 0) return;
        mc.method_1507(new BarrierScreen(maxR, BarrierClientState.getPreferredRadius()));
    }

    private double clamp(double r) {
        // Keeps the radius within [3, maxAllowedRadius]; with a maximum of 12, an input of 20
        // gives 12 and an input of 1 gives 3.
        return Math.max(3.0, Math.min(maxAllowedRadius, r));
    }

    @Override
    protected void method_25426() {
        int colWidth = 240;
        int rowH = 26;
        int x = (this.field_22789 - colWidth) / 2;
        // Vertically centres a six-row block; the buttons use rows 2 to 4, which leaves row 1
        // empty below the slider.
        int y = (this.field_22790 - rowH * 6) / 2;

        // Maps the radius to a slider position in [0,1]; a maximum of 12 and a radius of 7.5 give
        // 0.5. The 1e-6 floor avoids dividing by zero when the maximum is 3.
        double sliderValue = (selectedRadius - 3.0) / Math.max(1e-6, maxAllowedRadius - 3.0);
        class_357 slider = new class_357(x, y, colWidth, 20, class_2561.method_43470(sliderLabel(selectedRadius)), sliderValue) {
            @Override
            protected void method_25346() {
                // Inverse of the mapping above, recomputed on every change so the label stays
                // current.
                selectedRadius = 3.0 + this.field_22753 * (maxAllowedRadius - 3.0);
                this.method_25355(class_2561.method_43470(sliderLabel(selectedRadius)));
            }

            @Override
            protected void method_25344() {
                // Stores the value without relabelling; both overrides compute the same radius.
                selectedRadius = 3.0 + this.field_22753 * (maxAllowedRadius - 3.0);
            }
        };
        this.method_37063(slider);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Raise Barrier"), button -> {
            // The radius is clamped again before sending and kept as the preferred value for the
            // next opening.
            double r = clamp(selectedRadius);
            BarrierClientState.setPreferredRadius(r);
            ClientPlayNetworking.send(new PlaceBarrierPayload(r));
            this.method_25419();
        }).method_46434(x, y + rowH * 2, colWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Dispel Barrier"), button -> {
            ClientPlayNetworking.send(new CollapseBarrierPayload());
            this.method_25419();
        }).method_46434(x, y + rowH * 3, colWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.method_25419())
                .method_46434(x, y + rowH * 4, colWidth, 20).method_46431());
    }

    private String sliderLabel(double r) {
        // A radius of 7.5 with a maximum of 12 displays as "Radius: 7.5 / 12".
        return String.format("Radius: %.1f / %.0f", r, maxAllowedRadius);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
