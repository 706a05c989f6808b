/*
 * Edits the three quick-slot distances and the menu distance held in TeleportSettings. Four text
 * fields are seeded from the settings when the screen is built. Both bottom buttons write every
 * field back through persist before acting, so the Teleport request reads the distance just saved,
 * after the settings have corrected it.
 */
package peltavex.immortality.client;

import peltavex.immortality.network.TeleportRequestPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class TeleportMenuScreen extends class_437 {

    /**
     * Column width, vertical pitch between fields, and field height in pixels.
     */
    private static final int COL_W = 220;
    private static final int ROW_H = 34;
    private static final int FIELD_H = 18;

    private class_342 slot1Field;
    private class_342 slot2Field;
    private class_342 slot3Field;
    private class_342 menuField;
    /**
     * Top-left of the centred column, shared with method_25394 so the labels line up with the
     * fields.
     */
    private int contentX;
    private int contentY;

    public TeleportMenuScreen() {
        super(class_2561.method_43470("Spatial Folding"));
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
                b -> field_22787.method_1507(new CultivationHubScreen()))
                .method_46434(4, 4, 52, 20).method_46431());

        contentX = (this.field_22789 - COL_W) / 2;
        // Centres a 272 px tall column; e.g. height 300 gives contentY 14.
        contentY = (this.field_22790 - 272) / 2;
        int y = contentY + 34;
        slot1Field = makeField(TeleportSettings.getQuickSlot(0), y); y += ROW_H;
        slot2Field = makeField(TeleportSettings.getQuickSlot(1), y); y += ROW_H;
        // An extra 34 px gap separates the quick slots from the menu field, so the fields sit at
        // contentY + 34, 68, 102 and 170; the label offsets in method_25394 assume these values.
        slot3Field = makeField(TeleportSettings.getQuickSlot(2), y); y += ROW_H + 34;
        menuField = makeField(TeleportSettings.getMenuDistance(), y); y += ROW_H;

        method_37063(slot1Field);
        method_37063(slot2Field);
        method_37063(slot3Field);
        method_37063(menuField);

        method_37063(class_4185.method_46430(class_2561.method_43470("Teleport"), b -> {
            // Persisting first means the payload below carries the corrected saved value, e.g. 0
            // typed becomes 1.
            persist();
            ClientPlayNetworking.send(new TeleportRequestPayload(TeleportSettings.getMenuDistance()));
            method_25419();
        }).method_46434(contentX, y, COL_W, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Save & Close"), b -> {
            persist();
            method_25419();
        }).method_46434(contentX, y + 34, COL_W, 20).method_46431());
    }

    private class_342 makeField(double initial, int fieldY) {
        class_342 field = new class_342(this.field_22793, contentX, fieldY, COL_W, FIELD_H, class_2561.method_43470(""));
        // Shows the value rounded to whole blocks; e.g. 500.0 shows as "500".
        field.method_1852(String.valueOf(Math.round(initial)));
        field.method_1880(10);
        return field;
    }

    /**
     * Each setter saves the file, so one call writes it four times. A field that does not parse
     * keeps its current stored value.
     */
    private void persist() {
        TeleportSettings.setQuickSlot(0, parse(slot1Field, TeleportSettings.getQuickSlot(0)));
        TeleportSettings.setQuickSlot(1, parse(slot2Field, TeleportSettings.getQuickSlot(1)));
        TeleportSettings.setQuickSlot(2, parse(slot3Field, TeleportSettings.getQuickSlot(2)));
        TeleportSettings.setMenuDistance(parse(menuField, TeleportSettings.getMenuDistance()));
    }

    private static double parse(class_342 field, double fallback) {
        try {
            // "abc" falls back to the stored value. "-5" and "NaN" parse, and the setter then
            // stores them as 1.
            return Double.parseDouble(field.method_1882());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int labelColor = 0xFFE0E0E0;
        // Each label sits 10 px above its field, at the y offsets used in method_25426.
        context.method_51439(this.field_22793, class_2561.method_43470("Quickwarp 1 (wheel → Quickwarp, then 1):"),
                contentX, contentY + 34 - 10, labelColor, false);
        context.method_51439(this.field_22793, class_2561.method_43470("Quickwarp 2 (wheel → Quickwarp, then 2):"),
                contentX, contentY + 68 - 10, labelColor, false);
        context.method_51439(this.field_22793, class_2561.method_43470("Quickwarp 3 (wheel → Quickwarp, then 3):"),
                contentX, contentY + 102 - 10, labelColor, false);
        context.method_51439(this.field_22793, class_2561.method_43470("Menu distance (Teleport button):"),
                contentX, contentY + 170 - 10, labelColor, false);
    }
}
