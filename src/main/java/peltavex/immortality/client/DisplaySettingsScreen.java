/*
 * Shows a settings screen with a back-to-menu button and one centred toggle. The toggle flips the
 * aura flag held by AuraSettings and relabels itself from that flag. Render lets super draw the
 * widgets, then draws a bold heading 24 pixels above the toggle.
 */
package peltavex.immortality.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Small dedicated screen for display toggles.
 */
@Environment(EnvType.CLIENT)
public final class DisplaySettingsScreen extends class_437 {

	private static final int BTN_W = 220;
	private static final int BTN_H = 20;

	public DisplaySettingsScreen() {
		super(class_2561.method_43470("Display Settings"));
	}

	@Override
	protected void method_25426() {
		this.method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
			b -> this.field_22787.method_1507(new CultivationHubScreen())).method_46434(4, 4, 52, 20).method_46431());

		int x = (this.field_22789 - BTN_W) / 2;
		// The toggle's top edge sits one button height above the vertical centre.
		int y = this.field_22790 / 2 - BTN_H;
		this.method_37063(class_4185.method_46430(auraLabel(), b -> {
			AuraSettings.setAuraEnabled(!AuraSettings.isAuraEnabled());
			// The label is re-read after the flip, so it always shows the stored state.
			b.method_25355(auraLabel());
		}).method_46434(x, y, BTN_W, BTN_H).method_46431());
	}

	private static class_2561 auraLabel() {
		return class_2561.method_43470("Qi Aura: " + (AuraSettings.isAuraEnabled() ? "On" : "Off"));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		class_2561 heading = class_2561.method_43470("Display Settings").method_27692(class_124.field_1067);
		context.method_27534(this.field_22793, heading, this.field_22789 / 2,
			this.field_22790 / 2 - BTN_H - 24, -1517144);
	}
}
