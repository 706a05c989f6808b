package peltavex.immortality.client.technique;

import peltavex.immortality.network.TechniquePayloads;
import peltavex.immortality.technique.Technique;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Bottom-left HUD grid showing the player's assigned skill slots, each with its
 * slot number, a glyph for the assigned active and a cooldown overlay.
 */
@Environment(EnvType.CLIENT)
public final class TechniqueSkillHud {
    public static final int MAX_SLOTS = 6;
    /**
     * Grid of 3 columns of 22-pixel chips with 2-pixel gaps, 6 pixels in from the left and bottom
     * edges.
     */
    private static final int SLOT = 22;
    private static final int GAP = 2;
    private static final int PADDING = 6;
    private static final int COLS = 3;

    private TechniqueSkillHud() {}

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
    }

    private static void render(class_332 ctx) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // Suppress when F1 hides the HUD.
        if (client.field_1690.field_1842) return;
        TechniqueScreen.ClientState state = TechniqueScreen.ClientState.INSTANCE;
        // Capped at MAX_SLOTS; a zero or negative count draws nothing.
        int slots = Math.min(MAX_SLOTS, state.skillSlotCount);
        if (slots <= 0) return;
        // Ceiling division: 1 to 3 slots make 1 row, 4 to 6 make 2.
        int rows = (slots + COLS - 1) / COLS;
        int screenH = client.method_22683().method_4502();
        int gridH = rows * SLOT + (rows - 1) * GAP;
        // Anchored to the bottom edge. Example: 2 rows give gridH = 2*22 + 2 = 46, so topY =
        // screenH - 52.
        int topY = screenH - PADDING - gridH;
        for (int i = 0; i < slots; i++) {
            int col = i % COLS;
            int row = i / COLS;
            int x = PADDING + col * (SLOT + GAP);
            int y = topY + row * (SLOT + GAP);
            TechniqueScreen.ClientState.SkillRef ref = state.skillSlotAt(i);
            boolean filled = ref != null;
            ctx.method_25294(x, y, x + SLOT, y + SLOT, filled ? 0xAA111111 : 0x66000000);
            ctx.method_49601(x, y, SLOT, SLOT, filled ? 0x99FFE066 : 0x55FFFFFF);
            // Slot center used for both the glyph and the cooldown number so they
            // stack vertically inside the chip — top half glyph, bottom half CD.
            int cx = x + SLOT / 2;
            int glyphY = y + 3;
            int cdY = y + SLOT - 9;
            if (filled) {
                Technique.Definition def = Technique.get(ref.techId());
                Technique.ActiveSpec spec = def == null ? null : def.activeAt(ref.activeIdx());
                int cd = state.cooldownOf(ref.techId(), ref.activeIdx());
                // Floored at 1 so the fraction below never divides by zero when the spec is
                // missing or has no cooldown.
                int maxCd = spec == null ? 1 : Math.max(1, spec.cooldownTicks());
                // Cooldown sweep: a translucent dark quad from the top of the chip
                // covering the remaining fraction of its height. As cooldown drains the
                // overlay shrinks upward.
                if (cd > 0) {
                    // Example: cd 30 of maxCd 60 gives ceil(22 * 0.5) = 11 px. The min caps a cd
                    // above maxCd at the full chip, and ceil keeps any remaining cooldown at least
                    // 1 px tall.
                    int overlayH = (int) Math.ceil(SLOT * Math.min(1.0, cd / (double) maxCd));
                    ctx.method_25294(x, y, x + SLOT, y + overlayH, 0xAA000000);
                }
                if (spec != null && !spec.displayName().isEmpty()) {
                    String glyph = spec.displayName().substring(0, 1);
                    ctx.method_27534(client.field_1772,
                            class_2561.method_43470(glyph), cx, glyphY, cd > 0 ? 0xFFBBBBBB : 0xFFFFFFFF);
                }
                if (cd > 0) {
                    // 20 ticks per second. From 10 s up only whole seconds fit the chip: 300 ticks
                    // shows "15", 30 ticks shows "1.5".
                    double secsLeft = cd / 20.0;
                    String secs = secsLeft >= 10 ? String.format("%.0f", secsLeft) : String.format("%.1f", secsLeft);
                    ctx.method_27534(client.field_1772,
                            class_2561.method_43470(secs), cx, cdY, 0xFFFF6666);
                }
            }
            // Number hint — small, top-left corner.
            ctx.method_51439(client.field_1772, class_2561.method_43470(Integer.toString(i + 1)),
                    x + 2, y + 1, filled ? 0xFFFFFFFF : 0xFFAAAAAA, true);
        }
    }

    /** Client-side: sends a use request for the active in slot {@code idx} if the slot
     *  is filled and off cooldown. */
    public static void fireSlot(int idx) {
        TechniqueScreen.ClientState state = TechniqueScreen.ClientState.INSTANCE;
        // Same bound as render, so a slot outside the drawn grid never fires.
        if (idx < 0 || idx >= Math.min(MAX_SLOTS, state.skillSlotCount)) return;
        TechniqueScreen.ClientState.SkillRef ref = state.skillSlotAt(idx);
        if (ref == null) return;
        // A slot still cooling down on the client sends no request at all.
        if (state.cooldownOf(ref.techId(), ref.activeIdx()) > 0) return;
        ClientPlayNetworking.send(new TechniquePayloads.UseActiveTechnique(ref.techId(), ref.activeIdx()));
    }
}
