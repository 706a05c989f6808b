/*
 * Draws a centred, scrollable character sheet that reads every value fresh from client-side state
 * holders on each frame, so nothing shown is kept between frames. Init adds a fixed menu button
 * and a roots button anchored to the bottom of the panel. Render draws the panel, clips a content
 * region, then lays out sections top-down with a running y cursor that each draw helper advances
 * by one line. After drawing, the measured content height bounds the scroll offset that both
 * render and the mouse-wheel handler clamp into. Technique buffs are recomputed from the equipped
 * set each time they are needed, for their own section and for the attack total.
 */
package peltavex.immortality.client;

import java.util.HashSet;
import java.util.Set;

import peltavex.immortality.client.dao.DaoHeartClientState;
import peltavex.immortality.client.journal.JournalClientState;
import peltavex.immortality.client.technique.TechniqueScreen;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.CultivationSubTier;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.dao.DaoInsight;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.technique.Technique;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
/**
 * Full-screen character sheet. Shows player identity (incl. realm + substage),
 * effective cultivation stats, derived combat stats, the comprehension summary,
 * and every active technique buff aggregated from
 * {@link peltavex.immortality.client.technique.TechniqueScreen.ClientState}.
 */
public final class CultivationStatsScreen extends class_437 {

	/**
	 * Panel geometry in GUI pixels. Init and render both derive the panel corner from these, so
	 * the roots button stays inside the panel. For example, on a 427-wide screen the left edge is
	 * (427 - 260) / 2 = 83.
	 */
	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_HEIGHT = 248;
	private static final int PADDING = 12;
	private static final int LINE_HEIGHT = 10;
	// Reserved height for the View Spiritual Roots button row at the panel's
	// bottom edge. The content area choke-points against this so scrolled stats
	// never bleed under the button.
	private static final int BUTTON_AREA_H = 26;
	private static final int TITLE_COLOR = -1517144;
	private static final int TEXT_COLOR = -2627886;
	private static final int ACCENT_COLOR = -7028056;
	private static final int PANEL_COLOR = -15330286;
	/**
	 * Pixels moved per unit of wheel input. One notch of 1.0 shifts the content by 12 pixels, a
	 * little over one 10-pixel line.
	 */
	private static final double SCROLL_SPEED = 12.0;
	/**
	 * Pixels the content is shifted up, kept between 0 and the amount by which the content
	 * overflows the viewport.
	 */
	private int scrollOffset = 0;
	/**
	 * Unscrolled height of all drawn rows, measured at the end of each render. It stays 0 until
	 * the first frame, which makes the wheel handler defer to super.
	 */
	private int contentHeight = 0;
	/**
	 * Height of the clipped viewport, at least 1, set during render before any row is drawn.
	 */
	private int contentVisibleHeight = 0;
	private class_4185 viewRootsButton;

	public CultivationStatsScreen() {
		super(class_2561.method_43470("Cultivation Stats"));
	}

	protected void method_57734(float delta) {
		// Intentionally no blur.
	}

	@Override
	protected void method_25426() {
		this.method_37063(class_4185.method_46430(class_2561.method_43470("‹ Menu"),
			button -> this.field_22787.method_1507(new CultivationHubScreen())).method_46434(4, 4, 52, 20).method_46431());
		// Bottom-anchored so it never collides with the scrolled content.
		int x = (this.field_22789 - PANEL_WIDTH) / 2;
		// y is computed the same way render computes it, so the button sits inside the panel's
		// bottom padding at buttonY = y + 248 - 12 - 20 = y + 216. It spans the panel width minus
		// both paddings, 236 pixels.
		int y = (this.field_22790 - PANEL_HEIGHT) / 2;
		int buttonW = PANEL_WIDTH - PADDING * 2;
		int buttonH = 20;
		int buttonX = x + PADDING;
		int buttonY = y + PANEL_HEIGHT - PADDING - buttonH;
		this.viewRootsButton = class_4185.method_46430(rootsButtonLabel(), button -> {
			// The click handler re-checks awakening, so a press does nothing if the active flag
			// lags the state by a frame.
			if (CultivationClientState.isRootsAwakened() && this.field_22787 != null) {
				this.field_22787.method_1507(new RootsScreen());
			}
		}).method_46434(buttonX, buttonY, buttonW, buttonH).method_46431();
		// Starts inactive for unawakened players. Render re-syncs both this flag and the label
		// every frame.
		this.viewRootsButton.field_22763 = CultivationClientState.isRootsAwakened();
		this.method_37063(this.viewRootsButton);
	}

	private static class_2561 rootsButtonLabel() {
		return CultivationClientState.isRootsAwakened()
			? class_2561.method_43470("View Spiritual Roots")
			: class_2561.method_43470("Roots Unawakened");
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		// Empty: method_25394 draws the background itself, under the panel, so super's render
		// does not draw it again over the panel.
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The background is drawn here, before the panel fill, because the background override
		// above is empty. This order keeps the backdrop underneath the panel.
		super.method_25420(context, mouseX, mouseY, delta);
		int screenWidth = this.field_22789;
		int screenHeight = this.field_22790;
		int x = (screenWidth - PANEL_WIDTH) / 2;
		int y = (screenHeight - PANEL_HEIGHT) / 2;
		context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, PANEL_COLOR);
		// One-pixel accent strips along the top and bottom edges of the panel.
		context.method_25294(x, y, x + PANEL_WIDTH, y + 1, ACCENT_COLOR);
		context.method_25294(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, ACCENT_COLOR);

		int textX = x + PADDING;
		int textY = y + PADDING;
		context.method_51439(this.field_22793, this.field_22785, textX, textY, TITLE_COLOR, false);

		// Content starts one line plus 4 pixels below the title and ends above the reserved button
		// strip. With the sizes above that is y + 26 to y + 210, a 184-pixel viewport.
		int contentTop = textY + LINE_HEIGHT + 4;
		int contentBottom = y + PANEL_HEIGHT - PADDING - BUTTON_AREA_H;
		this.contentVisibleHeight = Math.max(1, contentBottom - contentTop);
		// Clips all rows to the viewport, inset one pixel from the panel sides. Rows are drawn at
		// cursor minus scrollOffset, so rows scrolled out of view are cut off rather than skipped,
		// while the cursor stays unscrolled for measuring.
		context.method_44379(x + 1, contentTop, x + PANEL_WIDTH - 1, contentBottom);

		int contentCursor = contentTop;
		CultivationRealm realm = CultivationClientState.getRealm();
		CultivationSubstage substage = CultivationClientState.getSubstage();
		String realmText = realm.getDisplayName();
		// The substage name is appended only when the realm has substages and one is set.
		if (realm.hasSubstages() && !substage.isNone()) {
			realmText = realmText + " " + substage.getDisplayName();
		}

		// Derive the sub-tier from live in-stage progress.
		double stageMin = CultivationClientState.getStageMinXp();
		// Computes how far XP has come from the stage minimum toward the maximum. For example, min
		// 100, max 300 and xp 200 give 100 / 200 = 0.5. The span is floored at 1, so a zero or
		// negative span cannot divide by zero.
		double stageMax = Math.max(1d, CultivationClientState.getMaxXp() - stageMin);
		double frac = (CultivationClientState.getXp() - stageMin) / stageMax;
		CultivationSubTier subTier = CultivationSubTier.fromProgress(frac);
		// Realms in the prep phase show a dash for the sub-tier and for XP, whatever the computed
		// fraction.
		String subTierText = realm.isPrepPhase()
			? "-"
			: subTier.getDisplayName();

		CultivationClientState.DerivedStats derived = CultivationClientState.getDerived();

		contentCursor = drawSection(context, textX, contentCursor, "IDENTITY", ACCENT_COLOR, this.scrollOffset);
		// Falls back to "Unknown" when no client or player is available.
		contentCursor = drawStat(context, textX, contentCursor, "Player Name",
			this.field_22787 != null && this.field_22787.field_1724 != null
				? this.field_22787.field_1724.method_5477().getString()
				: "Unknown", this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Cultivation Realm", realmText, this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Substage",
			substage.isNone() ? "-" : substage.getDisplayName(), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Sub-Tier", subTierText, this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Spiritual Root(s)", describeRoots(), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Lifespan (寿元)", describeLifespan(), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Karma (气运)", describeKarma(), this.scrollOffset);
		// Each section ends with a 6-pixel gap added to the cursor.
		contentCursor += 6;

		contentCursor = drawSection(context, textX, contentCursor, "CORE STATS", ACCENT_COLOR, this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Cultivation Xp",
			realm.isPrepPhase() ? "-" : formatNumber(CultivationClientState.getXp()), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Current Qi", formatNumber(CultivationClientState.getQi()), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Max Mana", formatNumber(CultivationClientState.getMaxQi()), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Sense Power", formatNumber(CultivationClientState.getMaxSense()), this.scrollOffset);
		contentCursor += 6;

		contentCursor = drawSection(context, textX, contentCursor, "COMBAT STATS", ACCENT_COLOR, this.scrollOffset);
		// A negative flight speed or sense radius hides the row entirely, so this section is
		// shorter for some players.
		if (derived.flightSpeed() >= 0) {
			contentCursor = drawStat(context, textX, contentCursor, "Flight Speed",
				formatNumber(derived.flightSpeed()), this.scrollOffset);
		}
		// Recovery is shown as a share of max qi per second. For example, 5 qi/s with 200 max
		// gives 2.5 and prints "2.5%/s". Max qi is floored at 1 to avoid dividing by zero.
		double maxQi = Math.max(1d, CultivationClientState.getMaxQi());
		double qiRecoveryPercent = (derived.qiRecoveryPerSecond() / maxQi) * 100d;
		contentCursor = drawStat(context, textX, contentCursor, "Qi Recovery",
			formatPercent(qiRecoveryPercent) + "/s", this.scrollOffset);
		if (derived.senseRadius() >= 0) {
			contentCursor = drawStat(context, textX, contentCursor, "Sense Radius",
				formatNumber(derived.senseRadius()), this.scrollOffset);
		}
		contentCursor = drawStat(context, textX, contentCursor, "Max Health",
			formatNumber(derived.maxHealth()), this.scrollOffset);
		// Adds the derived bonus to the root and technique share from computeAttackBonusPercent.
		double totalAttackBonusPercent = derived.attackBonusPercent() + computeAttackBonusPercent();
		contentCursor = drawStat(context, textX, contentCursor, "Attack Bonus %",
			formatPercent(totalAttackBonusPercent), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Breakthrough Chance",
			formatPercent(derived.breakthroughChance() * 100d), this.scrollOffset);
		contentCursor += 6;

		// Technique rows print "-" for no change. Multipliers show their excess over 1 as a signed
		// percent, and flat additions show as signed two-decimal values.
		BuffTotals tech = computeTechniqueTotals();
		contentCursor = drawSection(context, textX, contentCursor, "TECHNIQUE BUFFS", ACCENT_COLOR, this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Cultivation XP Rate",
			formatMultiplierBonus(tech.xpRateMult), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Qi Cap",
			formatMultiplierBonus(tech.qiCapMult), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Sense Radius",
			formatMultiplierBonus(tech.senseRadiusMult), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Flight Speed Cap",
			formatMultiplierBonus(tech.flightSpeedMult), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Max HP Bonus",
			formatFlatBonus(tech.maxHpAdd), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Armor Bonus",
			formatFlatBonus(tech.armorAdd), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Attack Damage Bonus",
			formatPercentBonus(tech.attackDamageAdd * 100d), this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Knockback Resist Bonus",
			formatFlatBonus(tech.knockbackResistAdd), this.scrollOffset);
		contentCursor += 6;

		contentCursor = drawSection(context, textX, contentCursor, "DAO COMPREHENSION", ACCENT_COLOR, this.scrollOffset);
		boolean anyDao = false;
		// Lists only insights the journal reports as held, in enum order. A placeholder row keeps
		// the section from being empty.
		for (DaoInsight d : DaoInsight.values()) {
			if (JournalClientState.hasInsight(d.id)) {
				anyDao = true;
				contentCursor = drawStat(context, textX, contentCursor, d.displayName, daoBonusText(d), this.scrollOffset);
			}
		}
		if (!anyDao) {
			contentCursor = drawStat(context, textX, contentCursor, "Insights", "None comprehended yet", this.scrollOffset);
		}
		contentCursor += 6;

		contentCursor = drawSection(context, textX, contentCursor, "DAO HEART (道心)", ACCENT_COLOR, this.scrollOffset);
		int dhComp = DaoHeartClientState.comprehended();
		int dhCap = DaoHeartClientState.capacity();
		// The value is rounded to a whole number. The backlash note is appended only while the
		// heart is suppressed.
		String heartVal = DaoHeartClientState.suppressed()
			? String.format("%.0f / 100  (走火入魔 — backlash!)", DaoHeartClientState.value())
			: String.format("%.0f / 100", DaoHeartClientState.value());
		contentCursor = drawStat(context, textX, contentCursor, "Stability", heartVal, this.scrollOffset);
		contentCursor = drawStat(context, textX, contentCursor, "Laws held / capacity",
			dhComp + " / " + dhCap + (dhComp > dhCap ? "  (over-reaching!)" : ""), this.scrollOffset);
		contentCursor += 6;

		// Law Comprehension — depth per Law (法则).
		contentCursor = drawSection(context, textX, contentCursor, "LAW COMPREHENSION (法则)", ACCENT_COLOR, this.scrollOffset);
		boolean anyLaw = false;
		for (Law law : Law.values()) {
			// Laws with zero or negative points are skipped. The depth name comes from the point
			// total.
			int pts = JournalClientState.lawPoints(law.id);
			if (pts > 0) {
				anyLaw = true;
				LawDepth depth = LawDepth.fromPoints(pts);
				String label = law.displayName + " (" + law.hanzi + ")";
				contentCursor = drawStat(context, textX, contentCursor, label,
					depth.displayName + " · " + pts + " pts", this.scrollOffset);
			}
		}
		if (!anyLaw) {
			contentCursor = drawStat(context, textX, contentCursor, "Laws", "No law yet comprehended", this.scrollOffset);
		}

		// Clipping ends here, before the scrollbar and buttons are drawn, so those are not cut to
		// the viewport.
		context.method_44380();
		// Content bounds for scrolling must track the choke-pointed viewport.
		this.contentHeight = Math.max(0, contentCursor - contentTop);
		// Clamping after the height is known pulls the offset back when the content shrinks, such
		// as when a row is hidden or fewer laws are held.
		int maxScroll = Math.max(0, this.contentHeight - this.contentVisibleHeight);
		this.scrollOffset = class_3532.method_15340(this.scrollOffset, 0, maxScroll);
		// The scrollbar sits in the panel's rightmost 6 pixels and gets the same offset and range
		// as the content.
		ScrollbarRenderer.render(context, x + PANEL_WIDTH - 6, contentTop, this.contentVisibleHeight, this.scrollOffset, maxScroll);
		// Keep the View Spiritual Roots button label/enabled state in sync with
		// the live awakening state so the stats panel updates without rebuilding
		// the screen.
		if (this.viewRootsButton != null) {
			boolean awake = CultivationClientState.isRootsAwakened();
			this.viewRootsButton.method_25355(rootsButtonLabel());
			this.viewRootsButton.field_22763 = awake;
		}
		// Super's render draws the added buttons last, so they appear over the panel and text.
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Until a render has measured the content, wheel input goes to the default handling.
		if (this.contentHeight <= 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		int maxScroll = Math.max(0, this.contentHeight - this.contentVisibleHeight);
		// A positive (upward) wheel amount lowers the offset, moving content back toward the top.
		// For example, 1.0 subtracts 12, and the result is clamped at 0.
		this.scrollOffset = class_3532.method_15340(
			this.scrollOffset - (int)Math.round(verticalAmount * SCROLL_SPEED), 0, maxScroll);
		return true;
	}

	/**
	 * Both draw helpers take the unscrolled y, draw at y minus scroll, and return y plus one line,
	 * so callers chain them through a single cursor.
	 */
	private int drawSection(class_332 context, int x, int y, String titleText, int color, int scroll) {
		context.method_51439(this.field_22793, class_2561.method_43470(titleText), x, y - scroll, color, false);
		return y + LINE_HEIGHT;
	}

	private int drawStat(
		class_332 context,
		int x,
		int y,
		String label,
		String value,
		int scroll
	) {
		context.method_51439(this.field_22793, class_2561.method_43470(label + ": " + value), x, y - scroll, TEXT_COLOR, false);
		return y + LINE_HEIGHT;
	}

	private static String formatNumber(double value) {
		return NumberFormatting.compact(value);
	}

	private static String describeRoots() {
		// Unawakened players get a fixed word. Otherwise the bucket comes from how many roots are
		// active, and the dominant element is appended only when one is returned.
		if (!CultivationClientState.isRootsAwakened()) return "Unawakened";
		int[] strengths = CultivationClientState.getRootStrengths();
		int active = CultivationRoots.activeCount(strengths);
		String bucket = CultivationRoots.bucketName(active);
		CultivationRoots.Element dom = CultivationRoots.dominant(strengths);
		return bucket + (dom != null ? " (" + dom.getDisplayName() + " dominant)" : "");
	}

	private static String formatPercent(double value) {
		return String.format("%.1f%%", value);
	}

	private static String describeKarma() {
		double k = CultivationClientState.getKarma();
		String label;
		// At the boundaries, 150 counts as Virtuous, exactly -150 falls to Sinful, and exactly
		// -500 to Damned. The value is rounded and grouped, e.g. 1234.6 prints "1,235  (Saintly)".
		if (k >= 500) label = "Saintly";
		else if (k >= 150) label = "Virtuous";
		else if (k > -150) label = "Neutral";
		else if (k > -500) label = "Sinful";
		else label = "Damned";
		return String.format("%,d  (%s)", java.lang.Math.round(k), label);
	}

	private static String describeLifespan() {
		// The unawakened and unbounded cases return text before any arithmetic. Otherwise the cap
		// is floored at 1 year and the ratio is capped at 100%. For example, 85 of 100 years is
		// 85% and gets the aging note; 95% or more gets the withering note.
		if (!CultivationClientState.isRootsAwakened()) return "Mortal span (path unawakened)";
		if (CultivationClientState.isLifespanUnbounded()) return "Immortal — lifespan unbound";
		double age = CultivationClientState.getAgeYears();
		double cap = java.lang.Math.max(1, CultivationClientState.getMaxLifespanYears());
		double pct = java.lang.Math.min(100, (age / cap) * 100);
		String base = String.format("%,d / %,d years", java.lang.Math.round(age), java.lang.Math.round(cap));
		if (pct >= 95) return base + "  (withering!)";
		if (pct >= 80) return base + "  (aging)";
		return base;
	}

	private static String daoBonusText(DaoInsight d) {
		StringBuilder sb = new StringBuilder();
		// Each positive bonus is rounded to a whole percent, and the two are joined with a comma.
		// For example, 0.1 and 0.05 give "+10% cult. speed, +5% qi regen"; with neither bonus it
		// returns "-".
		if (d.speedBonus > 0) {
			sb.append("+").append((int)Math.round(d.speedBonus * 100)).append("% cult. speed");
		}
		if (d.regenBonus > 0) {
			if (sb.length() > 0) sb.append(", ");
			sb.append("+").append((int)Math.round(d.regenBonus * 100)).append("% qi regen");
		}
		return sb.length() == 0 ? "-" : sb.toString();
	}

	private static String formatPercentBonus(double value) {
		// Values within a millionth of zero print "-" rather than "+0.0%". The two formatters
		// below use the same tolerance.
		if (Math.abs(value) < 0.000001d) {
			return "-";
		}
		return String.format("%+.1f%%", value);
	}

	private static String formatMultiplierBonus(double mult) {
		// Converts a multiplier to its signed excess, e.g. 1.25 prints "+25.0%" and 0.9 prints
		// "-10.0%".
		double bonus = (mult - 1d) * 100d;
		if (Math.abs(bonus) < 0.000001d) {
			return "-";
		}
		return String.format("%+.1f%%", bonus);
	}

	private static String formatFlatBonus(double value) {
		if (Math.abs(value) < 0.000001d) {
			return "-";
		}
		return String.format("%+.2f", value);
	}

	private static double computeAttackBonusPercent() {
		// The metal root strength contributes 15% scaled by its strength factor, and the technique
		// attack damage total is added as a percent. For example, a factor of 0.5 and a technique
		// total of 0.1 give 7.5 + 10 = 17.5.
		double percent = 0d;
		if (CultivationClientState.isRootsAwakened()) {
			int metal = CultivationClientState.getRootStrength(CultivationRoots.Element.METAL.ordinal());
			double metalFactor = CultivationRoots.strengthFactor(metal);
			percent += 0.15d * metalFactor * 100d;
		}
		BuffTotals tech = computeTechniqueTotals();
		percent += tech.attackDamageAdd * 100d;
		return percent;
	}

	private static BuffTotals computeTechniqueTotals() {
		BuffTotals totals = new BuffTotals();
		// Walks the equipped technique ids. The set makes an id equipped in several slots count
		// once, and null slots or ids with no definition are skipped.
		TechniqueScreen.ClientState state = TechniqueScreen.ClientState.INSTANCE;
		Set<class_2960> counted = new HashSet<>();
		for (class_2960 id : state.equipped.values()) {
			if (id == null || !counted.add(id)) continue;
			Technique.Definition def = Technique.get(id);
			if (def == null) continue;
			int layer = state.layerOf(id);
			// Each value is taken at the technique's current layer. Percentage buffs compound
			// multiplicatively: xp rates of 0.1 and 0.2 give 1.1 × 1.2 = 1.32, shown as "+32.0%".
			// The flat buffs simply add up.
			totals.xpRateMult *= 1.0 + def.xpRateAt(layer);
			totals.qiCapMult *= 1.0 + def.qiCapAt(layer);
			totals.senseRadiusMult *= 1.0 + def.senseRadiusAt(layer);
			totals.flightSpeedMult *= 1.0 + def.flightSpeedAt(layer);
			totals.maxHpAdd += def.maxHpAt(layer);
			totals.armorAdd += def.armorAt(layer);
			totals.attackDamageAdd += def.attackDamageAt(layer);
			totals.knockbackResistAdd += def.knockbackAt(layer);
		}
		return totals;
	}

	@Environment(EnvType.CLIENT)
	private static final class BuffTotals {
		double xpRateMult = 1d;
		double qiCapMult = 1d;
		double senseRadiusMult = 1d;
		double flightSpeedMult = 1d;
		double maxHpAdd;
		double armorAdd;
		double attackDamageAdd;
		double knockbackResistAdd;
	}
}
