/*
 * Shows a scrollable reference of input bindings, split into rows the player's current realm has
 * reached and rows still locked. Each render walks ROWS twice, drawing reached rows first and then
 * locked rows under a single header, and measures the total height it drew. The scroll handler
 * uses that stored height to clamp the offset, so it relies on the most recent render. Until the
 * first render the height is 0 and scrolling stays at 0.
 */
package peltavex.immortality.client;

import java.util.List;

import peltavex.immortality.cultivation.CultivationRealm;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * The controls & abilities reference screen, with a button back to the cultivation hub. Lists every bound
 * ability and its default key, and gates the higher-realm abilities behind a locked section for lower
 * realms — so it doubles as a cultivation road-map.
 */
@Environment(EnvType.CLIENT)
public final class ControlsScreen extends class_437 {
    /**
     * A null unlock realm means the row is available from the start, whatever the player's realm.
     */
    @Environment(EnvType.CLIENT)
    private record Row(String input, String action, CultivationRealm unlock) {}

    /**
     * Array order is kept within each group; the two render passes only move locked rows below all
     * reached ones.
     */
    private static final Row[] ROWS = {
            new Row("G", "Cultivation hub — journal, dao, techniques, stats, sense, folding, seclusion.", null),
            new Row("X (hold)",
                    "Dao arts wheel. Right-click it to flip to the cultivation ring (Meditate / Breakthrough / Nascent Soul / Sense / Quickwarp).", null),
            new Row("Alt + 1–6", "Fire a slotted technique skill from the bottom-left skill bar.",
                    CultivationRealm.CONDENSATION_I),
            new Row("F", "Parry with a sword in hand.", null),
            new Row("Hold left-click on air (sword)", "Charge a heavy strike; release to unleash. Aiming at a block charges nothing.", null),
            new Row("B (hold)", "Release your qi pressure (威压).", CultivationRealm.CONDENSATION_I),
            new Row("Double-jump", "Take flight.", CultivationRealm.FOUNDATION),
            new Row("Sprint (hold, flying)", "Travel flight — momentum and speed. Release for the precise Combat hover.", CultivationRealm.FOUNDATION),
            new Row("Alt + scroll (flying)", "Adjust flight speed (each notch ±5%).", CultivationRealm.FOUNDATION),
            new Row("Double-jump with a sword", "Ride the blade — sword flight is faster than body flight.", CultivationRealm.FOUNDATION),
            new Row("C", "Flying sword: tap deploys/recalls · Alt+tap cycles its role · Shift+tap quick-equips the bag.", CultivationRealm.FOUNDATION),
            new Row("Y", "Mark or clear the looked-at target for your flying sword.", CultivationRealm.FOUNDATION),
            new Row("V (tap or hold, flying)", "Void Traversal — blink along your look; hold to chain steps.",
                    CultivationRealm.NASCENT_SOUL),
            new Row("X ring → Nascent Soul", "Project or recall your Nascent Soul.", CultivationRealm.NASCENT_SOUL),
            new Row("Sneak + Y", "Raise or dismiss your Sword Domain.", CultivationRealm.COMPLETION),
            new Row("X ring → Quickwarp, then 1/2/3", "Arm a spatial quickwarp and pick a distance.", CultivationRealm.COMPLETION),
    };

    /**
     * Pixel offset subtracted from the content's start; kept within 0 to maxScroll by the scroll
     * handler.
     */
    private int scroll = 0;
    /**
     * Height measured by the last render, independent of scroll, and read back when clamping
     * scroll.
     */
    private int contentHeight = 0;
    private static final int LINE = 12;
    private static final int TOP = 40;
    private static final int BOTTOM_MARGIN = 16;

    public ControlsScreen() {
        super(class_2561.method_43470("Controls & Abilities"));
    }

    @Override
    protected void method_25426() {
        // The Menu button replaces this screen with a new CultivationHubScreen rather than
        // returning to an earlier instance.
        method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
                        b -> field_22787.method_1507(new CultivationHubScreen()))
                .method_46434(8, 8, 60, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        // Visible band between TOP and the bottom margin, e.g. height 256 gives 256 - 40 - 16 =
        // 200.
        int viewport = field_22790 - TOP - BOTTOM_MARGIN;
        // Content that fits the viewport gives maxScroll 0, so scrolling has no effect.
        int maxScroll = Math.max(0, contentHeight - viewport);
        // Each wheel notch moves two lines (24 px); with content 300 and viewport 200, maxScroll
        // is 100, so scroll stays within 0 to 100.
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - verticalAmount * LINE * 2));
        // Returning true reports the wheel event as handled even when the offset does not change.
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Super draws the background, then the Menu button over it.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793,
                class_2561.method_43470("Controls & Abilities").method_27692(class_124.field_1067), field_22789 / 2, 14, 0xFFE8D9A8);

        CultivationRealm realm = CultivationClientState.getRealm();
        // A missing client realm is treated as MORTAL, so lock checks and the footer still have a
        // realm to use.
        if (realm == null) realm = CultivationRealm.MORTAL;
        // Column is centred and at most 360 px wide, with 20 px side margins on narrow screens,
        // e.g. width 300 gives left 20 and right 280.
        int left = Math.max(20, field_22789 / 2 - 180);
        int right = Math.min(field_22789 - 20, field_22789 / 2 + 180);

        int y = TOP - scroll;
        // The bounds match the scroll viewport; the matching method_44380 call comes after both
        // passes.
        context.method_44379(0, TOP, field_22789, field_22790 - BOTTOM_MARGIN);
        // Remembered so the measured height excludes the scroll offset.
        int startY = y;
        boolean wroteLockedHeader = false;

        // First pass lists the unlocked rows, second pass the locked ones under a header.
        for (int pass = 0; pass < 2; pass++) {
            for (Row row : ROWS) {
                // Only the major tier is compared, so any sub-stage of the unlock's major tier
                // counts as reached.
                boolean locked = row.unlock() != null && realm.getMajorTier() < row.unlock().getMajorTier();
                // Pass 0 skips locked rows and pass 1 skips reached ones, so every row is drawn
                // exactly once.
                if ((pass == 0) == locked) {
                    continue;
                }
                // The header appears once, and only if at least one row is locked.
                if (locked && !wroteLockedHeader) {
                    y += 6;
                    context.method_27535(field_22793,
                            class_2561.method_43470("Not yet within reach")
                                    .method_27695(new class_124[]{class_124.field_1065, class_124.field_1073}),
                            left, y, 0xFFFFD86E);
                    y += LINE + 2;
                    wroteLockedHeader = true;
                }
                class_124 keyColor = locked ? class_124.field_1063 : class_124.field_1054;
                // Locked rows append the realm that unlocks them after the input text.
                class_2561 head = locked
                        ? class_2561.method_43470(row.input()).method_27692(keyColor)
                        .method_10852(class_2561.method_43470("  — unlocks at " + row.unlock().getDisplayName())
                                .method_27692(class_124.field_1079))
                        : class_2561.method_43470(row.input()).method_27692(keyColor);
                context.method_27535(field_22793, head, left, y, 0xFFFFFFFF);
                y += LINE;
                // Action text wraps to the column width minus 8 px; the three leading spaces
                // indent every wrapped line after the first.
                List<class_5481> lines = field_22793.method_1728(
                        class_2561.method_43470("   " + row.action()).method_27692(locked ? class_124.field_1063 : class_124.field_1080),
                        right - left - 8);
                for (class_5481 lineText : lines) {
                    context.method_35720(field_22793, lineText, left, y, locked ? 0xFF555555 : 0xFFAAAAAA);
                    // Wrapped lines sit 11 px apart, one less than the head line's spacing.
                    y += LINE - 1;
                }
                y += 4;
            }
        }

        context.method_44380();
        // Includes the locked header's 6 + 14 px when it was drawn.
        contentHeight = y - startY;
        int viewport = field_22790 - TOP - BOTTOM_MARGIN;
        int maxScroll = Math.max(0, contentHeight - viewport);
        // The scrollbar sits 4 px right of the text column and spans the same viewport band.
        ScrollbarRenderer.render(context, right + 4, TOP, viewport, scroll, maxScroll);

        // Drawn after the clipped list so it stays at the bottom edge, whatever the scroll.
        context.method_27534(field_22793,
                class_2561.method_43470("Your realm: " + realm.getDisplayName()).method_27692(class_124.field_1080),
                field_22789 / 2, field_22790 - 12, 0xFFB0B0B0);
    }
}
