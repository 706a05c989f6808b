/*
 * Draws the spirit furnace container screen: a 176x166 background, a flame that shrinks as fuel
 * burns and an arrow that grows with cook progress. Both are read from the screen handler each
 * frame. A "?" button in the top-right corner opens the recipe guide with this screen as its
 * parent, so closing the guide returns here.
 */
package peltavex.immortality.client.alchemy;

import com.mojang.blaze3d.systems.RenderSystem;

import peltavex.immortality.alchemy.SpiritFurnaceScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class SpiritFurnaceScreen extends class_465<SpiritFurnaceScreenHandler> {
	private static final class_2960 TEXTURE = class_2960.method_60655("journey-to-immortality", "textures/gui/container/spirit_furnace.png");
	private static final class_2960 FLAME_TEXTURE = class_2960.method_60655("journey-to-immortality", "textures/gui/container/lit_progress.png");
	private static final class_2960 ARROW_TEXTURE = class_2960.method_60655("journey-to-immortality", "textures/gui/container/burn_progress.png");

	private static final int FLAME_TEX_W = 14;
	private static final int FLAME_TEX_H = 14;
	private static final int ARROW_TEX_W = 24;
	private static final int ARROW_TEX_H = 17;

	private static final int FLAME_SLOT_X = 48;
	private static final int FLAME_SLOT_Y = 36;
	private static final int ARROW_DEST_X = 93;
	private static final int ARROW_DEST_Y = 34;

	public SpiritFurnaceScreen(SpiritFurnaceScreenHandler handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		this.field_2792 = 176;
		this.field_2779 = 166;
		// Puts the player inventory label 94 px above the bottom edge, at y 72.
		this.field_25270 = this.field_2779 - 94;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Recipe guide button in the top-right corner
		int btnX = this.field_2776 + this.field_2792 - 22;
		int btnY = this.field_2800 + 4;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), b -> {
			if (this.field_22787 != null) {
				this.field_22787.method_1507(new RecipeGuideScreen(this));
			}
		}).method_46434(btnX, btnY, 18, 18).method_46436(class_7919.method_47407(class_2561.method_43470("Alchemy Recipes"))).method_46431());
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		// Resets the tint to opaque white so the textures draw in their own colours.
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		int x = (this.field_22789 - this.field_2792) / 2;
		int y = (this.field_22790 - this.field_2779) / 2;
		context.method_25302(TEXTURE, x, y, 0, 0, field_2792, field_2779);

		if (field_2797.isBurning()) {
			int total = field_2797.getTotalFuelTime();
			int remaining = field_2797.getFuelTime();
			// Example: 50 of 200 ticks left gives 14 * 0.25 = 3.5, truncated to 3 px. A zero total
			// while burning draws the full flame.
			int flameHeight = total > 0 ? (int) (FLAME_TEX_H * ((float) remaining / total)) : FLAME_TEX_H;
			int flameSlotX = x + FLAME_SLOT_X;
			int flameSlotBottomY = y + FLAME_SLOT_Y + 14;
			// Draws from the slot bottom upward and takes the matching bottom rows of the texture
			// (v = 14 - height), so the flame sinks instead of being cut from the top.
			context.method_25290(FLAME_TEXTURE, flameSlotX, flameSlotBottomY - flameHeight, 0, FLAME_TEX_H - flameHeight, 14, flameHeight, FLAME_TEX_W, FLAME_TEX_H);
		}

		int cookProgress = field_2797.getCookProgress();
		int cookTotal = field_2797.getCookTotal();
		// No arrow is drawn when no cook total is set, which also avoids dividing by zero. 100 of
		// 200 ticks gives a 12 px arrow.
		if (cookTotal > 0) {
			int arrowWidth = (int) (ARROW_TEX_W * ((float) cookProgress / cookTotal));
			context.method_25290(ARROW_TEXTURE, x + ARROW_DEST_X, y + ARROW_DEST_Y, 0, 0, arrowWidth, ARROW_TEX_H, ARROW_TEX_W, ARROW_TEX_H);
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		// Tooltips are drawn after super so they appear above the slots and widgets.
		this.method_2380(context, mouseX, mouseY);
	}
}
