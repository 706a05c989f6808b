package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Renders a simple two-tone scrollbar (faint track + lighter thumb) to the right
 * of a scrollable menu viewport, so players can see at a glance whether a list
 * has more content above or below than the viewport currently shows.
 *
 * All coordinates are passed in by the caller so the function plays well with
 * any panel layout. Stateless and allocation-free.
 */
@Environment(EnvType.CLIENT)
public final class ScrollbarRenderer {

    private static final int WIDTH = 4;
    private static final int MIN_THUMB = 16;
    private static final int TRACK_COLOR = 0x50000000;       // faint black tint
    private static final int THUMB_COLOR = 0xFFB8A87C;       // soft tan

    private ScrollbarRenderer() {}

    /**
     * Draws a scrollbar.
     *
     * @param ctx          draw context from the screen's render hook
     * @param leftX        left edge of the bar (right edge falls out at leftX+WIDTH)
     * @param top          top edge of the bar (in screen coords)
     * @param viewportHeight   visible height of the scrollable region
     * @param scroll       current scroll offset (>= 0)
     * @param maxScroll    maximum scroll offset (>= 0); if 0, nothing is drawn
     */
    public static void render(class_332 ctx, int leftX, int top,
                              int viewportHeight, int scroll, int maxScroll) {
        // Draws nothing when there is nothing to scroll or no height. This also keeps maxScroll
        // non-zero for the division below.
        if (maxScroll <= 0 || viewportHeight <= 0) return;
        int right = leftX + WIDTH;
        int bottom = top + viewportHeight;
        ctx.method_25294(leftX, top, right, bottom, TRACK_COLOR);

        int contentHeight = viewportHeight + maxScroll;
        // The thumb is sized by the visible fraction, e.g. viewport 100 and maxScroll 300 give 100
        // * 100 / 400 = 25. The long product avoids int overflow.
        int thumbH = Math.max(MIN_THUMB, (int) ((long) viewportHeight * viewportHeight / contentHeight));
        // MIN_THUMB can exceed a short viewport, so the thumb is capped to the track.
        thumbH = Math.min(thumbH, viewportHeight);
        int travel = viewportHeight - thumbH;
        // Scroll is clamped to 0..maxScroll so the thumb stays inside the track, e.g. travel 75
        // and scroll 150 of 300 give an offset of 37.
        int thumbY = top + (int) ((long) travel * Math.max(0, Math.min(scroll, maxScroll)) / maxScroll);
        ctx.method_25294(leftX, thumbY, right, thumbY + thumbH, THUMB_COLOR);
    }
}
