/*
 * Shows a scrollable, read-only list of every alchemy recipe, opened from another screen and
 * returning to it on Close. The layout is fixed at init from the window size: a 280-wide panel
 * centred horizontally, 30 px from the top and bottom. Each frame it paints the backdrop and
 * panel, then clips to the area below the title and draws only the recipe cards that overlap the
 * panel at the current scroll offset. The scrollbar and the Close button are drawn last.
 * Ingredients the player has not discovered are hidden behind a substitute item and an "Unknown
 * herb" tooltip.
 */
package peltavex.immortality.client.alchemy;

import java.util.Map;

import peltavex.immortality.alchemy.AlchemyRecipe;
import peltavex.immortality.alchemy.AlchemyRecipes;
import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.client.CultivationClientState;
import peltavex.immortality.client.ScrollbarRenderer;
import peltavex.immortality.item.PillItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class RecipeGuideScreen extends class_437 {
	private static final int PANEL_WIDTH = 280;
	/**
	 * Every card uses this fixed height, so the scroll maths can treat the content as the recipe
	 * count times (ENTRY_HEIGHT + ENTRY_SPACING).
	 */
	private static final int ENTRY_HEIGHT = 140;
	private static final int ENTRY_SPACING = 6;
	private static final int PANEL_PADDING = 8;
	private static final int SCROLL_STEP = 24;

	private final class_437 parent;
	private int panelX;
	private int panelTop;
	private int panelBottom;
	/**
	 * Pixels the content is shifted up, kept within 0..maxScroll by clampScroll.
	 */
	private int scroll = 0;

	public RecipeGuideScreen(class_437 parent) {
		super(class_2561.method_43470("Alchemy Recipes"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		this.panelX = (this.field_22789 - PANEL_WIDTH) / 2;
		this.panelTop = 30;
		this.panelBottom = this.field_22790 - 30;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
			.method_46434(this.field_22789 / 2 - 50, this.field_22790 - 24, 100, 20)
			.method_46431());
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Positive vertical amounts (wheel up) lower the offset toward the top, and one notch of
		// 1.0 moves 24 px. It always returns true, so the event is consumed.
		this.scroll -= (int) (verticalAmount * SCROLL_STEP);
		clampScroll();
		return true;
	}

	private int contentHeight() {
		return AlchemyRecipes.all().size() * (ENTRY_HEIGHT + ENTRY_SPACING);
	}

	private int viewportHeight() {
		return this.panelBottom - this.panelTop - PANEL_PADDING * 2;
	}

	private void clampScroll() {
		// Example: a 240-high window gives a 164 px viewport (210 - 30 - 16), and three recipes
		// make 438 px of content, so maxScroll is 274. Content shorter than the viewport gives 0,
		// which pins the list at the top.
		int maxScroll = Math.max(0, contentHeight() - viewportHeight());
		if (this.scroll < 0) this.scroll = 0;
		if (this.scroll > maxScroll) this.scroll = maxScroll;
	}

	protected void method_57734(float delta) {
		// intentionally empty: no blurred backdrop
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		// Empty: method_25394 draws the backdrop itself, under the panel, so super's render does
		// not draw it again over the panel.
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// draw a simple dark backdrop
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF1A1A22);

		// panel
		context.method_25294(this.panelX - 2, this.panelTop - 2, this.panelX + PANEL_WIDTH + 2, this.panelBottom + 2, 0xC0000000);
		context.method_25294(this.panelX, this.panelTop, this.panelX + PANEL_WIDTH, this.panelBottom, 0xE01A1A22);

		context.method_27534(this.field_22793,
			class_2561.method_43470("Alchemy Recipes").method_27692(class_124.field_1065),
			this.field_22789 / 2, this.panelTop + 4, 0xFFFFFFFF);

		// clip to panel content area for scrolling
		context.method_44379(this.panelX, this.panelTop + 16, this.panelX + PANEL_WIDTH, this.panelBottom);

		// Cards start 16 px below panelTop, leaving room for the title, plus the padding, and then
		// move up by the scroll offset.
		int yCursor = this.panelTop + 16 + PANEL_PADDING - this.scroll;
		for (AlchemyRecipe recipe : AlchemyRecipes.all()) {
			// Skips cards that lie wholly outside the panel. Cards that are only partly outside
			// are still drawn and trimmed by the clip set above.
			if (yCursor + ENTRY_HEIGHT >= this.panelTop && yCursor <= this.panelBottom) {
				drawRecipeEntry(context, this.panelX + PANEL_PADDING, yCursor, recipe, mouseX, mouseY);
			}
			yCursor += ENTRY_HEIGHT + ENTRY_SPACING;
		}

		// Clipping must end here, or the scrollbar and the Close button would be cut to the panel
		// area too.
		context.method_44380();

		// scrollbar
		int scrollTrackTop = this.panelTop + 16;
		int scrollTrackHeight = this.panelBottom - scrollTrackTop;
		// Uses the same bound as clampScroll, so the thumb reaches the end of the track exactly at
		// the last scroll position.
		int maxScroll = Math.max(0, contentHeight() - viewportHeight());
		ScrollbarRenderer.render(context, this.panelX + PANEL_WIDTH - 6, scrollTrackTop, scrollTrackHeight, this.scroll, maxScroll);

		// Called last so the Close button is drawn above the panel.
		super.method_25394(context, mouseX, mouseY, delta);
	}

	private void drawRecipeEntry(class_332 context, int x, int y, AlchemyRecipe recipe, int mouseX, int mouseY) {
		int w = PANEL_WIDTH - PANEL_PADDING * 2;
		context.method_25294(x, y, x + w, y + ENTRY_HEIGHT, 0x66202028);

		// Result pill
		class_1799 pillStack = new class_1799(recipe.getResultPill());
		context.method_51427(pillStack, x + 6, y + 6);
		context.method_27535(this.field_22793,
			class_2561.method_43471(recipe.getResultPill().method_7876())
				.method_27692(class_124.field_1068),
			x + 28, y + 6, 0xFFFFFFFF);
		// Ticks are converted with integer division by 20, so 90 ticks shows as 4s, and a chance
		// of 0.75 shows as 75%.
		context.method_27535(this.field_22793,
			class_2561.method_43470(String.format("Base success: %.0f%%   Cook: %ds",
				recipe.getSuccessChance() * 100.0,
				recipe.getCookTimeTicks() / 20))
			.method_27692(class_124.field_1080),
			x + 28, y + 18, 0xFFAAAAAA);

		// Ingredients grid + hover names
		int ingX = x + 6;
		int ingY = y + 32;
		context.method_27535(this.field_22793,
			class_2561.method_43470("Ingredients:").method_27692(class_124.field_1063),
			x + 6, ingY, 0xFFAAAAAA);
		ingY += 11;
		int slotX = ingX;
		// Ingredients are laid out in a single row, 22 px apart, in the map's iteration order. The
		// row never wraps.
		for (Map.Entry<class_1792, Integer> entry : recipe.getIngredients().entrySet()) {
			class_1792 item = entry.getKey();
			int count = entry.getValue();
			// Draw the ingredient normally if the player has discovered it; otherwise show a placeholder item
			class_2960 id = class_7923.field_41178.method_10221(item);
			boolean known = CultivationClientState.hasDiscovered(id);
			// An undiscovered ingredient keeps its count but shows a substitute item, so the
			// amount stays visible while the kind stays hidden.
			class_1799 stack = known ? new class_1799(item, count) : new class_1799(class_1802.field_8077, count);
			context.method_51427(stack, slotX, ingY);
			context.method_51431(this.field_22793, stack, slotX, ingY);
			// The hover test covers only the 16x16 item area of this slot.
			if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= ingY && mouseY < ingY + 16) {
				if (known) {
					context.method_51438(this.field_22793, class_2561.method_43471(item.method_7876()), mouseX, mouseY);
				} else {
					context.method_51438(this.field_22793, class_2561.method_43470("Unknown herb").method_27692(class_124.field_1061), mouseX, mouseY);
				}
			}
			slotX += 22;
		}

		// Quality outcomes
		int qY = y + 70;
		context.method_27535(this.field_22793,
			class_2561.method_43470("Quality outcomes:").method_27692(class_124.field_1063),
			x + 6, qY, 0xFFAAAAAA);
		qY += 12;
		// Precondition: every recipe's result must be a PillItem, or this cast throws.
		PillItem pill = (PillItem) recipe.getResultPill();
		// One line per quality, starting 82 px below the top of the card and 11 px apart.
		for (PillQuality q : PillQuality.values()) {
			class_2561 line = class_2561.method_43470(q.getDisplayName() + ":").method_27692(q.getColor());
			class_2561 effect = class_2561.method_43470(" " + pill.describeEffect(q)).method_27692(class_124.field_1080);
			context.method_27535(this.field_22793, line, x + 10, qY, 0xFFFFFFFF);
			// The label's pixel width places the grey effect text directly after the coloured
			// quality name.
			int lineW = this.field_22793.method_27525(line);
			context.method_27535(this.field_22793, effect, x + 10 + lineW, qY, 0xFFAAAAAA);
			qY += 11;
		}
	}
}
