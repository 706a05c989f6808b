/*
 * Shows a sect monument's three district thresholds and its member tax, and gives −/+ buttons to
 * players allowed to change them. Each button sends a MonumentConfigPayload with a field id and a
 * new value that was already worked out when the buttons were built. Clicks don't touch this
 * screen's own fields; the shown numbers and the button targets only change after update() stores
 * new values and method_41843 is called. Radius steppers are added only when canManage is set, the
 * tax stepper only when isMaster is set.
 */
package peltavex.immortality.client.sect;

import peltavex.immortality.network.MonumentConfigPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Monument configuration UI: per-district radius steppers and member tax */
@Environment(EnvType.CLIENT)
public final class MonumentScreen extends class_437 {
    private static final int PANEL_WIDTH = 244;
    private static final int PANEL_HEIGHT = 196;
    private static final int PADDING = 12;
    /**
     * Percentage points added or removed per radius click; the + target is capped at 100 and the −
     * target is raised to 0 in addStepper.
     */
    private static final int STEP = 5;
    private static final int TAX_STEP = 10;
    /**
     * Upper bound for the tax + button: at 35 the targets are max(0, 25) = 25 and min(40, 45) =
     * 40.
     */
    private static final int MAX_TAX = 40;

    private static final int PANEL_COLOR = 0xF0161412;
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int TEXT_COLOR = 0xFFD7E6D2;
    private static final int DIM_COLOR = 0xFF8AA396;

    /**
     * Last values received; render reads them every frame, and method_25426 turns them into fixed
     * button targets.
     */
    private boolean canManage;
    private boolean isMaster;
    private int forbiddenRadius;
    private int coreRadius;
    private int innerRadius;
    private int territoryRadius;
    private int taxRate;

    /**
     * Set in method_25426 from the screen size; the row helpers, buttons and drawing all offset
     * from these, so they are only meaningful after that has run.
     */
    private int left;
    private int top;

    public MonumentScreen(boolean canManage, boolean isMaster, int forbiddenRadius, int coreRadius,
                          int innerRadius, int territoryRadius, int taxRate) {
        super(class_2561.method_43470("Sect Monument"));
        set(canManage, isMaster, forbiddenRadius, coreRadius, innerRadius, territoryRadius, taxRate);
    }

    private void set(boolean canManage, boolean isMaster, int forbiddenRadius, int coreRadius,
                     int innerRadius, int territoryRadius, int taxRate) {
        this.canManage = canManage;
        this.isMaster = isMaster;
        this.forbiddenRadius = forbiddenRadius;
        this.coreRadius = coreRadius;
        this.innerRadius = innerRadius;
        this.territoryRadius = territoryRadius;
        this.taxRate = taxRate;
    }

    public void update(boolean canManage, boolean isMaster, int forbiddenRadius, int coreRadius,
                       int innerRadius, int territoryRadius, int taxRate) {
        set(canManage, isMaster, forbiddenRadius, coreRadius, innerRadius, territoryRadius, taxRate);
        method_41843();
    }

    protected void method_57734(float delta) {
        // No blur behind the panel.
    }

    /**
     * Shared by the buttons and the labels so each −/+ pair sits on its own label's row; the rows
     * are 26 pixels apart, with 30 before the tax row.
     */
    private int forbiddenY() { return top + 44; }
    private int coreY() { return top + 70; }
    private int innerY() { return top + 96; }
    private int taxY() { return top + 126; }

    @Override
    protected void method_25426() {
        // Centres the panel using integer division: on a 427-wide screen, (427 - 244) / 2 = 91.
        left = (this.field_22789 - PANEL_WIDTH) / 2;
        top = (this.field_22790 - PANEL_HEIGHT) / 2;

        if (canManage) {
            // The − target can go below zero, which addStepper raises to 0: a radius of 2 gives −3
            // and sends 0, while 98 gives targets 93 and min(100, 103) = 100.
            addStepper(forbiddenY(), MonumentConfigPayload.FORBIDDEN_RADIUS, forbiddenRadius - STEP, Math.min(100, forbiddenRadius + STEP));
            addStepper(coreY(), MonumentConfigPayload.CORE_RADIUS, coreRadius - STEP, Math.min(100, coreRadius + STEP));
            addStepper(innerY(), MonumentConfigPayload.INNER_RADIUS, innerRadius - STEP, Math.min(100, innerRadius + STEP));
        }

        if (isMaster) {
            // Already clamped here, so the Math.max in addStepper has no effect on tax.
            int taxDown = Math.max(0, taxRate - TAX_STEP);
            int taxUp = Math.min(MAX_TAX, taxRate + TAX_STEP);
            addStepper(taxY(), MonumentConfigPayload.TAX, taxDown, taxUp);
        }

        // Centred: 122 (half the panel) minus 40 (half the button width), 26 pixels above the
        // panel's bottom.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                .method_46434(left + PANEL_WIDTH / 2 - 40, top + PANEL_HEIGHT - 26, 80, 20).method_46431());
    }

    /** Adds a −/+ pair for one monument field at a row whose labels are drawn in render(). */
    private void addStepper(int y, int field, int decreased, int increased) {
        // The lambdas capture the target values at build time, so repeated clicks before the next
        // update resend the same value. The − button spans from left + 186 to left + 206 and the +
        // button from left + 210 to left + 230, just inside the right padding at left + 232.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2212"),
                        b -> ClientPlayNetworking.send(new MonumentConfigPayload(field, Math.max(0, decreased))))
                .method_46434(left + PANEL_WIDTH - PADDING - 46, y, 20, 18).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"),
                        b -> ClientPlayNetworking.send(new MonumentConfigPayload(field, Math.max(0, increased))))
                .method_46434(left + PANEL_WIDTH - PADDING - 22, y, 20, 18).method_46431());
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Calls the parent's background drawing directly, because this class's own background
        // override is empty; it runs first so the panel fill and text land on top.
        super.method_25420(context, mouseX, mouseY, delta);
        context.method_25294(left - 4, top - 4, left + PANEL_WIDTH + 4, top + PANEL_HEIGHT + 4, PANEL_COLOR);

        context.method_51439(this.field_22793,
                class_2561.method_43470("\u00a76Sect Monument \u00a77\u2014 Territory Districts"), left + PADDING, top + 14, TITLE_COLOR, false);

        // Each district row shows its threshold as a percentage with "≥", matching the footer text
        // that defines a district by the chunk's qi relative to the core.
        row(context, forbiddenY(), "\u00a75Forbidden", "\u2265" + forbiddenRadius + "%", "Master/Elders only");
        row(context, coreY(), "\u00a7bCore", "\u2265" + coreRadius + "%", "Elders and above");
        row(context, innerY(), "\u00a7aInner", "\u2265" + innerRadius + "%", "Officers and above");
        // Outer is everything else — no slider needed.
        context.method_51439(this.field_22793,
                class_2561.method_43470("\u00a72Outer \u00a77\u2014 rest of the territory \u00a78(all members)"), left + PADDING, innerY() + 16, DIM_COLOR, false);

        // Every viewer sees the tax rate; only the master's line gets the highlighted colour
        // codes.
        String taxLine = isMaster ? "\u00a7eMember Tax: \u00a76" + taxRate + "%" : "\u00a77Member Tax: " + taxRate + "%";
        context.method_51439(this.field_22793, class_2561.method_43470(taxLine), left + PADDING, taxY() + 5, TEXT_COLOR, false);

        // territoryRadius is only displayed here; no stepper changes it.
        context.method_51439(this.field_22793,
                class_2561.method_43470("\u00a78District = chunk's qi as a % of the core (territory: \u00a77"
                        + territoryRadius + " chunks\u00a78)."), left + PADDING, top + PANEL_HEIGHT - 52, DIM_COLOR, false);
        context.method_51439(this.field_22793,
                class_2561.method_43470("\u00a78Place Spirit Stone Clusters in the formation slots to expand it."), left + PADDING, top + PANEL_HEIGHT - 42, DIM_COLOR, false);

        // Runs after the panel and text so that whatever the parent draws, including the buttons,
        // sits on top of them.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * The text is drawn 5 pixels below y so it lines up with the 18-pixel-tall buttons placed at
     * the same y.
     */
    private void row(class_332 context, int y, String label, String value, String note) {
        context.method_51439(this.field_22793,
                class_2561.method_43470(label + " \u00a7f" + value + " \u00a78" + note),
                left + PADDING, y + 5, TEXT_COLOR, false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
