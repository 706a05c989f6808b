/*
 * Shows the stored swords from SwordNestClientState as a window of visibleRows rows starting at
 * scrollRow, and turns every button into a SwordNestActionPayload whose action code matches its
 * label. Buttons exist only as built in method_25426, so scrolling and any change in the client
 * state's version call method_41843 to rebuild them against the current list and offset.
 * method_25394 then draws the icons, names, grade text and scrollbar into the same row slots the
 * buttons occupy. Formation and row indices are captured when the buttons are built, not read at
 * click time.
 */
package peltavex.immortality.client;

import java.util.List;

import peltavex.immortality.client.weapon.SwordNestClientState;
import peltavex.immortality.network.SwordNestActionPayload;
import peltavex.immortality.weapon.SpiritArtifact;
import peltavex.immortality.weapon.SwordArrayManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The Sword Nest: a scrollable list of the stored swords. Per row: Inscribe,
 * Equip, Withdraw; at the top: Deposit All Swords and Equip All into the array;
 * at the bottom right: the array's formation, cycled by clicking.
 */
@Environment(EnvType.CLIENT)
public final class SwordNestScreen extends class_437 {

    /**
     * Left margin, y of the first row, and row pitch in pixels; rows sit at TOP + r * ROW_H.
     */
    private static final int PADDING = 16;
    private static final int TOP = 40;
    private static final int ROW_H = 24;

    /**
     * State version the current buttons were built from; method_25393 rebuilds when the client
     * state moves past it.
     */
    private int builtVersion = -1;
    /**
     * Index of the first visible sword. It is not reset in method_25426, so it survives rebuilds
     * and is only re-clamped there.
     */
    private int scrollRow = 0;
    /**
     * Computed from the window height in method_25426 and reused by the scroll and render code.
     */
    private int visibleRows = 1;

    public SwordNestScreen() {
        super(class_2561.method_43470("Sword Nest"));
    }

    @Override
    protected void method_25426() {
        // Always refresh the nest when the screen opens.
        ClientPlayNetworking.send(new SwordNestActionPayload(0, -1, -1));

        // The version is read before the list, so a sync that lands after this read still differs
        // from builtVersion and triggers a rebuild.
        builtVersion = SwordNestClientState.version();
        List<class_1799> swords = SwordNestClientState.get();
        int bottom = this.field_22790 - 24;
        // Rows that fit between TOP and 24 px above the bottom; e.g. height 240 gives bottom 216
        // and (216 - 40) / 24 = 7 rows, never fewer than 1.
        visibleRows = Math.max(1, (bottom - TOP) / ROW_H);
        int maxScroll = Math.max(0, swords.size() - visibleRows);
        // Re-clamped because the list may have shrunk since the last build; e.g. 10 swords with 7
        // rows allow offsets 0 to 3.
        scrollRow = class_3532.method_15340(scrollRow, 0, maxScroll);

        method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"), b ->
                field_22787.method_1507(new CultivationHubScreen())).method_46434(PADDING, 8, 50, 20).method_46431());
        final int depositW = 140;
        final int depositX = 72;
        // The array button starts 4 px right of the deposit button: 72 + 140 + 4 = 216.
        final int arrayX = depositX + depositW + 4;
        final int arrayW = 130;
        method_37063(class_4185.method_46430(class_2561.method_43470("Deposit All Swords"), b ->
                send(1, -1)).method_46434(depositX, 8, depositW, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Equip All → Array"), b ->
                send(4, -1)).method_46434(arrayX, 8, arrayW, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419()).method_46434(field_22789 - 76, 8, 60, 20).method_46431());
        // Shows the formation from the last sync; a click asks for the next one, wrapping to None.
        SwordArrayManager.Formation[] formations = SwordArrayManager.Formation.values();
        // Clamped so an out-of-range synced value still indexes the values array.
        final int formation = class_3532.method_15340(SwordNestClientState.formation(), 0, formations.length - 1);
        // The next index is taken from the value captured at build time; with n formations, index
        // n - 1 sends 0.
        method_37063(class_4185.method_46430(class_2561.method_43470("Formation: " + formations[formation].display), b ->
                send(7, -1, (formation + 1) % formations.length)).method_46434(field_22789 - PADDING - 150, field_22790 - 22, 150, 20).method_46431());

        // 3 buttons per row: Inscribe · Equip · Withdraw
        int bw = 62;
        int gap = 4;
        // Three 62 px buttons plus two 4 px gaps are right-aligned; e.g. width 427 gives x 217,
        // 283 and 349. method_25394 repeats this width as 62 * 3 + 8 to clip names, so both must
        // change together.
        int insX = this.field_22789 - PADDING - (bw * 3) - (gap * 2);
        int eqX = insX + bw + gap;
        int wdX = eqX + bw + gap;
        for (int r = 0; r < visibleRows; r++) {
            int idx = scrollRow + r;
            if (idx >= swords.size()) break;
            int y = TOP + (r * ROW_H);
            // A final copy of the list index for the lambdas; the index is the sword's position in
            // the list as it was when the buttons were built.
            final int captured = idx;
            method_37063(class_4185.method_46430(class_2561.method_43470("Inscribe"), b ->
                    field_22787.method_1507(new SwordInscribeScreen(captured)))
                    .method_46434(insX, y, bw, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("Equip"), b ->
                    send(3, captured)).method_46434(eqX, y, bw, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("Withdraw"), b ->
                    send(2, captured)).method_46434(wdX, y, bw, 20).method_46431());
        }
    }

    private void send(int action, int index) {
        // Actions that carry no extra value send -1 as data.
        send(action, index, -1);
    }

    private void send(int action, int index, int data) {
        ClientPlayNetworking.send(new SwordNestActionPayload(action, index, data));
    }

    @Override
    public void method_25393() {
        // Rebuilds the buttons whenever a sync has changed the stored list or formation since the
        // last build.
        if (SwordNestClientState.version() != builtVersion) method_41843();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<class_1799> swords = SwordNestClientState.get();
        int maxScroll = Math.max(0, swords.size() - visibleRows);
        // With nothing to scroll, the event is passed on instead of being consumed.
        if (maxScroll <= 0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Moves exactly one row per event whatever the amount; a positive (upward) amount lowers
        // scrollRow.
        int next = class_3532.method_15340(scrollRow - (int) Math.signum(verticalAmount), 0, maxScroll);
        // Only a real change rebuilds, so the row buttons follow the rows shown.
        if (next != scrollRow) {
            scrollRow = next;
            method_41843();
        }
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The superclass draws the buttons first; the labels below are drawn after them.
        super.method_25394(context, mouseX, mouseY, delta);

        List<class_1799> swords = SwordNestClientState.get();
        context.method_27534(this.field_22793,
                class_2561.method_43470("Sword Nest").method_27661().method_27692(class_124.field_1067),
                this.field_22789 / 2, 14, 0xFFE8D9A8);

        if (swords.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("Empty — deposit spare swords to store them here."),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
            // An empty list ends drawing here, so no rows, scrollbar or counter appear.
            return;
        }

        // Text starts 24 px right of the row edge, past the item icon drawn at PADDING.
        int textLeft = PADDING + 24;
        int rowBtnX = this.field_22789 - PADDING - (62 * 3 + 8);
        for (int r = 0; r < visibleRows; r++) {
            int idx = scrollRow + r;
            if (idx >= swords.size()) break;
            class_1799 stack = swords.get(idx);
            int y = TOP + (r * ROW_H);
            // Alternating stripe: even rows use alpha 0x22 and odd rows 0x11 over white.
            context.method_25294(PADDING - 2, y - 2, this.field_22789 - PADDING, y + 20, r % 2 == 0 ? 0x22_FF_FF_FF : 0x11_FF_FF_FF);
            context.method_51427(stack, PADDING, y);

            SpiritArtifact.Grade grade = SpiritArtifact.grade(stack);
            int lvl = SpiritArtifact.level(stack);
            // e.g. grade display plus "  Lv 3"; level 0 shows the grade alone.
            String meta = grade.display + (lvl > 0 ? "  Lv " + lvl : "");
            // Clip the long name so the row's buttons never render on top of it.
            context.method_44379(textLeft, y - 2, rowBtnX - 6, y + 20);
            context.method_51439(this.field_22793, stack.method_7964(), textLeft, y + 1, 0xFFFFFFFF, false);
            context.method_51439(this.field_22793, class_2561.method_43470(meta).method_27692(class_124.field_1080), textLeft, y + 11, 0xFFAAAAAA, false);
            // Ends the clip started above; without it the clip would carry over to later rows and
            // the scrollbar.
            context.method_44380();
        }

        int maxScrollRows = Math.max(0, swords.size() - visibleRows);
        // Track height, offset and range are all in pixels: rows times ROW_H.
        ScrollbarRenderer.render(context, this.field_22789 - 10, TOP, visibleRows * ROW_H, scrollRow * ROW_H, maxScrollRows * ROW_H);
        if (maxScrollRows > 0) {
            // e.g. 12 swords, 7 rows, scrollRow 3 renders "4–10 / 12  (scroll)".
            context.method_27534(this.field_22793,
                    class_2561.method_43470((scrollRow + 1) + "–" + Math.min(swords.size(), scrollRow + visibleRows)
                            + " / " + swords.size() + "  (scroll)"), this.field_22789 / 2, this.field_22790 - 16, 0xFF888888);
        }
    }
}
