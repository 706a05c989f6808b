/*
 * Builds the client-side technique UI: a list-and-detail screen for known techniques, a
 * quick-action grid, a skill-slot assignment screen and a per-slot skill picker. Each of them
 * reads the singleton ClientState cache. That cache is filled only by applySync, which then bumps
 * the ClientUiSync version. Each screen's tick compares that version with the one it recorded at
 * its last init and rebuilds its widgets when the two differ. Equip, unequip, skill and ability
 * buttons send payloads through ClientPlayNetworking and leave ClientState untouched. Their
 * results therefore appear only after the next sync arrives and the open screen rebuilds.
 */
package peltavex.immortality.client.technique;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import peltavex.immortality.client.ClientUiSync;
import peltavex.immortality.client.CultivationClientState;
import peltavex.immortality.client.CultivationHubScreen;
import peltavex.immortality.client.journal.JournalClientState;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.dao.Law;
import peltavex.immortality.network.TechniquePayloads;
import peltavex.immortality.technique.Technique;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Technique inventory. Known techniques listed as two-line buttons on the
 * left; scrollable child canvas with full details on the right; fixed footer
 * with current absolute buff values.
 */
@Environment(EnvType.CLIENT)
public class TechniqueScreen extends class_437 {

    /**
     * Outer margin shared by this screen and the nested screens; the gap between the list and
     * detail panes is three quarters of it (12px).
     */
    private static final int PADDING = 16;

    /**
     * Technique shown in the detail pane, or null to show the prompt instead. It is a field, so it
     * survives the widget rebuilds triggered by clicks and syncs.
     */
    private net.minecraft.class_2960 selected = null;

    /**
     * Pixel offset of the detail pane, applied as a negative translation while rendering.
     * rightMaxScroll is recomputed during render, and the mouse-wheel handler reads it to decide
     * whether to consume the wheel.
     */
    private int rightScroll = 0;
    private int rightMaxScroll = 0;
    /**
     * Sync version the current widgets were built from; tick compares it with ClientUiSync to know
     * when labels such as Equip/Replace or the list prefixes are stale.
     */
    private int builtSyncVersion;

    public TechniqueScreen() {
        super(net.minecraft.class_2561.method_43470("Techniques"));
    }

    @Override
    public void method_25393() {
        // Rebuilds whenever a sync has happened since the last init, so slot buttons and list
        // markers follow server state without reopening the screen.
        if (ClientUiSync.version() != builtSyncVersion) this.method_41843();
    }

    /**
     * A quarter of the width left after both margins and the pane gap. Example: width 480 gives
     * (480 - 32 - 12) / 4 = 109.
     */
    private int leftWidth() { return (this.field_22789 - PADDING * 2 - PADDING * 3 / 4) / 4; }

    @Override
    protected void method_25426() {
        // Record the version before building so the widgets are tied to the state they were
        // created from.
        builtSyncVersion = ClientUiSync.version();
        ClientState state = ClientState.INSTANCE;
        CultivationRealm realm = CultivationClientState.getRealm();
        // A missing realm falls back to MORTAL so slot counts can still be computed.
        if (realm == null) realm = CultivationRealm.MORTAL;

        int leftW = leftWidth();
        int leftX = PADDING;
        // Detail pane starts after the list and the 12px gap. With width 480: rightX = 16 + 109 +
        // 12 = 137 and rightW = 480 - 137 - 16 = 327.
        int rightX = PADDING + leftW + PADDING * 3 / 4;
        int rightW = this.field_22789 - rightX - PADDING;
        int topY = 36;

        // Known list uses two-line buttons (26px tall).
        List<net.minecraft.class_2960> known = sortedKnown(state);
        int rowH = 30;
        // Rows that fit between the top and the 80px reserved for slot buttons and the footer;
        // known techniques beyond that are not listed. Example: height 270 gives (270 - 36 - 80) /
        // 30 = 5 rows.
        int maxRows = (this.field_22790 - topY - 80) / rowH;
        for (int i = 0; i < Math.min(maxRows, known.size()); i++) {
            net.minecraft.class_2960 id = known.get(i);
            Technique.Definition def = Technique.get(id);
            // An id without a definition is skipped, but its row position i is still consumed,
            // leaving an empty row.
            if (def == null) continue;
            int layer = state.layerOf(id);
            boolean isSel = id.equals(selected);
            boolean isEquipped = state.isEquippedAnywhere(id);
            // Selection marker wins over the equipped marker; the two-space prefix keeps titles
            // aligned with marked ones.
            String prefix = isSel ? "> " : (isEquipped ? "* " : "  ");
            String catTag = shortCategory(def.category);
            String line1 = prefix + shortenTitle(def.displayName, leftW);
            String line2 = "[" + catTag + " L" + layer + "]";
            net.minecraft.class_2960 captured = id;
            // Clicking a row selects it, resets the detail scroll and rebuilds so the slot buttons
            // and markers reflect the new selection.
            this.method_37063(new TwoLineButton(leftX, topY + i * rowH, leftW, 26, line1, line2, b -> {
                selected = captured;
                rightScroll = 0;
                this.method_41843();
            }));
        }

        if (selected != null) {
            Technique.Definition def = Technique.get(selected);
            if (def != null) {
                // Number of slots this category offers at the current realm; zero means no equip
                // buttons are built.
                int slots = Technique.categorySlots(realm, def.category);
                if (slots > 0) {
                    // Slot buttons sit in the same 80px band that maxRows keeps free below the
                    // list.
                    int btnY = this.field_22790 - 80;
                    int gap = 4;
                    // Splits the pane width across the slots with 4px gaps, with no button
                    // narrower than 80. Example: rightW 327 and 2 slots give (327 - 4) / 2 = 161.
                    int btnW = Math.max(80, (rightW - gap * (slots - 1)) / slots);
                    for (int s = 0; s < slots; s++) {
                        // Each slot falls into one of three cases: it holds the selected technique
                        // (unequip), it is empty (equip), or it holds another technique (replace,
                        // which sends the same EquipTechnique payload as the empty case).
                        net.minecraft.class_2960 inSlot = state.equippedAt(def.category, s);
                        boolean meEquipped = selected.equals(inSlot);
                        int capturedSlot = s;
                        // Copy of the field so the lambda sends the technique selected when the
                        // button was built, not whatever is selected when it is clicked.
                        net.minecraft.class_2960 capturedSelected = selected;
                        String label;
                        Runnable action;
                        if (meEquipped) {
                            label = "Unequip \u00b7 Slot " + (s + 1);
                            // Category travels as its ordinal and the slot as a zero-based index,
                            // while labels show s + 1.
                            action = () -> ClientPlayNetworking.send(
                                new TechniquePayloads.UnequipTechnique(def.category.ordinal(), capturedSlot));
                        } else if (inSlot == null) {
                            label = "Equip \u2192 Slot " + (s + 1);
                            action = () -> ClientPlayNetworking.send(
                                new TechniquePayloads.EquipTechnique(capturedSelected, def.category.ordinal(), capturedSlot));
                        } else {
                            Technique.Definition other = Technique.get(inSlot);
                            label = "Replace [" + (other != null ? trimName(other.displayName) : "?") + "]";
                            action = () -> ClientPlayNetworking.send(
                                new TechniquePayloads.EquipTechnique(capturedSelected, def.category.ordinal(), capturedSlot));
                        }
                        this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470(label),
                            b -> action.run())
                            .method_46434(rightX + s * (btnW + gap), btnY, btnW, 20)
                            .method_46431());
                    }
                }
            }
        }

        // Top-row navigation: back to the hub, across to the skill slot screen, and Close at the
        // right edge.
        this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("\u2039 Menu"),
            b -> net.minecraft.class_310.method_1551().method_1507(new CultivationHubScreen()))
            .method_46434(PADDING, 8, 50, 20).method_46431());

        this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("\u2192 Skills"),
            b -> net.minecraft.class_310.method_1551().method_1507(new SkillSlotsScreen()))
            .method_46434(PADDING + 56, 8, 90, 20).method_46431());

        this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("Close"),
            b -> this.method_25419())
            .method_46434(this.field_22789 - PADDING - 60, 8, 60, 20).method_46431());
    }

    @Override
    public void method_25394(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
        // Base rendering runs first so the title, frames and details are drawn over it.
        super.method_25394(ctx, mouseX, mouseY, delta);

        ctx.method_27534(this.field_22793,
            net.minecraft.class_2561.method_43470("Techniques").method_27661().method_27692(net.minecraft.class_124.field_1067),
            this.field_22789 / 2, 14, 0xFFFFFF);

        ClientState state = ClientState.INSTANCE;
        CultivationRealm realm = CultivationClientState.getRealm();
        if (realm == null) realm = CultivationRealm.MORTAL;

        int leftW = leftWidth();
        int rightX = PADDING + leftW + PADDING * 3 / 4;
        int rightW = this.field_22789 - rightX - PADDING;
        int detailY = 36;
        // Detail pane height leaves 84px at the bottom for slot buttons and the buff footer.
        int detailH = this.field_22790 - detailY - 84;

        // Frames.
        int leftBoxX = PADDING - 4;
        int leftBoxW = leftW + 8;
        // Frames are drawn 4px outside each pane; both panes share the same height.
        ctx.method_49601(leftBoxX, detailY - 4, leftBoxW, detailH + 8, 0x55FFFFFF);
        ctx.method_49601(rightX - 4, detailY - 4, rightW + 8, detailH + 8, 0x55FFFFFF);

        if (selected != null) {
            Technique.Definition selDef = Technique.get(selected);
            int slotCount = selDef != null ? Technique.categorySlots(realm, selDef.category) : 0;
            // With slot buttons present, content is clipped just above them (buttons start at
            // height - 80); otherwise it may extend to height - 56, just above the footer label at
            // height - 50.
            int scissorBottom = slotCount > 0 ? (this.field_22790 - 84) : (this.field_22790 - 56);
            int visibleH = scissorBottom - (detailY - 2);
            // Clip, push, translate by the scroll, draw, pop, then disable the clip; the pop must
            // come before the clip is disabled so later drawing is neither shifted nor cut.
            ctx.method_44379(rightX - 2, detailY - 2, rightX + rightW + 2, scissorBottom);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, -rightScroll, 0);
            int finalY = renderDetails(ctx, rightX, rightW, detailY, state, realm);
            ctx.method_51448().method_22909();
            ctx.method_44380();

            // Content height comes from renderDetails' returned cursor, and the +6 leaves a small
            // bottom margin. Example: content 400 and visible 200 give a max scroll of 206.
            int contentH = finalY - detailY;
            rightMaxScroll = Math.max(0, contentH - visibleH + 6);
            // Re-clamps the offset because content height or the window size can shrink between
            // frames.
            rightScroll = net.minecraft.class_3532.method_15340(rightScroll, 0, rightMaxScroll);
            if (rightMaxScroll > 0) {
                int trackX = rightX + rightW - 2;
                int trackTop = detailY;
                int trackBottom = scissorBottom - 2;
                int trackH = trackBottom - trackTop;
                // Thumb length is proportional to visible / content, never below 12. Example:
                // track 180, visible 200, content 400 gives a thumb of 90, which moves over the
                // remaining 90px as rightScroll goes from 0 to max.
                int thumbH = Math.max(12, (int) ((double) trackH * visibleH / contentH));
                int thumbY = trackTop + (int) ((trackH - thumbH) * ((double) rightScroll / rightMaxScroll));
                ctx.method_25294(trackX, trackTop, trackX + 2, trackBottom, 0x33FFFFFF);
                ctx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xAAFFFFFF);
            }
        } else {
            ctx.method_27534(this.field_22793,
                net.minecraft.class_2561.method_43470("\u2190 select a technique on the left"),
                rightX + rightW / 2, detailY + 24, 0x888888);
        }

        renderBuffsFooter(ctx, state);
    }

    /**
     * Draws the selected technique top to bottom, advancing a y cursor, and returns the final
     * cursor, which render uses as the content height. Coordinates are unscrolled because render
     * has already translated and clipped.
     */
    private int renderDetails(net.minecraft.class_332 ctx, int x, int w, int y0, ClientState state, CultivationRealm realm) {
        Technique.Definition def = Technique.get(selected);
        // Without a definition nothing is drawn and the content height is zero.
        if (def == null) return y0;

        int y = y0 + 6;
        ctx.method_51439(this.field_22793,
            net.minecraft.class_2561.method_43470(def.displayName)
                .method_27695(net.minecraft.class_124.field_1075, net.minecraft.class_124.field_1067),
            x + 6, y, 0xFFFFFF, true);
        y += 12;
        ctx.method_51439(this.field_22793,
            net.minecraft.class_2561.method_43470(def.category.displayName).method_27692(net.minecraft.class_124.field_1080),
            x + 6, y, 0xFFFFFF, false);
        y += 16;

        int layer = state.layerOf(selected);
        double mastery = state.mastery.getOrDefault(selected, 0.0);
        // Progress inside the current layer is the fractional part of mastery: mastery 3.4 is
        // layer 4 at 0.4. Layer 9 is forced full, since there is no next layer.
        double fracInLayer = layer >= 9 ? 1.0 : mastery - Math.floor(mastery);
        drawMasteryBar(ctx, x + 6, y, w - 24, layer, fracInLayer);
        y += 18;

        if (!def.description.isEmpty()) {
            // Description is wrapped to the pane width minus margins; each wrapped line takes
            // 11px.
            List<net.minecraft.class_5481> lines = this.field_22793.method_1728(
                net.minecraft.class_2561.method_43470(def.description), w - 24);
            for (net.minecraft.class_5481 line : lines) {
                ctx.method_51430(this.field_22793, line, x + 6, y, 0xCCCCCC, false);
                y += 11;
            }
            y += 4;
        }

        CultivationSubstage subNow = CultivationClientState.getSubstage();
        // Requirement check compares progress units for the player's realm and substage with the
        // definition's minimum; green when met, red otherwise.
        int playerUnits = Technique.progressUnits(realm, subNow);
        int reqUnits = def.minProgressUnits();
        int gateColor = playerUnits >= reqUnits ? 0xFF66FF66 : 0xFFFF6666;
        String reqLabel = formatRealmSubstage(def.minRealm, def.minSubstage);
        ctx.method_51439(this.field_22793,
            net.minecraft.class_2561.method_43470(String.format("Min stage: %s", reqLabel)),
            x + 6, y, gateColor, false);
        y += 12;

        if (def.rootGate != null) {
            // The gate's root index selects both the player's strength and the element whose name
            // is shown.
            int strength = CultivationClientState.getRootStrength(def.rootGate.rootIndex());
            int color = strength >= def.rootGate.minStrength() ? 0xFF66FF66 : 0xFFFF6666;
            String name = CultivationRoots.Element.values()[def.rootGate.rootIndex()].getDisplayName();
            ctx.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43470(String.format(
                    "Root: %s \u2265 %d (you: %d)", name, def.rootGate.minStrength(), strength)),
                x + 6, y, color, false);
            y += 12;
        }

        y += 6;
        ctx.method_51439(this.field_22793,
            net.minecraft.class_2561.method_43470("Effects (now \u2192 at L9):").method_27692(net.minecraft.class_124.field_1054),
            x + 6, y, 0xFFFFFF, false);
        y += 12;

        // Counts rendered rows and doubles as the row offset, so effects that drawEffect skips
        // leave no gap. Example: if XP rate is skipped, Qi cap lands at y + 0.
        int anyShown = 0;
        // The last argument picks percent display (value × 100) or raw values.
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "XP rate", def.xpRateAt(layer), def.xpRateMax(), true)         ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Qi cap",  def.qiCapAt(layer),   def.qiCapMax(),   true)        ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Sense radius", def.senseRadiusAt(layer), def.senseRadiusMax(), true) ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Flight speed cap", def.flightSpeedAt(layer), def.flightSpeedMax(), true) ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Max HP",          def.maxHpAt(layer),          def.maxHpMax(),          false) ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Armor",           def.armorAt(layer),          def.armorMax(),          false) ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Attack damage",   def.attackDamageAt(layer),   def.attackDamageMax(),   true)  ? 1 : 0;
        anyShown += drawEffect(ctx, x + 12, y + anyShown * 11, "Knockback resist",def.knockbackAt(layer),       def.knockbackMax(),       false) ? 1 : 0;

        // When no effect was drawn, a placeholder takes one row so the spacing below stays
        // consistent.
        if (anyShown == 0) {
            ctx.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43470("  (no passive bonuses)").method_27692(net.minecraft.class_124.field_1063),
                x + 12, y, 0xAAAAAA, false);
            anyShown = 1;
        }
        y += anyShown * 11 + 6;

        if (def.actives.length > 0) {
            ctx.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43470("Active skills:").method_27692(net.minecraft.class_124.field_1054),
                x + 6, y, 0xFFFFFF, false);
            y += 12;
            // An active is unlocked when the realm's major tier reaches the active's unlock tier.
            int playerTier = realm.getMajorTier();
            for (int i = 0; i < def.actives.length; i++) {
                Technique.ActiveSpec a = def.actives[i];
                boolean unlocked = playerTier >= a.unlockTier();
                // Cooldowns are looked up per technique and active index; ticks are shown in
                // seconds, so 50 ticks reads 2.5s.
                int cd = state.cooldownOf(selected, i);
                int header = unlocked ? 0xFFFFD27F : 0xFF999999;
                String headerText = String.format("[%s] %s \u2014 %.1f%% qi \u00b7 %.1fs cd%s",
                    Technique.tierName(a.unlockTier()),
                    a.displayName(),
                    a.qiCostFraction() * 100 * 0.125,
                    a.cooldownTicks() / 20.0,
                    cd > 0 ? String.format("  (%.1fs)", cd / 20.0) : "");
                ctx.method_51439(this.field_22793, net.minecraft.class_2561.method_43470(headerText), x + 12, y, header, false);
                y += 11;
                List<net.minecraft.class_5481> descLines = this.field_22793.method_1728(
                    net.minecraft.class_2561.method_43470("  " + a.description()).method_27692(net.minecraft.class_124.field_1063),
                    w - 36);
                for (net.minecraft.class_5481 line : descLines) {
                    ctx.method_51430(this.field_22793, line, x + 12, y, 0x888888, false);
                    y += 10;
                }
                // Locked actives get an extra line naming the tier that awakens them, which also
                // advances the cursor.
                if (!unlocked) {
                    ctx.method_51439(this.field_22793,
                        net.minecraft.class_2561.method_43470("  Awakens at " + Technique.tierName(a.unlockTier())).method_27692(net.minecraft.class_124.field_1079),
                        x + 12, y, 0xFF8866, false);
                    y += 10;
                }
                y += 4;
            }
        }
        return y;
    }

    /** @return true if the row was actually rendered (advances the y cursor). */
    private boolean drawEffect(net.minecraft.class_332 ctx, int x, int y, String label, double currentValue, double maxValue, boolean asPercent) {
        // Effects whose value at layer 9 is effectively zero are hidden regardless of their
        // current value. The return value tells the caller whether to advance its row offset.
        if (Math.abs(maxValue) < 1e-9) return false;
        String s;
        if (asPercent) {
            // %+ forces a sign on both numbers; the current value gets one decimal and the layer 9
            // value none.
            s = String.format("  %s: %+.1f%%  \u2192  %+.0f%%", label, currentValue * 100, maxValue * 100);
        } else {
            s = String.format("  %s: %+.1f  \u2192  %+.0f", label, currentValue, maxValue);
        }
        ctx.method_51439(this.field_22793, net.minecraft.class_2561.method_43470(s), x, y, 0xDDDDDD, false);
        return true;
    }

    /**
     * Fill shows overall progress across all nine layers, clamped to 0..1. Example: layer 4 with
     * frac 0.4 gives 3.4 / 9 ≈ 0.378, so 113px of a 300px bar.
     */
    private void drawMasteryBar(net.minecraft.class_332 ctx, int x, int y, int w, int layer, double fracInLayer) {
        int h = 14;
        ctx.method_25294(x,     y, x + w,     y + h, 0xCC222222);
        double full = (layer - 1 + fracInLayer) / 9.0;
        int fillW = (int) Math.round(w * Math.max(0, Math.min(1, full)));
        ctx.method_25294(x,     y, x + fillW, y + h, 0xFF66CCFF);
        ctx.method_49601(x, y, w, h, 0xAAFFFFFF);
        String txt = "Layer " + layer + " / 9";
        if (layer < 9) txt += String.format("  \u00b7  %.0f%% to L%d", fracInLayer * 100, layer + 1);
        else txt += "  \u00b7  MAX";
        ctx.method_27534(this.field_22793, net.minecraft.class_2561.method_43470(txt), x + w / 2, y + 3, 0xFFFFFF);
    }

    /**
     * Totals buffs over distinct equipped techniques: the four rate stats multiply as (1 + bonus)
     * factors, the flat stats add. Example: XP bonuses of 0.10 and 0.20 give 1.1 × 1.2 = 1.32,
     * shown as +32.0%.
     */
    private void renderBuffsFooter(net.minecraft.class_332 ctx, ClientState state) {
        double xp = 1.0, qi = 1.0, sense = 1.0, flight = 1.0;
        double hp = 0.0, armor = 0.0, attack = 0.0, kb = 0.0;

        java.util.Set<net.minecraft.class_2960> counted = new java.util.HashSet<>();
        for (net.minecraft.class_2960 id : state.equipped.values()) {
            // The counted set makes a technique present in several slots contribute once; empty
            // (null) entries are skipped.
            if (id == null || !counted.add(id)) continue;
            Technique.Definition d = Technique.get(id);
            if (d == null) continue;
            int layer = state.layerOf(id);
            xp     *= 1.0 + d.xpRateAt(layer);
            qi     *= 1.0 + d.qiCapAt(layer);
            sense  *= 1.0 + d.senseRadiusAt(layer);
            flight *= 1.0 + d.flightSpeedAt(layer);
            hp     += d.maxHpAt(layer);
            armor  += d.armorAt(layer);
            attack += d.attackDamageAt(layer);
            kb     += d.knockbackAt(layer);
        }

        int labelY = this.field_22790 - 50;
        ctx.method_51439(this.field_22793,
            net.minecraft.class_2561.method_43470("Active passive buffs:").method_27692(net.minecraft.class_124.field_1054),
            PADDING, labelY, 0xFFFFFF, false);

        StringBuilder sb = new StringBuilder();
        // Multiplicative totals are listed only when above 1.0, additive ones whenever non-zero in
        // either direction.
        if (xp     > 1.0) sb.append(String.format("XP %+.1f%%  ",     (xp - 1) * 100));
        if (qi     > 1.0) sb.append(String.format("Qi cap %+.1f%%  ", (qi - 1) * 100));
        if (sense  > 1.0) sb.append(String.format("Sense %+.1f%%  ",  (sense - 1) * 100));
        if (flight > 1.0) sb.append(String.format("Flight %+.1f%%  ", (flight - 1) * 100));
        if (hp != 0)      sb.append(String.format("HP %+.1f  ",       hp));
        if (armor != 0)   sb.append(String.format("Armor %+.1f  ",    armor));
        // Attack damage is shown as a percentage, unlike HP and armor, which are raw.
        if (attack != 0)  sb.append(String.format("ATK %+.1f%%  ",    attack * 100));
        if (kb != 0)      sb.append(String.format("KB resist %+.2f  ",kb));
        if (sb.length() == 0) sb.append("(none \u2014 equip a technique to gain buffs)");

        // Wrap the footer over at most two content rows.
        int contentY = labelY + 12;
        // The line is wrapped to the full inner width and only the first two wrapped rows are
        // drawn; the rest is dropped.
        int maxWidth = this.field_22789 - PADDING * 2;
        List<net.minecraft.class_5481> wrapped = this.field_22793.method_1728(
            net.minecraft.class_2561.method_43470(sb.toString()), maxWidth);
        int rowCount = Math.min(wrapped.size(), 2);
        for (int i = 0; i < rowCount; i++) {
            ctx.method_51430(this.field_22793, wrapped.get(i), PADDING, contentY + i * 11, 0xCCCCCC, false);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel is consumed only when the detail pane can scroll; each notch moves 14px, and
        // scrolling up (positive amount) lowers the offset.
        if (rightMaxScroll > 0) {
            rightScroll = net.minecraft.class_3532.method_15340(
                rightScroll - (int) Math.round(verticalAmount * 14), 0, rightMaxScroll);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Copies the unordered known set and sorts it by category ordinal, then by name ignoring case;
     * pairs where either definition is missing compare as equal.
     */
    private List<net.minecraft.class_2960> sortedKnown(ClientState state) {
        List<net.minecraft.class_2960> known = new java.util.ArrayList<>(state.known);
        known.sort((a, b) -> {
            Technique.Definition da = Technique.get(a);
            Technique.Definition db = Technique.get(b);
            if (da == null || db == null) return 0;
            int c = Integer.compare(da.category.ordinal(), db.category.ordinal());
            if (c != 0) return c;
            return da.displayName.compareToIgnoreCase(db.displayName);
        });
        return known;
    }

    /**
     * Names longer than 14 characters are cut to 12 plus an ellipsis.
     */
    private static String trimName(String n) {
        return n.length() > 14 ? n.substring(0, 12) + "\u2026" : n;
    }

    /**
     * Character budget is derived from the box width, with a minimum of 8. Example: width 109
     * gives 109/5 - 14 = 7, so 8; a 20-character name becomes its first 7 characters plus an
     * ellipsis.
     */
    private String shortenTitle(String n, int boxW) {
        int maxChars = Math.max(8, boxW / 5 - 14);
        if (n.length() <= maxChars) return n;
        return n.substring(0, Math.max(4, maxChars - 1)) + "\u2026";
    }

    /**
     * The switch expression must cover every Category constant, so adding one requires a case
     * here.
     */
    private static String shortCategory(Technique.Category cat) {
        return switch (cat) {
            case CORE -> "Core";
            case AUXILIARY -> "Aux";
        };
    }

    /**
     * Returns a dash for no realm; the substage is appended only when the realm uses substages and
     * the substage is present and not the none value.
     */
    private static String formatRealmSubstage(CultivationRealm realm,
                                              CultivationSubstage sub) {
        if (realm == null) return "\u2014";
        String n = realm.getDisplayName();
        if (!realm.hasSubstages() || sub == null || sub.isNone()) return n;
        return n + " " + sub.getDisplayName();
    }

    /** Two-line button: title on the first line, category and layer on the second. */
    @Environment(EnvType.CLIENT)
    private static final class TwoLineButton extends class_4185 {
        /**
         * Text for the two rows drawn by method_48579; the button's own message is empty.
         */
        private final String line1;
        private final String line2;

        private TwoLineButton(int x, int y, int w, int h, String line1, String line2, class_4241 onPress) {
            // Passes an empty message because the label is painted manually on two lines.
            super(x, y, w, h, net.minecraft.class_2561.method_43473(), onPress, field_40754);
            this.line1 = line1;
            this.line2 = line2;
        }

        @Override
        public void method_48579(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
            // Base button drawing comes first, then the two text rows at +4 and +14 so both fit
            // inside the 26px button; the first row dims when field_22763 is false.
            super.method_48579(ctx, mouseX, mouseY, delta);
            int textX = this.method_46426() + 6;
            int y0 = this.method_46427() + 4;
            int color = this.field_22763 ? 0xE0E0E0 : 0xA0A0A0;
            ctx.method_51439(net.minecraft.class_310.method_1551().field_1772,
                net.minecraft.class_2561.method_43470(line1), textX, y0, color, false);
            ctx.method_51439(net.minecraft.class_310.method_1551().field_1772,
                net.minecraft.class_2561.method_43470(line2), textX, y0 + 10, 0xB0B0B0, false);
        }
    }

    /**
     * Quick-action grid. Page 0 lists the Dao arts of comprehended laws (plus
     * Domain once a law is deep enough); page 1 lists cultivation utilities,
     * locked until their realm. Right-click flips pages; the hovered entry is
     * fired via {@link #fireSelected()}.
     */
    @Environment(EnvType.CLIENT)
    public static class RadialScreen extends net.minecraft.class_437 {

        /** One grid entry: an equipped skill OR a utility action (skill == null). */
        @Environment(EnvType.CLIENT)
        private record Entry(ClientState.SkillRef skill, String label, String hint, Runnable action, boolean locked) {
            /**
             * Shorthand for unlocked entries.
             */
            Entry(ClientState.SkillRef skill, String label, String hint, Runnable action) {
                this(skill, label, hint, action, false);
            }
            /**
             * Skill entries bypass action and label; rendering and firing look up their cooldown
             * instead.
             */
            boolean isSkill() { return skill != null; }
        }

        /**
         * Both lists are filled once in the constructor; page chooses which one is drawn and
         * fired.
         */
        private final java.util.List<Entry> combat = new java.util.ArrayList<>();
        private final java.util.List<Entry> cultivation = new java.util.ArrayList<>();
        /** 0 = Dao Combat page, 1 = Cultivation page. Right-click flips it. */
        private int page = 0;
        /**
         * Index into the active list under the cursor, recomputed each frame; -1 means none.
         * fireSelected reads it, so it fires what was hovered at the last rendered frame.
         */
        private int hovered = -1;

        // Grid layout (columns fill down rows, then the next column to the right).
        private static final int BOX_W = 168;
        private static final int BOX_H = 26;
        private static final int GAP_X = 12;
        private static final int GAP_Y = 4;

        /**
         * Written by computeLayout every frame and read by boxX/boxY for drawing and hit-testing.
         */
        private int rows;          // rows per column this frame
        private int startX, startY;

        public RadialScreen() {
            super(net.minecraft.class_2561.method_43470("Radial"));
            // Entries are built when the screen is constructed, so law or realm changes while it
            // is open do not appear until it is reopened.
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();

            // Dao Combat — arts of each comprehended law.
            addLawArts(Law.METAL, new String[]{"金刃 Blade Burst", "金身 Iron Body"},
                new String[]{"cut foes ahead", "harden self"});
            addLawArts(Law.WOOD,  new String[]{"缠藤 Entangle", "生机 Renewal"},
                new String[]{"root foes", "heal allies"});
            addLawArts(Law.WATER, new String[]{"水浪 Water Surge", "凝水 Condense", "冰封 Frost Bind"},
                new String[]{"wave + knockback", "water from air", "freeze water"});
            addLawArts(Law.FIRE,  new String[]{"烈焰 Flame Burst", "火海 Sea of Flames"},
                new String[]{"ignite cone", "fire ring"});
            addLawArts(Law.EARTH, new String[]{"石墙 Stone Wall", "地刺 Stone Spikes"},
                new String[]{"raise wall", "erupt spikes"});
            addLawArts(Law.THUNDER, new String[]{"落雷 Strike", "雷暴 Thunderstorm"},
                new String[]{"bolt target", "storm nearby"});
            addLawArts(Law.SPACE, new String[]{"瞬移 Blink", "空间禁锢 Spatial Lock"},
                new String[]{"fold forward", "drag foes in"});
            addLawArts(Law.TIME,  new String[]{"时光加速 Accelerate", "时光减速 Decelerate",
                    "时光倒流 Rewind", "时光凝滞 Time Stop"},
                new String[]{"toggle · self ×4", "toggle · slow bubble", "toggle · walk back", "toggle · halt"});

            // Domain — toggle that drains qi. Any DOMAIN-deep law opens it.
            for (Law law : Law.values()) {
                if (JournalClientState.effectiveDepth(law.id).ordinal() >= peltavex.immortality.dao.LawDepth.DOMAIN.ordinal()) {
                    combat.add(new Entry(null, "领域 Domain", "toggle · drains qi",
                            () -> net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                                    new peltavex.immortality.network.FlyingSwordControlPayload(4))));
                    break;
                }
            }

            // Cultivation — realm utilities, locked until their realm.
            CultivationRealm rc = CultivationClientState.getRealm();
            CultivationRealm realmNow = rc == null ? CultivationRealm.MORTAL : rc;
            // Every utility gets an entry; it is locked when its unlock realm's major tier exceeds
            // the current one. A null unlockRealm never locks.
            for (UtilAction u : UtilAction.values()) {
                boolean locked = u.unlockRealm != null
                        && realmNow.getMajorTier() < u.unlockRealm.getMajorTier();
                if (locked) {
                    // Locked entries carry a null action and a hint naming the required realm;
                    // fireSelected returns on locked before it could run the action.
                    cultivation.add(new Entry(null, u.label, "at " + u.unlockRealm.getDisplayName(), null, true));
                } else {
                    cultivation.add(new Entry(null, u.label, u.hint, () -> u.run(mc)));
                }
            }
        }

        /** Cultivation utilities surfaced on the second page. */
        @Environment(EnvType.CLIENT)
        private enum UtilAction {
            MEDITATE("Meditate", "toggle", null),
            BREAKTHROUGH("Breakthrough", "attempt", null),
            NASCENT_SOUL("Nascent Soul", "project/recall", CultivationRealm.NASCENT_SOUL),
            SENSE("Spiritual Sense", "sweep", CultivationRealm.FOUNDATION),
            QUICKWARP("Quickwarp", "then 1/2/3", CultivationRealm.COMPLETION);

            final String label, hint;
            final CultivationRealm unlockRealm; // null = always available
            UtilAction(String label, String hint, CultivationRealm unlockRealm) {
                this.label = label; this.hint = hint; this.unlockRealm = unlockRealm;
            }
            /**
             * Dispatches each constant to its CultivationActions call; only MEDITATE needs the
             * client instance.
             */
            void run(net.minecraft.class_310 client) {
                switch (this) {
                    case MEDITATE -> peltavex.immortality.client.CultivationActions.toggleMeditation(client);
                    case BREAKTHROUGH -> peltavex.immortality.client.CultivationActions.attemptBreakthrough();
                    case NASCENT_SOUL -> peltavex.immortality.client.CultivationActions.toggleNascentSoul();
                    case SENSE -> peltavex.immortality.client.CultivationActions.requestSense();
                    case QUICKWARP -> peltavex.immortality.client.CultivationActions.armQuickwarp();
                }
            }
        }

        /**
         * Laws with no points contribute nothing. The law ordinal and art index together identify
         * the ability in DaoAbilityPayload.
         */
        private void addLawArts(Law law, String[] names, String[] hints) {
            if (peltavex.immortality.client.journal.JournalClientState.lawPoints(law.id) <= 0) return;
            int lawOrd = law.ordinal();
            for (int i = 0; i < names.length; i++) {
                // Per-iteration copy, because the loop counter is not effectively final and cannot
                // be captured by the lambda.
                int id = i;
                combat.add(new Entry(null, names[i], hints[i],
                    () -> net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                        new peltavex.immortality.network.DaoAbilityPayload(lawOrd, id))));
            }
        }

        private java.util.List<Entry> activeList() { return page == 0 ? combat : cultivation; }
        private int sliceCount() { return activeList().size(); }

        @Override
        protected void method_25426() {
            // No widgets — hovering highlights, releasing fires. Layout is drawn in render().
        }

        @Override public boolean method_25421() { return false; } // not paused
        @Override public boolean method_25422() { return true; }  // escape closes

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Button 1 flips page between 0 and 1 with XOR and clears the hover so the old index
            // is not fired on the other list.
            if (button == 1) { page ^= 1; hovered = -1; return true; } // right-click toggles page
            return super.method_25402(mouseX, mouseY, button);
        }

        /** Compute the grid layout: columns flow down rows. Fills the center of the screen. */
        private void computeLayout(int count) {
            // Rows are capped by 72% of the height, columns follow, then rows are tightened to
            // balance them. Example: height 270 gives avail 194 → 6 rows; 8 entries → 2 columns →
            // rows = 4; grid width = 2·168 + 12 = 348.
            int avail = (int) (this.field_22790 * 0.72);
            rows = Math.max(1, Math.min(count, avail / (BOX_H + GAP_Y)));
            int cols = (count + rows - 1) / rows;
            rows = (count + cols - 1) / cols; // tighten rows-per-column
            int gridW = cols * BOX_W + (cols - 1) * GAP_X;
            int gridH = rows * BOX_H + (rows - 1) * GAP_Y;
            startX = (this.field_22789 - gridW) / 2;
            // Keeps the grid at least 40px down so the page title at y = 16 stays clear.
            startY = Math.max(40, (this.field_22790 - gridH) / 2 + 10); // leave room for title/page
        }

        /**
         * Entries fill a column top to bottom before moving right: column i / rows, row i % rows.
         */
        private int boxX(int i) { return startX + (i / rows) * (BOX_W + GAP_X); }
        private int boxY(int i) { return startY + (i % rows) * (BOX_H + GAP_Y); }

        @Override
        public void method_25394(net.minecraft.class_332 ctx, int mouseX, int mouseY, float dt) {
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x55000000);

            int cx = this.field_22789 / 2;
            java.util.List<Entry> list = activeList();
            int count = list.size();

            // page indicator (right-click to flip)
            ctx.method_27534(this.field_22793,
                net.minecraft.class_2561.method_43470(page == 0 ? "Dao Arts" : "Cultivation")
                    .method_27661().method_27692(net.minecraft.class_124.field_1067), cx, 16, 0xFFFFE066);
            // Only the Dao page can be empty, since the cultivation list gets one entry per
            // UtilAction constant. Hovering is cleared so a release fires nothing.
            if (count == 0) {
                int cy = this.field_22790 / 2;
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470("No Dao arts yet."), cx, cy - 14, 0xFFAAAAAA);
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470("Comprehend a Dao to unlock its arts."), cx, cy - 2, 0xFF888888);
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470("Right-click for cultivation actions"), cx, cy + 12, 0xFF88CCFF);
                hovered = -1;
                return;
            }
            computeLayout(count);

            // hover hit-test
            int sel = -1;
            for (int i = 0; i < count; i++) {
                int bx = boxX(i), by = boxY(i);
                if (mouseX >= bx && mouseX < bx + BOX_W && mouseY >= by && mouseY < by + BOX_H) { sel = i; break; }
            }
            hovered = sel;

            for (int i = 0; i < count; i++) {
                Entry e = list.get(i);
                String name, sub;
                boolean disabled, skillReady = false;
                // Skill entries show their cooldown in seconds or "ready"; other entries show
                // their hint and count as disabled only when locked.
                if (e.isSkill()) {
                    ClientState.SkillRef ref = e.skill();
                    Technique.Definition def = Technique.get(ref.techId());
                    Technique.ActiveSpec spec = def != null ? def.activeAt(ref.activeIdx()) : null;
                    int cdTicks = ClientState.INSTANCE.cooldownOf(ref.techId(), ref.activeIdx());
                    disabled = cdTicks > 0;
                    skillReady = !disabled;
                    name = spec != null ? spec.displayName() : "?";
                    sub = disabled ? String.format("%.1fs", cdTicks / 20.0) : "ready";
                } else {
                    name = e.label(); sub = e.hint(); disabled = e.locked();
                }

                int bx = boxX(i), by = boxY(i);
                int bg;
                // Locked entries keep their dull look even when hovered; otherwise hover outranks
                // the disabled grey.
                if (e.locked()) {
                    bg = 0x88222222;
                } else {
                    bg = (i == sel) ? 0xCC553300 : (disabled ? 0xCC333333 : 0xAA111111);
                }
                int border = (i == sel && !e.locked()) ? 0xFFFFE066 : (e.locked() ? 0x44666666 : 0x88888888);
                ctx.method_25294(bx, by, bx + BOX_W, by + BOX_H, bg);
                ctx.method_49601(bx, by, BOX_W, BOX_H, border);

                int nameColor = e.locked() ? 0xFF666666 : (disabled ? 0xFF888888 : 0xFFFFFFFF);
                ctx.method_51439(this.field_22793,
                    net.minecraft.class_2561.method_43470(name), bx + 6, by + 4, nameColor, false);
                int subColor = e.locked() ? 0xFF777777 : (disabled ? 0xFFFF8877 : (skillReady ? 0xFF66FF66 : 0xFF88CCFF));
                // Sub-label is right-aligned 6px inside the box using the font's measured width.
                int subX = bx + BOX_W - 6 - this.field_22793.method_1727(sub);
                ctx.method_51439(this.field_22793,
                    net.minecraft.class_2561.method_43470(sub), subX, by + 4, subColor, false);
            }

            // Footer follows the hover: the unlock hint for locked entries, a use prompt
            // otherwise, or the page and cancel hint when nothing is hovered.
            String footer = (hovered >= 0 && hovered < count)
                ? (list.get(hovered).locked() ? "Locked \u2014 unlocks " + list.get(hovered).hint() : "Release to use")
                : "Right-click to switch \u00b7 release to cancel";
            ctx.method_27534(this.field_22793,
                net.minecraft.class_2561.method_43470(footer), cx, this.field_22790 - 24, 0xFFFFFFFF);
        }

        /** Fire the hovered entry. */
        public void fireSelected() {
            // Does nothing for an empty list, a stale or missing hover, or a locked entry. Skills
            // are sent only when their cooldown is over; other entries run their stored action.
            java.util.List<Entry> list = activeList();
            if (list.isEmpty() || hovered < 0 || hovered >= list.size()) return;
            Entry e = list.get(hovered);
            if (e.locked()) return;
            if (e.isSkill()) {
                ClientState.SkillRef ref = e.skill();
                int cd = ClientState.INSTANCE.cooldownOf(ref.techId(), ref.activeIdx());
                if (cd <= 0) {
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                        new TechniquePayloads.UseActiveTechnique(ref.techId(), ref.activeIdx()));
                }
            } else {
                e.action().run();
            }
        }
    }

    /**
     * UI-side cache of the {@link TechniquePayloads.TechniqueSync} arrays.
     * Keyed so the renderer can do O(1) cooldown / equipped / mastery lookups
     * per frame without rebuilding maps. Importantly:
     * <ul>
     *   <li>{@link #cooldowns} is keyed by <b>(techniqueId, activeIndex)</b> so
     *       two different techniques that happen to share an active index don't
     *       collide.</li>
     *   <li>{@link #equipped} is keyed by {@code (categoryOrdinal << 32) | slot}
     *       so {@link #isEquippedAnywhere} and per-slot lookups are trivial.</li>
     * </ul>
     */
    @Environment(EnvType.CLIENT)
    public static final class ClientState {
        /**
         * Single shared instance; every screen here reads it and only applySync refills it.
         */
        public static final ClientState INSTANCE = new ClientState();

        /**
         * One entry in the skill-slot map.
         *
         * @param techId     the technique identifier
         * @param activeIdx  index inside {@code def.actives}
         */
        @Environment(net.fabricmc.api.EnvType.CLIENT)
        public record SkillRef(net.minecraft.class_2960 techId, int activeIdx) {}

        /**
         * Technique ids the player knows, in no defined order; TechniqueScreen sorts a copy for
         * display.
         */
        public final Set<net.minecraft.class_2960> known = new HashSet<>();
        /**
         * Slot occupant keyed by catKey; a missing key means the slot is empty.
         */
        public final Map<Long, net.minecraft.class_2960> equipped = new HashMap<>();
        /** Keyed by technique id only — mastery is per-technique, not per-skill. */
        public final Map<net.minecraft.class_2960, Double> mastery = new HashMap<>();
        /** Keyed by {@link #cdKey(net.minecraft.class_2960, int)}. */
        public final Map<Long, Integer> cooldowns = new HashMap<>();
        /** Global skill-slot map; a missing key means the slot is empty. */
        public final Map<Integer, SkillRef> skillSlotMap = new HashMap<>();
        /**
         * Number of global skill slots from the last sync; 0 makes the slot screen show its unlock
         * message and build no rows.
         */
        public int skillSlotCount = 0;

        /** Stable per-technique index so cdKey packs both pieces into a long. */
        private final Map<net.minecraft.class_2960, Integer> idIndex = new HashMap<>();

        private ClientState() {}

        /**
         * Category in the high 32 bits and slot in the low 32. The mask keeps a negative slot from
         * sign-extending into the category bits. Example: category 1, slot 2 gives 0x1_00000002.
         */
        public static long catKey(int categoryOrdinal, int slotIndex) {
            return ((long) categoryOrdinal << 32) | (slotIndex & 0xFFFFFFFFL);
        }

        public long cdKey(net.minecraft.class_2960 id, int activeIdx) {
            // Assigns the next index (the map's current size) the first time an id is seen.
            // applySync never clears idIndex, so keys stay stable across syncs.
            int idx = idIndex.computeIfAbsent(id, k -> idIndex.size());
            return ((long) idx << 32) | (activeIdx & 0xFFFFFFFFL);
        }

        public int cooldownOf(net.minecraft.class_2960 id, int activeIdx) {
            Integer v = cooldowns.get(cdKey(id, activeIdx));
            // No entry means no cooldown, so 0 reads as ready.
            return v == null ? 0 : v;
        }

        public net.minecraft.class_2960 equippedAt(Technique.Category cat, int slot) {
            return equipped.get(catKey(cat.ordinal(), slot));
        }

        /**
         * Linear scan over every slot; used for the list's equipped marker.
         */
        public boolean isEquippedAnywhere(net.minecraft.class_2960 id) {
            for (net.minecraft.class_2960 v : equipped.values()) {
                if (id.equals(v)) return true;
            }
            return false;
        }

        /** Current mastery layer (1..9). */
        public int layerOf(net.minecraft.class_2960 id) {
            // Layer is floor(mastery) + 1 clamped to 1..9: mastery 0 → 1, 3.4 → 4, 12 → 9,
            // negative → 1.
            double m = mastery.getOrDefault(id, 0.0);
            return Math.max(1, Math.min(9, (int) Math.floor(m) + 1));
        }

        /** @return the {@link SkillRef} in the given global slot, or {@code null} if empty / not available. */
        public SkillRef skillSlotAt(int slotIdx) {
            return skillSlotMap.get(slotIdx);
        }

        /**
         * Replaces each collection wholesale from the payload. The version bump comes last so
         * screens rebuild only after every map is consistent.
         */
        public void applySync(TechniquePayloads.TechniqueSync sync) {
            known.clear(); known.addAll(sync.known());
            equipped.clear();
            for (TechniquePayloads.TechniqueSync.EquippedEntry e : sync.equipped()) {
                equipped.put(catKey(e.categoryOrdinal(), e.slotIndex()), e.id());
            }
            mastery.clear();
            for (TechniquePayloads.TechniqueSync.MasteryEntry m : sync.mastery()) {
                mastery.put(m.id(), m.mastery());
            }
            cooldowns.clear();
            for (TechniquePayloads.TechniqueSync.CooldownEntry c : sync.cooldowns()) {
                cooldowns.put(cdKey(c.id(), c.activeIndex()), c.ticks());
            }
            skillSlotMap.clear();
            for (TechniquePayloads.TechniqueSync.SkillSlotEntry s : sync.skills()) {
                skillSlotMap.put(s.slotIndex(), new SkillRef(s.id(), s.activeIndex()));
            }
            skillSlotCount = sync.skillSlotCount();
            peltavex.immortality.client.ClientUiSync.bump();
        }
    }

    // ── Skill slots screen ─────────────────────────────────────────────────────

    /**
     * Skill-slot assignment screen. Each slot can hold an active from any
     * equipped technique. Clicking a slot opens a {@link SkillPickerScreen};
     * filled slots also get a "Clear" button.
     */
    @Environment(net.fabricmc.api.EnvType.CLIENT)
    public static class SkillSlotsScreen extends net.minecraft.class_437 {

        /**
         * Version the slot rows were built from; tick rebuilds when a sync changes it.
         */
        private int builtSyncVersion;

        public SkillSlotsScreen() {
            super(net.minecraft.class_2561.method_43470("Skill Slots"));
        }

        @Override
        public void method_25393() {
            if (peltavex.immortality.client.ClientUiSync.version() != builtSyncVersion) this.method_41843();
        }

        @Override
        protected void method_25426() {
            builtSyncVersion = peltavex.immortality.client.ClientUiSync.version();
            ClientState state = ClientState.INSTANCE;
            // One row per slot in skillSlotCount; slots are addressed by index and resolved
            // through skillSlotMap, which may lack a key.
            int slotCount = state.skillSlotCount;
            int rowH = 26;
            int rowW = Math.min(520, this.field_22789 - 64);
            int x = (this.field_22789 - rowW) / 2;
            int topY = 40;
            for (int s = 0; s < slotCount; s++) {
                ClientState.SkillRef ref = state.skillSlotAt(s);
                // Rows are 26px apart plus a 4px gap, though each button is 22px tall.
                int y = topY + s * (rowH + 4);
                String label;
                if (ref == null) {
                    label = "Slot " + (s + 1) + ": (empty) \u2014 click to choose";
                } else {
                    Technique.Definition def = Technique.get(ref.techId());
                    Technique.ActiveSpec spec = def != null ? def.activeAt(ref.activeIdx()) : null;
                    label = "Slot " + (s + 1) + ": " + (spec != null ? spec.displayName() : "?")
                        + "  (from " + (def != null ? TechniqueScreen.trimName(def.displayName) : "?") + ")";
                }
                int capturedSlot = s;
                // Leaves 88px for the 4px gap and the 80px Clear button.
                int chooseW = rowW - 88;
                // The picker gets this screen as parent so choosing, cancelling or escaping
                // returns here.
                class_4185 chooseBtn = class_4185.method_46430(net.minecraft.class_2561.method_43470(label),
                    b -> net.minecraft.class_310.method_1551().method_1507(
                        new TechniqueScreen.SkillPickerScreen(capturedSlot, this)))
                    .method_46434(x, y, chooseW, 22)
                    .method_46431();
                this.method_37063(chooseBtn);
                if (ref != null) {
                    // Clear is built only for filled slots and sends UnequipSkill; the row changes
                    // once the resulting sync triggers a rebuild.
                    this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("Clear"),
                        b -> ClientPlayNetworking.send(new TechniquePayloads.UnequipSkill(capturedSlot)))
                        .method_46434(x + chooseW + 4, y, 80, 22).method_46431());
                }
            }
            this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("\u2192 Techniques"),
                b -> net.minecraft.class_310.method_1551().method_1507(new TechniqueScreen()))
                .method_46434(PADDING + 110, 8, 110, 20).method_46431());
            this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("Close"),
                b -> this.method_25419())
                .method_46434(this.field_22789 - PADDING - 60, 8, 60, 20).method_46431());
        }

        @Override
        public void method_25394(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
            super.method_25394(ctx, mouseX, mouseY, delta);
            ctx.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43470("Skill Slots").method_27661()
                    .method_27692(net.minecraft.class_124.field_1067), PADDING, 14, 0xFFFFFF, true);
            ClientState state = ClientState.INSTANCE;
            // With no slots, the centred notice replaces the hint about the skill bar.
            if (state.skillSlotCount == 0) {
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470("Skill slots unlock at Condensation I."),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
            } else {
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470(
                        "Slotted skills appear on the bottom-left skill bar \u2014 fire with Alt+1\u20136."),
                    this.field_22789 / 2, this.field_22790 - 28, 0xFF888888);
            }
        }
    }

    // ── Skill picker (choose an active for a specific slot) ─────────────────────

    /**
     * Modal picker for one slot. Lists every active across every currently-
     * equipped technique; clicking an unlocked entry writes it into the slot
     * and returns to the parent screen.
     */
    @Environment(net.fabricmc.api.EnvType.CLIENT)
    public static class SkillPickerScreen extends net.minecraft.class_437 {
        /**
         * Zero-based slot the choice is written into; shown as targetSlot + 1.
         */
        private final int targetSlot;
        private final net.minecraft.class_437 parent;
        private final java.util.List<SkillOption> options = new java.util.ArrayList<>();

        @Environment(net.fabricmc.api.EnvType.CLIENT)
        private record SkillOption(net.minecraft.class_2960 techId, int activeIdx,
                                   String label, boolean unlocked) {}

        /**
         * Options are collected once from the equipped techniques at construction, one per active,
         * each technique once even when equipped in several slots. A null realm counts as tier 0,
         * so any active with a positive unlock tier shows as locked.
         */
        public SkillPickerScreen(int targetSlot, net.minecraft.class_437 parent) {
            super(net.minecraft.class_2561.method_43470("Choose a skill"));
            this.targetSlot = targetSlot;
            this.parent = parent;

            ClientState state = ClientState.INSTANCE;
            CultivationRealm realmNow = CultivationClientState.getRealm();
            int playerTier = realmNow == null ? 0 : realmNow.getMajorTier();

            // Walk equipped techniques; collect every active.
            java.util.Set<net.minecraft.class_2960> seen = new java.util.HashSet<>();
            for (net.minecraft.class_2960 id : state.equipped.values()) {
                if (id == null || !seen.add(id)) continue;
                Technique.Definition def = Technique.get(id);
                if (def == null) continue;
                for (int i = 0; i < def.actives.length; i++) {
                    Technique.ActiveSpec a = def.actives[i];
                    String label = def.displayName + " \u00b7 " + a.displayName()
                        + " [" + Technique.tierName(a.unlockTier()) + "]";
                    options.add(new SkillOption(id, i, label, playerTier >= a.unlockTier()));
                }
            }
        }

        @Override
        protected void method_25426() {
            int btnW = Math.min(520, this.field_22789 - 32);
            int btnH = 18;
            int colX = (this.field_22789 - btnW) / 2;
            int topY = 36;
            // Only as many options as fit above the 40px bottom band are listed; the rest get no
            // button.
            int maxRows = (this.field_22790 - topY - 40) / (btnH + 2);
            for (int i = 0; i < Math.min(maxRows, options.size()); i++) {
                SkillOption o = options.get(i);
                String tag = o.unlocked() ? " [READY]" : " [LOCKED]";
                class_4185 b = class_4185.method_46430(
                    net.minecraft.class_2561.method_43470(o.label() + tag),
                    btn -> {
                        // Locked options ignore clicks; unlocked ones send EquipSkill and return
                        // to the parent, which updates after the sync arrives.
                        if (o.unlocked()) {
                            ClientPlayNetworking.send(new TechniquePayloads.EquipSkill(
                                targetSlot, o.techId(), o.activeIdx()));
                            net.minecraft.class_310.method_1551().method_1507(parent);
                        }
                    })
                    .method_46434(colX, topY + i * (btnH + 2), btnW, btnH).method_46431();
                // Setting field_22763 from the lock state alongside the click-handler check means
                // a locked option is both presented and handled as unavailable.
                b.field_22763 = o.unlocked();
                this.method_37063(b);
            }
            this.method_37063(class_4185.method_46430(net.minecraft.class_2561.method_43470("Cancel"),
                b -> net.minecraft.class_310.method_1551().method_1507(parent))
                .method_46434(this.field_22789 / 2 - 40, this.field_22790 - 28, 80, 20).method_46431());
        }

        @Override
        public void method_25419() {
            net.minecraft.class_310.method_1551().method_1507(parent);
        }

        @Override
        public void method_25394(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
            super.method_25394(ctx, mouseX, mouseY, delta);
            ctx.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43470("Slot " + (targetSlot + 1) + " \u2014 choose a skill")
                    .method_27692(net.minecraft.class_124.field_1067), PADDING, 14, 0xFFFFFF, true);
            // Shown when no equipped technique has actives, or nothing is equipped.
            if (options.isEmpty()) {
                ctx.method_27534(this.field_22793,
                    net.minecraft.class_2561.method_43470("No actives available \u2014 equip a technique first."),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
            }
        }
    }
}
