/*
 * Lists the contribution missions for one element index, each as a full-width button whose label
 * shows the required count, the name, the rank-scaled CP reward and the cooldown state. Clicking a
 * button sends a SectContributePayload with that mission's id. method_25426 builds the rows that
 * fit and calls refresh; method_25393 calls refresh again on every 10th call, so the countdown
 * text and the ready flag follow the clock and SectClientState without the buttons being rebuilt.
 */
package peltavex.immortality.client.sect;

import java.util.ArrayList;
import java.util.List;

import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.network.SectContributePayload;
import peltavex.immortality.sect.ContributionMission;
import peltavex.immortality.sect.SectCatalog;
import peltavex.immortality.sect.SectRank;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Peak Hall: lists the missions posted at one element's peak. */
@Environment(EnvType.CLIENT)
public final class PeakHallScreen extends class_437 {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 200;
    private static final int PADDING = 12;
    private static final int ROW_H = 24;

    private static final int PANEL_COLOR = 0xF0161412;
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int DIM_COLOR = 0xFF8AA396;

    private final int element;
    private int left;
    private int top;
    /**
     * Never reset; it only serves to pick every 10th call for a refresh.
     */
    private int tickCounter;
    private final List<Row> rows = new ArrayList<>();

    public PeakHallScreen(int element) {
        super(class_2561.method_43470("Peak Hall"));
        this.element = element;
    }

    protected void method_57734(float delta) {
        // No blur behind the panel.
    }

    @Override
    protected void method_25426() {
        left = (this.field_22789 - PANEL_WIDTH) / 2;
        top = (this.field_22790 - PANEL_HEIGHT) / 2;
        // Each run of method_25426 builds the list again, so the old rows are dropped first rather
        // than refreshed alongside the new ones.
        rows.clear();

        int rowW = PANEL_WIDTH - PADDING * 2;
        int contentTop = top + 44;

        int i = 0;
        for (ContributionMission mission : SectCatalog.getPeakMissions(this.element)) {
            // A row must end above top + 170, leaving room for the Close button. With rows
            // starting at top + 44, 24 pixels apart: index 4 ends at 44 + 96 + 20 = 160 and fits,
            // index 5 would end at 184, so at most five missions are shown and the rest are left
            // out.
            if (contentTop + i * ROW_H + 20 > top + PANEL_HEIGHT - 30) {
                break;
            }
            // Created with an empty label; the refresh call at the end of method_25426 fills it
            // in.
            class_4185 button = class_4185.method_46430(class_2561.method_43470(""),
                            b -> ClientPlayNetworking.send(new SectContributePayload(mission.id())))
                    .method_46434(left + PADDING, contentTop + i * ROW_H, rowW, 20).method_46431();
            this.method_37063(button);
            rows.add(new Row(mission, button));
            i++;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                .method_46434(left + PANEL_WIDTH / 2 - 40, top + PANEL_HEIGHT - 26, 80, 20).method_46431());
        refresh();
    }

    @Override
    public void method_25393() {
        if (++tickCounter % 10 == 0) {
            refresh();
        }
    }

    private void refresh() {
        SectRank rank = SectRank.byOrdinal(SectClientState.getRankOrdinal());
        long now = System.currentTimeMillis();
        for (Row row : rows) {
            ContributionMission m = row.mission();
            // Rounds the scaled reward and keeps a floor of 1: a reward of 10 with multiplier 1.25
            // gives 12.5, which rounds to 13, while a result that rounds to 0 is shown as 1.
            long reward = Math.max(1L, Math.round(m.cpReward() * rank.getRewardMultiplier()));
            long until = SectClientState.cooldownUntil(m.id());
            // Any cooldown time at or before now counts as ready, including a past or zero
            // timestamp; the button's field_22763 is set to the same flag.
            boolean ready = until <= now;
            String suffix = ready ? "Ready" : formatRemaining(until - now);
            row.button().method_25355(class_2561.method_43470(
                    m.requiredCount() + "x " + m.displayName() + "  ->  +" + reward
                            + " CP   [" + suffix + "]"));
            row.button().field_22763 = ready;
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        context.method_25294(left - 4, top - 4, left + PANEL_WIDTH + 4, top + PANEL_HEIGHT + 4, PANEL_COLOR);

        context.method_51439(this.field_22793,
                class_2561.method_43470("\u00a76" + elementName() + " Peak \u00a77\u2014 peak missions"), left + PADDING, top + 14, TITLE_COLOR, false);

        // The message takes the spot where the first row would be.
        if (rows.isEmpty()) {
            context.method_51439(this.field_22793,
                    class_2561.method_43470("\u00a77No missions are posted at this peak."), left + PADDING, top + 44, DIM_COLOR, false);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private String elementName() {
        // Only indices 0 to 4 are looked up; any other value shows "Unknown" in the title.
        if (element < 0 || element >= 5) {
            return "Unknown";
        }
        CultivationRoots.Element e = CultivationRoots.Element.values()[element];
        return e.getDisplayName() + " " + e.getSymbol();
    }

    private static String formatRemaining(long millis) {
        // Truncates to whole seconds: 125,900 ms becomes 125 s and "2m 5s", while 900 ms becomes
        // "0s".
        long total = Math.max(0L, millis / 1000L);
        long m = total / 60L;
        long s = total % 60L;
        return m > 0L ? m + "m " + s + "s" : s + "s";
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** One mission in the list: its data plus the button it is rendered on. */
    @Environment(EnvType.CLIENT)
    private record Row(ContributionMission mission, class_4185 button) {}
}
