package peltavex.immortality.client.journal;

import peltavex.immortality.client.CultivationHubScreen;
import peltavex.immortality.client.ScrollbarRenderer;
import peltavex.immortality.dao.DaoInsight;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.hint.SpiritHint;
import peltavex.immortality.journal.JournalObjective;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * The cultivation journal (修仙手记): lists all progression objectives with completion state,
 * grouped by objective group, plus the player's Dao comprehension, collected Dao insights and the
 * sword spirit's sayings heard so far. Read-only.
 *
 * <p>The body is a clipped, mousewheel-scrolled region between a fixed {@link #TOP_PAD} and a
 * footer, with the scroll position applied as a draw-time offset.
 */
@Environment(EnvType.CLIENT)
public final class JournalScreen extends class_437 {
	/**
	 * Row height in pixels for every body line.
	 */
	private static final int LINE = 12;
	/** Fixed top pad above the scrolled body. */
	private static final int TOP_PAD = 40;
	/** Fixed bottom pad reserved for the footer. */
	private static final int BOTTOM_PAD = 16;
	/**
	 * Pixels the body is shifted up, kept within 0..maxScroll by the wheel handler.
	 */
	private int scroll = 0;
	/**
	 * This comes from the last render, so it is 0 until the first frame and the wheel cannot
	 * scroll before then.
	 */
	private int contentHeight = 0;

	public JournalScreen() {
		super(class_2561.method_43470("Cultivation Journal"));
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"), b -> field_22787.method_1507(new CultivationHubScreen()))
				.method_46434(8, 8, 60, 20).method_46431());
	}

	/** Mousewheel scrolls the journal body, bounded so the body never slides off the fixed chrome. */
	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// This must match the viewport formula in method_25394. With height 240, the visible body
		// is 240 - 40 - 16 = 184 px.
		int viewport = this.field_22790 - TOP_PAD - BOTTOM_PAD;
		int maxScroll = Math.max(0, contentHeight - viewport);
		// One wheel notch moves two rows (24 px), and a positive verticalAmount scrolls toward the
		// top.
		this.scroll = (int) Math.max(0, Math.min(maxScroll, this.scroll - verticalAmount * LINE * 2));
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Super draws the background, then the Menu button, and the custom text is drawn over both.
		super.method_25394(context, mouseX, mouseY, delta);

		// Static header — FIXED, drawn before scissor so it never scrolls.
		context.method_27534(this.field_22793,
				class_2561.method_43470("Cultivation Journal").method_27692(class_124.field_1067), this.field_22789 / 2, 14, 0xFFE8D9A8);

		// Scrollable body — clipped to [TOP_PAD, height - BOTTOM_PAD], content drawn at a dY offset.
		final int left = Math.max(20, this.field_22789 / 2 - 160);
		final int right = Math.min(this.field_22789 - 20, this.field_22789 / 2 + 160);
		int y = TOP_PAD - scroll;
		// The clip must be popped by method_44380 before the scrollbar and footer are drawn, or
		// they would be clipped too.
		context.method_44379(0, TOP_PAD, this.field_22789, this.field_22790 - BOTTOM_PAD);
		int startY = y;
		int done = 0, total = 0;
		JournalObjective.Group lastGroup = null;
		// A group title is drawn whenever the group changes. Objectives of one group must
		// therefore be declared next to each other in JournalObjective, or the title repeats.
		for (JournalObjective obj : JournalObjective.values()) {
			total++;
			if (obj.group != lastGroup) {
				// Leaves a 6 px gap between groups, with none above the first group.
				y += (lastGroup == null ? 0 : 6);
				context.method_27535(this.field_22793,
						class_2561.method_43470(obj.group.title).method_27695(class_124.field_1065, class_124.field_1073), left, y, 0xFFFFD86E);
				y += LINE + 2;
				lastGroup = obj.group;
			}
			boolean complete = JournalClientState.isComplete(obj.id);
			if (complete) done++;
			String mark = complete ? "§a✔ " : "§8✗ ";
			class_124 titleColor = complete ? class_124.field_1068 : class_124.field_1080;
			context.method_27535(this.field_22793,
					class_2561.method_43470(mark).method_10852(class_2561.method_43470(obj.title).method_27692(titleColor)), left, y, 0xFFFFFFFF);
			y += LINE;
			context.method_27535(this.field_22793,
					class_2561.method_43470("   " + obj.description).method_27692(class_124.field_1063), left, y, 0xFF8A8A8A);
			y += LINE;
		}

		// Grand Dao law comprehension & depth.
		y += 8;
		int lawsHeld = 0;
		for (Law l : Law.values()) if (JournalClientState.lawPoints(l.id) > 0) lawsHeld++;
		context.method_27535(this.field_22793,
				class_2561.method_43470("Grand Dao 法则 (" + lawsHeld + "/" + Law.values().length + ")")
						.method_27695(class_124.field_1065, class_124.field_1073), left, y, 0xFFFFD86E);
		y += LINE + 2;
		if (lawsHeld == 0) {
			context.method_27535(this.field_22793,
					class_2561.method_43470("   No Grand Law comprehended — meditate amid the elements.")
							.method_27692(class_124.field_1063), left, y, 0xFF8A8A8A);
			y += LINE;
		} else {
			// Each comprehended law in its own color, with depth + comprehension.
			for (Law law : Law.values()) {
				int pts = JournalClientState.lawPoints(law.id);
				if (pts > 0) {
					LawDepth depth = JournalClientState.effectiveDepth(law.id);
					boolean primary = JournalClientState.isPrimary(law.id);
					// Forces the top byte to 0xFF so a plain 0xRRGGBB law color is drawn opaque.
					int lawColor = 0xFF000000 | law.color;
					class_2561 line = class_2561.method_43470(law.hanzi + " ")
							.method_10852(class_2561.method_43470(law.displayName + " · " + depth.displayName).method_27692(class_124.field_1068));
					if (primary) {
						line = line.method_27661().method_10852(class_2561.method_43470("  ★主修").method_27692(class_124.field_1075));
					}
					context.method_27535(this.field_22793, line, left, y, lawColor);
					y += LINE;
					context.method_27535(this.field_22793,
							class_2561.method_43470("   " + pts + " comprehension points").method_27692(class_124.field_1063), left, y, 0xFF8A8A8A);
					y += LINE;
				}
			}
		}

		// Dao Insights section
		y += 8;
		int insightCount = JournalClientState.getDaoInsights().size();
		context.method_27535(this.field_22793,
				class_2561.method_43470("Dao Insights (" + insightCount + "/" + DaoInsight.values().length + ")")
						.method_27695(class_124.field_1075, class_124.field_1073), left, y, 0xFF7EE8E8);
		y += LINE + 2;

		// An earned insight takes two rows and an unearned one takes one, so every DaoInsight
		// always shows up.
		for (DaoInsight insight : DaoInsight.values()) {
			boolean earned = JournalClientState.hasInsight(insight.id);
			if (earned) {
				context.method_27535(this.field_22793,
						class_2561.method_43470("☯ ").method_27692(class_124.field_1075).method_10852(class_2561.method_43470(insight.displayName).method_27692(class_124.field_1075)),
						left, y, 0xFFFFFFFF);
				y += LINE;
				context.method_27535(this.field_22793,
						class_2561.method_43470("   " + insight.lore).method_27692(class_124.field_1063), left, y, 0xFF8A8A8A);
				y += LINE;
			} else {
				context.method_27535(this.field_22793,
						class_2561.method_43470("☯ ").method_27692(class_124.field_1063).method_10852(class_2561.method_43470("Uncomprehended").method_27692(class_124.field_1063)),
						left, y, 0xFF555555);
				y += LINE;
			}
		}

		// 剑灵 section — the sword spirit's sayings the player has heard.
		y += 8;
		int spiritHeard = 0;
		int spiritTotal = 0;
		// Only SAYING hints count toward the heard/total shown in the header.
		for (SpiritHint h : SpiritHint.values()) {
			if (h.kind == SpiritHint.Kind.SAYING) {
				spiritTotal++;
				if (SpiritHintClientState.hasHeard(h.id)) spiritHeard++;
			}
		}
		context.method_27535(this.field_22793,
				class_2561.method_43470("剑灵 · Words of the Sword Spirit (" + spiritHeard + "/" + spiritTotal + ")")
						.method_27695(class_124.field_1062, class_124.field_1073), left, y, 0xFF66CCCC);
		y += LINE + 2;

		for (SpiritHint h : SpiritHint.values()) {
			if (h.kind != SpiritHint.Kind.SAYING) continue;
			if (!SpiritHintClientState.hasHeard(h.id)) continue;
			// Wraps to the column width less 8 px. Each wrapped line advances 11 px, and each
			// saying adds a 3 px gap after it.
			for (class_5481 lineText : this.field_22793.method_1728(
					class_2561.method_43470("“" + h.text + "”").method_27695(class_124.field_1080, class_124.field_1056),
					right - left - 8)) {
				context.method_35720(this.field_22793, lineText, left + 4, y, 0xFFAAAAAA);
				y += LINE - 1;
			}
			y += 3;
		}
		if (spiritHeard == 0) {
			context.method_27535(this.field_22793,
					class_2561.method_43470("   The spirit is silent — awaken your roots and it may speak.")
							.method_27692(class_124.field_1063), left, y, 0xFF555555);
			y += LINE;
		} else if (spiritHeard < spiritTotal) {
			// Pluralises only when exactly one saying remains unheard.
			context.method_27535(this.field_22793,
					class_2561.method_43470("   … " + (spiritTotal - spiritHeard) + " saying" + (spiritTotal - spiritHeard == 1 ? "" : "s") + " yet unspoken — cultivate further.")
							.method_27692(class_124.field_1063), left, y, 0xFF555555);
			y += LINE;
		}

		context.method_44380();
		// Bound scroll by actual content height vs the visible viewport.
		contentHeight = y - startY;
		int viewport = this.field_22790 - TOP_PAD - BOTTOM_PAD;
		int maxScroll = Math.max(0, contentHeight - viewport);
		// Scrollbar at the content's right edge.
		ScrollbarRenderer.render(context, right + 4, TOP_PAD, viewport, scroll, maxScroll);

		// Static footer — FIXED.
		context.method_27534(this.field_22793,
				class_2561.method_43470(done + " / " + total + " objectives complete").method_27692(class_124.field_1080), this.field_22789 / 2, this.field_22790 - 12, 0xFFB0B0B0);
	}
}
