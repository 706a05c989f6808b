/*
 * Builds a centred column of ten buttons that open cultivation sub-screens or send a seclusion
 * request, and draws a title above the column. Layout is computed in method_25426 from the shared
 * size constants. method_25394 reuses the same height formula, so the title follows the column.
 * Three rows compare the client's cached realm with a required realm and appear as disabled
 * buttons with tooltips while the player is below it.
 */
package peltavex.immortality.client;

import peltavex.immortality.client.dao.DaoScreen;
import peltavex.immortality.client.journal.JournalScreen;
import peltavex.immortality.client.technique.TechniqueScreen;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.network.RequestSeclusionInfoPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Hub screen with a vertical, centred list of buttons leading to the
 * cultivation pages; some rows stay locked until the required realm.
 */
@Environment(EnvType.CLIENT)
public final class CultivationHubScreen extends class_437 {
    private static final int BTN_W = 220;
    private static final int BTN_H = 20;
    private static final int GAP = 6;
    // Number of buttons to lay out vertically; centered on-screen.
    private static final int ROWS = 10;

    public CultivationHubScreen() {
        super(class_2561.method_43470("Cultivation"));
    }

    @Override
    protected void method_25426() {
        int x = (this.field_22789 - BTN_W) / 2;
        // The column is ten buttons plus nine gaps: 10*20 + 9*6 = 254 px. On a 480 px-high screen,
        // y = 240 - 127 = 113; on an 854 px-wide screen, x = (854 - 220) / 2 = 317.
        int totalH = ROWS * BTN_H + (ROWS - 1) * GAP;
        int y = this.field_22790 / 2 - totalH / 2;

        var realm = CultivationClientState.getRealm();
        // Falls back to the lowest realm, so the lock checks below compare against a real tier.
        if (realm == null) {
            realm = peltavex.immortality.cultivation.CultivationRealm.MORTAL;
        }

        // Each row's y is the column top plus its index times one button-and-gap step of 26 px, so
        // row 9 sits 234 px below the top.
        addRow(x, y,                            "Cultivation Journal",   () -> this.field_22787.method_1507(new JournalScreen()));
        addRow(x, y + (BTN_H + GAP) * 1,        "Dao Comprehension (法则)", () -> this.field_22787.method_1507(new DaoScreen()));
        addRow(x, y + (BTN_H + GAP) * 2,        "Techniques",           () -> this.field_22787.method_1507(new TechniqueScreen()));
        addRow(x, y + (BTN_H + GAP) * 3,        "Cultivation Stats",    () -> this.field_22787.method_1507(new CultivationStatsScreen()));
        addRow(x, y + (BTN_H + GAP) * 4,        "Spiritual Sense",      () -> this.field_22787.method_1507(new SenseSettingsScreen()));
        // Realm gates: teleport at Completion, sword nest at Foundation;
        // seclusion is open once roots are awakened, otherwise at Condensation I.
        addLockableRow(x, y + (BTN_H + GAP) * 5, "Spatial Folding", realm,
                peltavex.immortality.cultivation.CultivationRealm.COMPLETION,
                () -> this.field_22787.method_1507(new TeleportMenuScreen()));
        addLockableRow(x, y + (BTN_H + GAP) * 6, "Sword Nest", realm,
                peltavex.immortality.cultivation.CultivationRealm.FOUNDATION,
                () -> this.field_22787.method_1507(new SwordNestScreen()));
        // Once roots are awakened, seclusion passes null as the unlock realm, which addLockableRow
        // treats as unlocked. Its action sends a request payload instead of opening a screen.
        addLockableRow(x, y + (BTN_H + GAP) * 7, "\u95ed\u5173 Closed-Door Seclusion", realm,
                CultivationClientState.isRootsAwakened()
                        ? null
                        : peltavex.immortality.cultivation.CultivationRealm.CONDENSATION_I,
                () -> ClientPlayNetworking.send(new RequestSeclusionInfoPayload()));
        addRow(x, y + (BTN_H + GAP) * 8,        "Controls & Abilities", () -> this.field_22787.method_1507(new ControlsScreen()));
        addRow(x, y + (BTN_H + GAP) * 9,        "Display Settings",     () -> this.field_22787.method_1507(new DisplaySettingsScreen()));
    }

    private void addRow(int x, int y, String label, Runnable action) {
        method_37063(class_4185.method_46430(
                class_2561.method_43470(label),
                b -> action.run())
                .method_46434(x, y, BTN_W, BTN_H)
                .method_46431());
    }

    /**
     * Realm-locked row. If {@code realm}'s major tier is below that of
     * {@code unlockAt}, the button is disabled and greyed and a tooltip names
     * the requirement; otherwise it fires {@code action} like {@link #addRow}.
     * A null {@code unlockAt} means the row is never locked.
     */
    private void addLockableRow(int x, int y, String label,
            peltavex.immortality.cultivation.CultivationRealm realm,
            peltavex.immortality.cultivation.CultivationRealm unlockAt,
            Runnable action) {
        // Only major tiers are compared, so any realm that shares the unlock realm's major tier
        // already unlocks the row.
        boolean locked = unlockAt != null && realm.getMajorTier() < unlockAt.getMajorTier();
        if (!locked) {
            addRow(x, y, label, action);
            return;
        }
        // A locked button gets a no-op press handler, a ✗ prefix and a formatting colour; its
        // tooltip names the unlock realm through getDisplayName.
        var btn = class_4185.method_46430(
                class_2561.method_43470("✗ " + label)
                        .method_27692(class_124.field_1063),
                b -> {})
                .method_46434(x, y, BTN_W, BTN_H)
                .method_46431();
        // Setting this flag to false disables the button, on top of its empty handler.
        btn.field_22763 = false;
        btn.method_47400(class_7919.method_47407(
                class_2561.method_43470("Unlocks at " + unlockAt.getDisplayName())
                        .method_27692(class_124.field_1065)));
        method_37063(btn);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // The parent render runs first, so the title is drawn after the widgets.
        super.method_25394(ctx, mouseX, mouseY, partialTick);
        var title = class_2561.method_43470("Cultivation")
                .method_27692(class_124.field_1067);
        int totalH = ROWS * BTN_H + (ROWS - 1) * GAP;
        // Uses the same column height as method_25426 and places the title 18 px above the first
        // button; for example, y = 113 - 18 = 95 on a 480 px-high screen.
        int y = this.field_22790 / 2 - totalH / 2 - 18;
        ctx.method_27534(this.field_22793, title, this.field_22789 / 2, y, 0xFFE8D9A8);
    }
}
