/*
 * Builds a sect panel for the client and sends each request the player triggers. Building the
 * widgets reads SectClientState, which decides the layout: founding when outside a sect, then rows
 * gated by canManage and isMaster. The tick handler compares the ClientUiSync version recorded at
 * build time and rebuilds on any change; otherwise it refreshes the mission countdown every 20
 * ticks. Picks and typed text survive rebuilds because they live in fields the build reads back.
 * Drawing reads the same client state every frame, independently of the widgets.
 */
package peltavex.immortality.client.sect;

import java.util.List;
import java.util.function.Function;

import peltavex.immortality.client.ClientUiSync;
import peltavex.immortality.network.DeclareWarPayload;
import peltavex.immortality.network.DepositTechniquesPayload;
import peltavex.immortality.network.DisbandSectPayload;
import peltavex.immortality.network.FoundSectPayload;
import peltavex.immortality.network.LearnFromLibraryPayload;
import peltavex.immortality.network.LeaveSectPayload;
import peltavex.immortality.network.ManageMemberPayload;
import peltavex.immortality.network.RecallToHallPayload;
import peltavex.immortality.network.SectContributePayload;
import peltavex.immortality.network.SectDonatePayload;
import peltavex.immortality.network.SectPurchasePayload;
import peltavex.immortality.network.SectRolePayload;
import peltavex.immortality.network.SectTerritoryActionPayload;
import peltavex.immortality.network.SectUpgradePayload;
import peltavex.immortality.network.SetMotdPayload;
import peltavex.immortality.network.SetSectHomePayload;
import peltavex.immortality.network.SetSectPathPayload;
import peltavex.immortality.sect.ContributionMission;
import peltavex.immortality.sect.SectCatalog;
import peltavex.immortality.sect.SectPath;
import peltavex.immortality.sect.SectRank;
import peltavex.immortality.sect.SectShopOffer;
import peltavex.immortality.technique.Technique;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_8710;

/**
 * Sect Hall: the player's sect at a glance (left) and one button per hall action (right), each
 * offered only to the roles the server accepts for it. The server rules on every request; this
 * screen only sends them and rebuilds when a sect sync bumps {@link ClientUiSync}.
 */
@Environment(EnvType.CLIENT)
public final class SectHallScreen extends class_437 {
    /**
     * Panel size in pixels; left and top centre it on the screen, so every widget and text
     * position is an offset from them.
     */
    private static final int PANEL_WIDTH = 460;
    private static final int PANEL_HEIGHT = 310;
    private static final int PADDING = 12;
    /** Offset of the action column from the panel's left edge. */
    private static final int ACTIONS_X = 200;
    /**
     * Vertical step between action rows: a 20-pixel button plus a 2-pixel gap.
     */
    private static final int ROW_H = 22;
    /**
     * Indexed by the role numbers in SectClientState; a number outside 0 to 2 is drawn as "?".
     */
    private static final String[] ROLES = {"Disciple", "Elder", "Sect Master"};

    /**
     * ARGB colours; the panel's 0xF0 alpha lets a little of the background show through.
     */
    private static final int PANEL_COLOR = 0xF0161412;
    private static final int TITLE_COLOR = 0xFFE8D9A8;
    private static final int TEXT_COLOR = 0xFFD7E6D2;
    private static final int DIM_COLOR = 0xFF8AA396;

    private int left;
    private int top;
    /**
     * Sync version these widgets were built from; a mismatch in the tick handler forces a rebuild.
     */
    private int builtSyncVersion;
    private int tickCounter;
    // Selector positions into the path, library, shop and mission lists; kept across rebuilds.
    private int pathPick;
    private int bookPick;
    private int offerPick;
    private int missionPick;
    /**
     * Error line drawn above the Close button; cleared when a player lookup starts again.
     */
    private String status = "";
    private class_342 nameField;
    private class_342 amountField;
    private class_342 playerField;
    private class_342 motdField;
    private class_342 warField;
    /**
     * Kept so relabelMission can update the label and enabled state without a rebuild.
     */
    private class_4185 missionButton;
    private class_4185 handInButton;

    public SectHallScreen() {
        super(class_2561.method_43470("Sect Hall"));
    }

    protected void method_57734(float delta) {
        // No blur behind the panel.
    }

    @Override
    public void method_25393() {
        // A sect sync bumps the shared version; the widgets are then rebuilt from the new state.
        if (ClientUiSync.version() != builtSyncVersion) {
            // The build records the current version, so one bump causes exactly one rebuild.
            this.method_41843();
        } else if (++tickCounter % 20 == 0 && missionButton != null) {
            // About once a second at 20 ticks per second. missionButton is null outside a sect, so
            // nothing is relabelled there.
            relabelMission();
        }
    }

    @Override
    protected void method_25426() {
        builtSyncVersion = ClientUiSync.version();
        left = (this.field_22789 - PANEL_WIDTH) / 2;
        top = (this.field_22790 - PANEL_HEIGHT) / 2;
        // Reset so a layout without the mission row leaves the tick handler nothing stale to
        // relabel.
        missionButton = null;
        int x = left + ACTIONS_X;
        // Example: w = 460 - 200 - 12 = 248 and third = (248 - 8) / 3 = 80. Columns start at x, x
        // + 84 and x + 168, and the last ends at x + 248, one padding from the panel's right edge.
        int w = PANEL_WIDTH - ACTIONS_X - PADDING;
        int third = (w - 8) / 3;
        int y = top + 30;

        if (!SectClientState.isInSect()) {
            // Passing the old field keeps typed text; 24 is the name's character limit.
            nameField = field("Sect Name", nameField, left + PADDING, top + 60, 200, 24);
            button("Found", left + PADDING + 206, top + 60, 80,
                    () -> ClientPlayNetworking.send(new FoundSectPayload(nameField.method_1882())));
        } else {
            boolean master = SectClientState.isMaster();
            boolean manage = SectClientState.canManage();
            class_2338 hall = SectClientState.getViewedHall();

            // Any member.
            amountField = field("Amount", amountField, x, y, third, 12);
            button("Donate", x + third + 4, y, third, () -> {
                try {
                    // The text is trimmed before parsing; anything that is not a whole long sets
                    // status and sends nothing.
                    ClientPlayNetworking.send(new SectDonatePayload(Long.parseLong(amountField.method_1882().trim())));
                } catch (NumberFormatException e) {
                    status = "\u00a7cEnter a whole number of CP to donate.";
                }
            });
            button("Recall to Hall", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new RecallToHallPayload()));
            y += ROW_H;
            button("Sect Compass", x, y, third, () -> ClientPlayNetworking.send(new SectTerritoryActionPayload(SectTerritoryActionPayload.GET_COMPASS, "")));
            // Enabled only when a hall position is known, so the captured hall is sent only when
            // it is not null.
            button("Upgrade Hall", x + third + 4, y, third, () -> ClientPlayNetworking.send(new SectUpgradePayload(hall)))
                    .field_22763 = hall != null;
            if (master) {
                // A master gets Disband in the slot where other members get Leave.
                button("Disband", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new DisbandSectPayload()));
            } else {
                button("Leave", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new LeaveSectPayload()));
            }
            y += ROW_H;

            // Master or Elder: recruiting, permits, library stock and the notice.
            if (manage) {
                // 16 characters, the longest player name the game allows.
                playerField = field("Player", playerField, x, y, third, 16);
                button("Recruit", x + third + 4, y, third, () -> onPlayer(uuid -> new ManageMemberPayload(ManageMemberPayload.ACTION_ADD, uuid)));
                button("Permit", x + (third + 4) * 2, y, third, () -> onPlayer(uuid -> new SectTerritoryActionPayload(SectTerritoryActionPayload.ISSUE_PERMIT, uuid)));
                y += ROW_H;
                if (master) {
                    button("Kick", x, y, third, () -> onPlayer(uuid -> new ManageMemberPayload(ManageMemberPayload.ACTION_KICK, uuid)));
                    button("Make Elder", x + third + 4, y, third, () -> onPlayer(uuid -> new SectRolePayload(SectRolePayload.ACTION_PROMOTE, uuid)));
                    button("Remove Elder", x + (third + 4) * 2, y, third, () -> onPlayer(uuid -> new SectRolePayload(SectRolePayload.ACTION_DEMOTE, uuid)));
                    y += ROW_H;
                }
                // Any argument that is not a UUID permits every online member.
                button("Permit All", x, y, third, () -> ClientPlayNetworking.send(new SectTerritoryActionPayload(SectTerritoryActionPayload.ISSUE_PERMIT, "all")));
                button("Recall Permits", x + third + 4, y, third, () -> ClientPlayNetworking.send(new SectTerritoryActionPayload(SectTerritoryActionPayload.RECALL_PERMITS, "")));
                button("Deposit Techniques", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new DepositTechniquesPayload()));
                y += ROW_H;
                // Spans the first two columns (164 pixels) and allows 96 characters.
                motdField = field("Notice", motdField, x, y, third * 2 + 4, 96);
                button("Set Notice", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new SetMotdPayload(motdField.method_1882())));
                y += ROW_H;
            }

            // Master only: war, home and the sect's path.
            if (master) {
                warField = field("Enemy Sect", warField, x, y, third, 24);
                button("Declare War", x + third + 4, y, third, () -> ClientPlayNetworking.send(new DeclareWarPayload(warField.method_1882())));
                button("Set Home", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new SetSectHomePayload(hall)))
                        .field_22763 = hall != null;
                y += ROW_H;
                // Ordinals 1 to 4; NONE is never offered.
                SectPath path = SectPath.byOrdinal(1 + Math.floorMod(pathPick, SectPath.values().length - 1));
                // Clicking advances the pick and rebuilds, so Set Path always sends the path
                // captured for the label beside it. Example: pathPick 5 gives floorMod(5, 4) = 1,
                // which is ordinal 2.
                button("Path: " + path.getDisplayName(), x, y, third * 2 + 4, () -> { pathPick++; this.method_41843(); });
                button("Set Path", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new SetSectPathPayload(path.ordinal())));
                y += ROW_H;
            }

            // Any member: the library, the shop and the general missions, one pick each.
            List<String> books = SectClientState.getLibrary();
            // floorMod keeps an old pick in range after the library shrinks: bookPick 7 with 3
            // books gives index 1.
            String book = books.isEmpty() ? null : books.get(Math.floorMod(bookPick, books.size()));
            button(book == null ? "Library is empty" : "Book: " + techniqueName(book), x, y, third * 2 + 4,
                    () -> { bookPick++; this.method_41843(); });
            // Disabled on an empty library, so a null book is never sent.
            button("Learn", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new LearnFromLibraryPayload(book)))
                    .field_22763 = book != null;
            y += ROW_H;
            // Offers follow the sect's current path, so a path change brings a different list at
            // the next rebuild.
            List<SectShopOffer> offers = SectCatalog.getOffers(SectPath.byOrdinal(SectClientState.getSectPath()));
            SectShopOffer offer = offers.isEmpty() ? null : offers.get(Math.floorMod(offerPick, offers.size()));
            button(offer == null ? "No offers" : "Offer: " + offer.displayName() + " (" + offer.cpCost() + " CP)",
                    x, y, third * 2 + 4, () -> { offerPick++; this.method_41843(); });
            button("Buy", x + (third + 4) * 2, y, third, () -> ClientPlayNetworking.send(new SectPurchasePayload(offer.id())))
                    .field_22763 = offer != null;
            y += ROW_H;
            // Unlike the book and offer pickers, this cycles without a rebuild; Hand In calls
            // mission() when clicked, so it always follows the current pick.
            missionButton = button("", x, y, third * 2 + 4, () -> { missionPick++; relabelMission(); });
            handInButton = button("Hand In", x + (third + 4) * 2, y, third,
                    () -> ClientPlayNetworking.send(new SectContributePayload(mission().id())));
            // Must run after both mission buttons are assigned, because it writes the label of one
            // and the enabled state of the other.
            relabelMission();
        }

        // Centred: left + 230 - 40 with width 80, placed 26 pixels above the panel's bottom edge.
        button("Close", left + PANEL_WIDTH / 2 - 40, top + PANEL_HEIGHT - 26, 80, this::method_25419);
    }

    private class_4185 button(String label, int x, int y, int w, Runnable action) {
        // Every button is 20 pixels high; it is returned so callers can set its enabled state or
        // keep it.
        class_4185 button = class_4185.method_46430(class_2561.method_43470(label), b -> action.run())
                .method_46434(x, y, w, 20).method_46431();
        this.method_37063(button);
        return button;
    }

    /** A text field that keeps the text of the one it replaces, so a rebuild loses no typing. */
    private class_342 field(String label, class_342 old, int x, int y, int w, int maxLength) {
        // Placed one pixel lower and two pixels shorter than a button, so it sits centred in a
        // 20-pixel row.
        class_342 field = new class_342(this.field_22793, x, y + 1, w, 18, class_2561.method_43470(label));
        field.method_1880(maxLength);
        if (old != null) {
            field.method_1852(old.method_1882());
        }
        this.method_37063(field);
        return field;
    }

    /** Sends the payload for the player named in the player field, once their UUID is known. */
    private void onPlayer(Function<String, class_8710> payload) {
        // Cleared first, so a successful send removes an earlier error.
        status = "";
        String name = playerField.method_1882().trim();
        // Sect members first, then anyone in the client's world (for recruits and permits).
        List<String> names = SectClientState.getMemberNames();
        List<String> uuids = SectClientState.getMemberUuids();
        // Bounded by both lists, so names and UUIDs of unequal length cannot overrun; names match
        // case-insensitively, and the first match wins.
        for (int i = 0; i < names.size() && i < uuids.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                ClientPlayNetworking.send(payload.apply(uuids.get(i)));
                return;
            }
        }
        // The world can be null, for example between worlds; then only members can be matched.
        if (this.field_22787.field_1687 != null) {
            for (class_1657 p : this.field_22787.field_1687.method_18456()) {
                if (p.method_7334().getName().equalsIgnoreCase(name)) {
                    ClientPlayNetworking.send(payload.apply(p.method_5667().toString()));
                    return;
                }
            }
        }
        // Reached when no match is found; nothing is sent and the error is shown until the next
        // lookup.
        status = "\u00a7cNo known player named \"" + name + "\".";
    }

    /**
     * Requires at least one catalog mission, because floorMod by a size of zero throws
     * ArithmeticException.
     */
    private ContributionMission mission() {
        List<ContributionMission> missions = SectCatalog.getMissions();
        return missions.get(Math.floorMod(missionPick, missions.size()));
    }

    private void relabelMission() {
        ContributionMission m = mission();
        // The reward and countdown read as on the Peak Hall screen.
        long reward = Math.max(1L, Math.round(m.cpReward()
                * SectRank.byOrdinal(SectClientState.getRankOrdinal()).getRewardMultiplier()));
        // Milliseconds until the cooldown ends; at zero or below the label reads Ready and Hand In
        // is enabled.
        long left = SectClientState.cooldownUntil(m.id()) - System.currentTimeMillis();
        missionButton.method_25355(class_2561.method_43470("Mission: " + m.requiredCount() + "x " + m.displayName()
                + " +" + reward + " CP [" + (left <= 0 ? "Ready" : (left / 1000 + 1) + "s") + "]"));
        handInButton.field_22763 = left <= 0;
    }

    private static String techniqueName(String id) {
        // An unparseable id or an unknown technique falls back to showing the raw id.
        class_2960 parsed = class_2960.method_12829(id);
        Technique.Definition def = parsed == null ? null : Technique.get(parsed);
        return def == null ? id : def.displayName;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty: method_25394 draws the background itself, under the panel, so super's render
        // does not draw it again over the panel.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background first, then the panel over it, the text, and the widgets last through super.
        super.method_25420(context, mouseX, mouseY, delta);
        // The panel rectangle extends 4 pixels beyond the layout area on every side.
        context.method_25294(left - 4, top - 4, left + PANEL_WIDTH + 4, top + PANEL_HEIGHT + 4, PANEL_COLOR);
        int x = left + PADDING;
        int y = top + 30;
        String cp = "\u00a77Your CP: \u00a7f" + SectClientState.getContributionPoints() + " \u00a78(lifetime "
                + SectClientState.getLifetimeContribution() + ")";
        // The density is shown to two decimals: 1.5 reads as ×1.50.
        String qi = String.format("\u00a77Local qi density: \u00a7b\u00d7%.2f", SectClientState.getLocalQiDensity());

        if (!SectClientState.isInSect()) {
            text(context, "\u00a76Sect Hall \u00a77\u2014 you belong to no sect", x, top + 14, TITLE_COLOR);
            text(context, "\u00a77Name a new sect and found it, becoming its Sect Master:", x, top + 44, DIM_COLOR);
            text(context, cp, x, top + 90, TEXT_COLOR);
            text(context, qi, x, top + 102, TEXT_COLOR);
        } else {
            int role = SectClientState.getMyRole();
            text(context, "\u00a76" + SectClientState.getSectName() + " \u00a77\u2014 Level " + SectClientState.getSectLevel(),
                    x, top + 14, TITLE_COLOR);
            // Each line advances y by 11 pixels from top + 30, below the title.
            String[] lines = {
                "\u00a77Role: \u00a7f" + (role >= 0 && role < ROLES.length ? ROLES[role] : "?") + " \u00a78("
                        + SectRank.byOrdinal(SectClientState.getRankOrdinal()).getDisplayName() + ")",
                "\u00a77Path: \u00a7f" + SectPath.byOrdinal(SectClientState.getSectPath()).getDisplayName()
                        + " \u00a77Tax: \u00a7f" + SectClientState.getSectTaxRate() + "%",
                "\u00a77Treasury: \u00a76" + SectClientState.getTreasuryBalance() + " CP \u00a78("
                        + SectClientState.getTreasuryContributed() + " donated)",
                cp,
                qi,
                "\u00a77Library: \u00a7f" + SectClientState.getLibrary().size() + " technique(s)",
                "\u00a77Notice: \u00a7f" + (SectClientState.getMotd().isEmpty() ? "\u00a78none" : SectClientState.getMotd())
            };
            for (String line : lines) {
                text(context, line, x, y, TEXT_COLOR);
                y += 11;
            }

            List<String> names = SectClientState.getMemberNames();
            List<Integer> roles = SectClientState.getMemberRoles();
            List<Long> contribs = SectClientState.getMemberContribs();
            text(context, "\u00a76Members (" + names.size() + ")", x, y + 4, TITLE_COLOR);
            y += 16;
            // At most eight members fit; the rest are counted.
            for (int i = 0; i < names.size() && i < 8; i++) {
                // A missing role counts as 0 (Disciple); a missing contribution is left off the
                // line.
                int r = i < roles.size() ? roles.get(i) : 0;
                text(context, "\u00a7f" + names.get(i) + " \u00a78" + (r >= 0 && r < ROLES.length ? ROLES[r] : "?")
                        + (i < contribs.size() ? ", " + contribs.get(i) + " CP" : ""), x, y, TEXT_COLOR);
                y += 10;
            }
            // Example: 11 members show 8 lines and "…and 3 more".
            if (names.size() > 8) {
                text(context, "\u00a78\u2026and " + (names.size() - 8) + " more", x, y, DIM_COLOR);
                y += 10;
            }

            List<String> enemies = SectClientState.getWarEnemyNames();
            text(context, enemies.isEmpty() ? "\u00a72At peace" : "\u00a7cWars (first to " + SectClientState.getWarWinScore() + ")",
                    x, y + 4, TITLE_COLOR);
            y += 16;
            for (int i = 0; i < enemies.size(); i++) {
                // Scores are read at the enemy's index, so both score lists must be at least as
                // long as the enemy list.
                text(context, "\u00a77vs \u00a7f" + enemies.get(i) + " \u00a7a" + SectClientState.getWarMyScores().get(i)
                        + " \u00a77\u2013 \u00a7c" + SectClientState.getWarEnemyScores().get(i), x, y, TEXT_COLOR);
                y += 10;
            }
            // Minutes round up: 90,000 ms left gives 90000 / 60000 + 1 = 2m.
            long buff = SectClientState.getWarBuffUntil() - System.currentTimeMillis();
            if (buff > 0) {
                text(context, "\u00a76War glory: " + (buff / 60000 + 1) + "m left", x, y, TEXT_COLOR);
            }
            class_2338 hall = SectClientState.getViewedHall();
            if (hall != null) {
                // Drawn at the top of the action column, in line with the title.
                text(context, "\u00a78Hall at " + hall.method_10263() + ", " + hall.method_10264() + ", " + hall.method_10260(),
                        left + ACTIONS_X, top + 14, DIM_COLOR);
            }
        }
        if (!status.isEmpty()) {
            // Shown 40 pixels above the panel's bottom edge, just above the Close button.
            text(context, status, x, top + PANEL_HEIGHT - 40, TEXT_COLOR);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void text(class_332 context, String s, int x, int y, int color) {
        context.method_51439(this.field_22793, class_2561.method_43470(s), x, y, color, false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
