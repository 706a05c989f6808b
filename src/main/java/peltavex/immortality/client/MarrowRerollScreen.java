/*
 * Lets the player pick one spiritual root element to re-roll. The init step builds one button per
 * element, labelled with that root's current strength from CultivationClientState. Clicking a
 * button sends the element's ordinal in a RerollRootElementPayload and closes the screen.
 * Rendering draws the default background first, then the framed panel and its two text lines, and
 * finally the buttons through super, so the buttons sit on top of the panel.
 */
package peltavex.immortality.client;

import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.network.RerollRootElementPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Picks a spiritual root element to <em>cleanse</em> (re-roll). Lists every
 * element and sends the chosen one to the server, which re-rolls that root's
 * strength — it may come out higher or lower. The screen closes itself once
 * a choice is sent.
 */
@Environment(EnvType.CLIENT)
public final class MarrowRerollScreen extends class_437 {
    private static final int PANEL_WIDTH = 240;
    /**
     * Used by both init and render to centre the panel, so buttons and frame stay aligned after a
     * resize.
     */
    private static final int PANEL_HEIGHT = 200;
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int PANEL_COLOR = 0xFF161412;

    private boolean choseSomething = false;

    public MarrowRerollScreen() {
        super(class_2561.method_43470("Cleanse a Root"));
    }

    @Override
    protected void method_57734(float delta) {
        // No background blur.
    }

    @Override
    protected void method_25426() {
        // The panel is centred on the screen: with a width of 400, x = (400 - 240) / 2 = 80.
        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;

        int buttonW = 180;
        int buttonH = 20;
        int buttonX = x + (PANEL_WIDTH - buttonW) / 2;
        // Buttons start 60 pixels below the panel top, clearing the title at +14 and the hint line
        // at +30.
        int buttonY = y + 60;

        for (CultivationRoots.Element element : CultivationRoots.Element.values()) {
            // Only the ordinal goes into the payload, so the element is identified by its position
            // in the enum. It is copied to a final local so the click lambda can capture it.
            final int idx = element.ordinal();
            // The strength is read when the buttons are built, so a label shows the value as of
            // the last init, not a live one.
            int current = CultivationClientState.getRootStrength(idx);
            class_2561 label = class_2561.method_43470(element.getDisplayName() + "  (current: " + current + "/100)");
            this.method_37063(class_4185.method_46430(label, button -> {
                ClientPlayNetworking.send(new RerollRootElementPayload(idx));
                this.choseSomething = true;
                // Closing right after sending allows only one choice each time the screen is
                // opened.
                this.method_25419();
            }).method_46434(buttonX, buttonY, buttonW, buttonH).method_46431());
            // Each button moves down by 24 pixels: 20 of height plus a 4-pixel gap.
            buttonY += buttonH + 4;
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Calls super's background directly, because this class's own background override is
        // empty, so the backdrop is drawn beneath the panel.
        super.method_25420(context, mouseX, mouseY, delta);

        int x = (this.field_22789 - PANEL_WIDTH) / 2;
        int y = (this.field_22790 - PANEL_HEIGHT) / 2;

        context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, PANEL_COLOR);
        // Draws 1-pixel top and bottom rules in the title colour over the filled panel.
        context.method_25294(x, y, x + PANEL_WIDTH, y + 1, TITLE_COLOR);
        context.method_25294(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, TITLE_COLOR);

        context.method_51439(this.field_22793,
                this.field_22785,
                x + 14, y + 14, TITLE_COLOR, false);
        context.method_51439(this.field_22793,
                class_2561.method_43470("Pick the root to re-temper. New value may be higher or lower."),
                x + 14, y + 30, 0xFFD7E6D2, false);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        // Returning false means the game is not paused while the screen is open.
        return false;
    }

    @Override
    public boolean method_25422() {
        // Returning true lets Escape close the screen without sending any choice.
        return true;
    }
}
