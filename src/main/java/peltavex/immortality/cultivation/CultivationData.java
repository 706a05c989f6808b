/*
 * Holds one player's cultivation state and converts it to and from an NBT compound: progression
 * numbers, clamped stats, sect and Dao records, spiritual roots and a nested TechniqueState.
 * fromNbt builds a fresh instance and fills its fields directly. Missing keys get defaults, ranged
 * values are clamped, unknown enum names fall back, and the dirty flag is then cleared. toNbt
 * writes the persisted fields back under the same keys. Most mutators of persisted fields set the
 * dirty flag, read by isDirty and reset by clearDirty. Runtime-only fields (meditation anchor,
 * cooldowns, travel mode, vein bonus, Dao Heart suppression) are never saved and never mark the
 * record dirty.
 */
package peltavex.immortality.cultivation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import peltavex.immortality.technique.TechniqueState;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

public class CultivationData {
	/**
	 * Floored at 0 by setXp. On load it comes from the xp key, or from the qi key when xp is
	 * absent.
	 */
	private double xp;
	/**
	 * Saved under internalQi. The qi key is only ever read, as the fallback source for xp.
	 */
	private double qi;
	private double sense;
	/**
	 * All five multipliers default to 1.0, both here and when their key is missing on load. Their
	 * setters floor them at 0 but set no upper bound.
	 */
	private double qiCurrentMultiplier;
	private double qiFutureMultiplier;
	private double senseCurrentMultiplier;
	private double senseFutureMultiplier;
	private double cultivationSpeedMultiplier;
	/**
	 * Spendable balance. trySpendContribution lowers it, while lifetimeContribution is raised only
	 * by addContributionPoints and never by spending.
	 */
	private long contributionPoints;
	private long lifetimeContribution;
	/**
	 * Only grows, because addRogueRenown ignores amounts of zero or less.
	 */
	private long rogueRenown;
	/**
	 * Never negative. tickAge changes it without touching the dirty flag.
	 */
	private long ageTicks;
	private long bonusLifespanTicks;
	/**
	 * Kept within 0–100 by the setter and by fromNbt.
	 */
	private double pillToxicity;
	/**
	 * Kept within -1000 to 1000 by the setter and by fromNbt.
	 */
	private double karma;
	/**
	 * Mission cooldowns: missionId -> epoch millis when the mission becomes available again.
	 */
	private final Map<String, Long> sectMissionCooldowns = new HashMap<>();
	/**
	 * Saved as the enum constant name. An unreadable name loads as MORTAL, and for substage as
	 * NONE.
	 */
	private CultivationRealm realm;
	private CultivationSubstage substage;
	private boolean meditating;
	/**
	 * Neither breakthrough value is clamped anywhere in this class.
	 */
	private double breakthroughBonus;
	private double breakthroughProgress;
	/**
	 * True for a freshly constructed instance, false right after fromNbt, and set again by
	 * markDirty.
	 */
	private boolean dirty;

	// Meditation anchor: position recorded when meditation starts. Not persisted.
	private double meditationAnchorX;
	private double meditationAnchorY;
	private double meditationAnchorZ;
	/**
	 * The three coordinates only mean something while this is true. clearMeditationAnchor drops
	 * the flag but leaves the old coordinates in place.
	 */
	private boolean hasMeditationAnchor;

	// XP flat buff.
	private double xpBuffMultiplier;   // 1.0 when inactive, never below 1
	/**
	 * Floored at 0 by its setter. hasActiveXpBuff needs this above 0 as well as a positive
	 * per-minute rate.
	 */
	private int xpBuffTicksRemaining;
	private double xpFlatBuffPerMin;   // XP per minute while the buff is active
	private String xpBuffSourceRealm;  // "" when inactive

	// Flight speed ratio, clamped by CultivationProgression. Default 1.0.
	private double flightSpeedRatio;

	// Teleport / Void Step cooldowns — runtime only, expressed in ticks. Not persisted.
	private int teleportCooldownTicks;
	/**
	 * Both cooldowns start at 0 and their setters floor negatives at 0. Neither setter marks
	 * dirty.
	 */
	private int voidStepCooldownTicks;

	// Travel mode: runtime-only, not persisted.
	private boolean travelMode;

	// Meditation vein bonus: runtime-only, not persisted.
	private double meditationVeinBonus;

	// Spiritual root data — 5 elements, each in the range 0–100.
	private final int[] rootStrengths = new int[CultivationRoots.ELEMENT_COUNT];
	/**
	 * Its setter and the guide-book and reroll setters mark dirty only on a real change, so
	 * writing the same value twice leaves the flag alone.
	 */
	private boolean rootsAwakened;
	// Spiritual root re-roll tokens; default 0 for saves without the key.
	private int revealRerollsRemaining;
	// Whether the player has received the guide book.
	private boolean receivedGuideBook;

	// Techniques
	private TechniqueState techniqueState;

	// Persistent sets/maps (cultivation data fields)
	private final Set<String> discoveredItems = new HashSet<>();
	private final Set<String> daoInsights = new HashSet<>();
	/**
	 * Totals may go negative, because addDaoProgress adds amounts unchecked.
	 */
	private final Map<String, Integer> daoProgress = new HashMap<>();
	/**
	 * Totals can only rise, because addLawPoints treats negative amounts as 0.
	 */
	private final Map<String, Integer> lawComprehension = new HashMap<>();
	/**
	 * Empty string means undeclared. Both the setter and the getter map null to "".
	 */
	private String primaryDao = "";
	/**
	 * The setter clamps to 0–100. A save without a daoHeart key loads as 100.
	 */
	private double daoHeart = 100.0;
	// Countdown ticks suppressing Dao Heart regeneration. Runtime-only; not persisted.
	private int daoHeartSuppressionTicks;
	private final Set<String> completedObjectives = new HashSet<>();
	/**
	 * Saved under the spiritHints key. A hint with no entry reads as count 0.
	 */
	private final Map<String, Integer> spiritHintCounts = new HashMap<>();


	/**
	 * Fields not assigned here (contribution, renown, age, lifespan, toxicity, karma and the
	 * runtime cooldowns) keep Java's zero defaults. dirty starts true so a new record counts as
	 * changed.
	 */
	public CultivationData() {
		this.xp = 0.0;
		this.qi = 0.0;
		this.sense = 0.0;
		this.qiCurrentMultiplier = 1.0;
		this.qiFutureMultiplier = 1.0;
		this.senseCurrentMultiplier = 1.0;
		this.senseFutureMultiplier = 1.0;
		this.cultivationSpeedMultiplier = 1.0;
		this.realm = CultivationRealm.MORTAL;
		this.substage = CultivationSubstage.NONE;
		this.meditating = false;
		this.breakthroughBonus = 0.0;
		this.breakthroughProgress = 0.0;
		this.dirty = true;
		this.hasMeditationAnchor = false;
		this.xpBuffMultiplier = 1.0;
		this.xpBuffTicksRemaining = 0;
		this.xpFlatBuffPerMin = 0.0;
		this.xpBuffSourceRealm = "";
		this.flightSpeedRatio = 1.0;
		this.teleportCooldownTicks = 0;
		this.rootsAwakened = false;
		this.revealRerollsRemaining = 0;
		this.receivedGuideBook = false;
		this.techniqueState = new TechniqueState();
	}

	public static CultivationData fromNbt(class_2487 nbt) {
		CultivationData data = new CultivationData();
		// Only the presence of xp decides the source. A save holding both xp and qi reads XP from
		// xp alone.
		if (nbt.method_10545("xp")) {
			data.xp = nbt.method_10574("xp");
		} else {
			data.xp = nbt.method_10574("qi");
		}
		data.qi = nbt.method_10574("internalQi");
		data.sense = nbt.method_10574("sense");
		// The fallback to 1.0 keeps saves that lack these keys at a neutral multiplier instead of
		// whatever the reader returns for a missing key.
		data.qiCurrentMultiplier = nbt.method_10545("qiCurrentMultiplier") ? nbt.method_10574("qiCurrentMultiplier") : 1.0;
		data.qiFutureMultiplier = nbt.method_10545("qiFutureMultiplier") ? nbt.method_10574("qiFutureMultiplier") : 1.0;
		data.senseCurrentMultiplier = nbt.method_10545("senseCurrentMultiplier") ? nbt.method_10574("senseCurrentMultiplier") : 1.0;
		data.senseFutureMultiplier = nbt.method_10545("senseFutureMultiplier") ? nbt.method_10574("senseFutureMultiplier") : 1.0;
		data.cultivationSpeedMultiplier = nbt.method_10545("cultivationSpeedMultiplier") ? nbt.method_10574("cultivationSpeedMultiplier") : 1.0;
		data.contributionPoints = nbt.method_10537("contributionPoints");
		// Keeps lifetime at least equal to the current balance. A stored lifetime of 0 with 50
		// points loads as 50.
		data.lifetimeContribution = Math.max(nbt.method_10537("lifetimeContribution"), data.contributionPoints);
		data.rogueRenown = nbt.method_10537("rogueRenown");
		// Applies the same clamps as the setters, so out-of-range saved values are corrected on
		// load. For example, a saved toxicity of 130 becomes 100.
		data.ageTicks = Math.max(0L, nbt.method_10537("ageTicks"));
		data.bonusLifespanTicks = Math.max(0L, nbt.method_10537("bonusLifespanTicks"));
		data.pillToxicity = Math.max(0.0, Math.min(100.0, nbt.method_10574("pillToxicity")));
		data.karma = Math.max(-1000.0, Math.min(1000.0, nbt.method_10574("karma")));
		// The map is filled only when the key holds the expected tag type. Otherwise it stays
		// empty and every mission counts as having no cooldown entry.
		if (nbt.method_10573("sectMissionCooldowns", 10)) {
			class_2487 cd = nbt.method_10562("sectMissionCooldowns");
			for (String key : cd.method_10541()) {
				data.sectMissionCooldowns.put(key, cd.method_10537(key));
			}
		}
		// Both go through readers that turn an unknown constant name into the default rather than
		// throwing.
		data.realm = readRealm(nbt.method_10558("realm"));
		data.substage = readSubstage(nbt.method_10558("substage"));
		data.meditating = nbt.method_10577("meditating");
		data.breakthroughBonus = nbt.method_10574("breakthroughBonus");
		data.breakthroughProgress = nbt.method_10574("breakthroughProgress");
		// Each buff field falls back to the inactive state: multiplier 1.0, no ticks, no rate and
		// an empty source realm.
		data.xpBuffMultiplier = nbt.method_10545("xpBuffMultiplier") ? nbt.method_10574("xpBuffMultiplier") : 1.0;
		data.xpBuffTicksRemaining = nbt.method_10545("xpBuffTicksRemaining") ? nbt.method_10550("xpBuffTicksRemaining") : 0;
		data.xpFlatBuffPerMin = nbt.method_10545("xpFlatBuffPerMin") ? nbt.method_10574("xpFlatBuffPerMin") : 0.0;
		data.xpBuffSourceRealm = nbt.method_10545("xpBuffSourceRealm") ? nbt.method_10558("xpBuffSourceRealm") : "";
		// The clamp from CultivationProgression is applied on load too, so a stored ratio outside
		// its range is pulled back in.
		data.flightSpeedRatio = nbt.method_10545("flightSpeedRatio")
			? CultivationProgression.clampFlightSpeedRatio(nbt.method_10574("flightSpeedRatio"))
			: 1.0;
		// Teleport cooldown is runtime-only, so a load always starts it at 0.
		data.teleportCooldownTicks = 0;
		data.rootsAwakened = nbt.method_10577("rootsAwakened");
		data.revealRerollsRemaining = nbt.method_10545("revealRerollsRemaining") ? nbt.method_10550("revealRerollsRemaining") : 0;
		data.receivedGuideBook = nbt.method_10577("receivedGuideBook");
		// Copies up to the shorter of the two lengths and clamps each value into 0–100. Stored
		// [120, -5, 40] fills the first three slots with 100, 0, 40 and leaves the rest at 0.
		if (nbt.method_10573("rootStrengths", 11)) {
			int[] stored = nbt.method_10561("rootStrengths");
			for (int i = 0; i < data.rootStrengths.length && i < stored.length; i++) {
				data.rootStrengths[i] = Math.max(0, Math.min(100, stored[i]));
			}
		}
		// Entries are read by index into a Set, so a duplicate id in the saved list collapses to a
		// single entry.
		if (nbt.method_10573("discoveredItems", 9)) {
			class_2499 list = nbt.method_10554("discoveredItems", 8);
			for (int i = 0; i < list.size(); i++) {
				data.discoveredItems.add(list.method_10608(i));
			}
		}
		if (nbt.method_10573("daoInsights", 9)) {
			class_2499 list = nbt.method_10554("daoInsights", 8);
			for (int i = 0; i < list.size(); i++) {
				data.daoInsights.add(list.method_10608(i));
			}
		}
		if (nbt.method_10573("daoProgress", 10)) {
			class_2487 dp = nbt.method_10562("daoProgress");
			for (String key : dp.method_10541()) {
				data.daoProgress.put(key, dp.method_10550(key));
			}
		}
		if (nbt.method_10573("lawComprehension", 10)) {
			class_2487 lc = nbt.method_10562("lawComprehension");
			for (String key : lc.method_10541()) {
				data.lawComprehension.put(key, lc.method_10550(key));
			}
		}
		data.primaryDao = nbt.method_10545("primaryDao") ? nbt.method_10558("primaryDao") : "";
		data.daoHeart = nbt.method_10545("daoHeart") ? nbt.method_10574("daoHeart") : 100.0;
		if (nbt.method_10573("completedObjectives", 9)) {
			class_2499 list = nbt.method_10554("completedObjectives", 8);
			for (int i = 0; i < list.size(); i++) {
				data.completedObjectives.add(list.method_10608(i));
			}
		}
		if (nbt.method_10573("spiritHints", 10)) {
			class_2487 hints = nbt.method_10562("spiritHints");
			for (String key : hints.method_10541()) {
				data.spiritHintCounts.put(key, hints.method_10550(key));
			}
		}
		// Without a techniques compound, the fresh TechniqueState from the constructor is kept.
		if (nbt.method_10573("techniques", 10)) {
			data.techniqueState = TechniqueState.fromNbt(nbt.method_10562("techniques"));
		}
		// Fields were assigned directly rather than through setters, so clearing here leaves the
		// constructor's true behind and marks the loaded record unchanged.
		data.dirty = false;
		return data;
	}

	/**
	 * Writes every persisted field under the key fromNbt reads. Runtime-only fields and the dirty
	 * flag are not written, and writing does not clear the flag.
	 */
	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10549("xp", xp);
		nbt.method_10549("internalQi", qi);
		nbt.method_10549("sense", sense);
		nbt.method_10549("qiCurrentMultiplier", qiCurrentMultiplier);
		nbt.method_10549("qiFutureMultiplier", qiFutureMultiplier);
		nbt.method_10549("senseCurrentMultiplier", senseCurrentMultiplier);
		nbt.method_10549("senseFutureMultiplier", senseFutureMultiplier);
		nbt.method_10549("cultivationSpeedMultiplier", cultivationSpeedMultiplier);
		nbt.method_10544("contributionPoints", contributionPoints);
		nbt.method_10544("lifetimeContribution", lifetimeContribution);
		nbt.method_10544("rogueRenown", rogueRenown);
		nbt.method_10544("ageTicks", ageTicks);
		nbt.method_10544("bonusLifespanTicks", bonusLifespanTicks);
		nbt.method_10549("pillToxicity", pillToxicity);
		nbt.method_10549("karma", karma);
		class_2487 cooldowns = new class_2487();
		for (Map.Entry<String, Long> entry : sectMissionCooldowns.entrySet()) {
			cooldowns.method_10544(entry.getKey(), entry.getValue());
		}
		nbt.method_10566("sectMissionCooldowns", cooldowns);
		// name() yields the exact form that readRealm and readSubstage pass to valueOf.
		nbt.method_10582("realm", realm.name());
		nbt.method_10582("substage", substage.name());
		nbt.method_10556("meditating", meditating);
		nbt.method_10549("breakthroughBonus", breakthroughBonus);
		nbt.method_10549("breakthroughProgress", breakthroughProgress);
		nbt.method_10549("xpBuffMultiplier", xpBuffMultiplier);
		nbt.method_10569("xpBuffTicksRemaining", xpBuffTicksRemaining);
		nbt.method_10549("xpFlatBuffPerMin", xpFlatBuffPerMin);
		// The null guard keeps the string write from ever receiving null.
		nbt.method_10582("xpBuffSourceRealm", xpBuffSourceRealm == null ? "" : xpBuffSourceRealm);
		nbt.method_10549("flightSpeedRatio", flightSpeedRatio);
		nbt.method_10556("rootsAwakened", rootsAwakened);
		nbt.method_10569("revealRerollsRemaining", revealRerollsRemaining);
		nbt.method_10556("receivedGuideBook", receivedGuideBook);
		// Writes a clone, so later changes through setRootStrength do not reach an already built
		// tag.
		nbt.method_10539("rootStrengths", rootStrengths.clone());
		// The list follows HashSet iteration order, so element order in the saved list carries no
		// meaning.
		class_2499 discoveredList = new class_2499();
		for (String id : discoveredItems) {
			discoveredList.add(class_2519.method_23256(id));
		}
		nbt.method_10566("discoveredItems", discoveredList);
		class_2499 daoList = new class_2499();
		for (String id : daoInsights) {
			daoList.add(class_2519.method_23256(id));
		}
		nbt.method_10566("daoInsights", daoList);
		class_2487 daoProg = new class_2487();
		for (Map.Entry<String, Integer> e : daoProgress.entrySet()) {
			daoProg.method_10569(e.getKey(), e.getValue());
		}
		nbt.method_10566("daoProgress", daoProg);
		class_2487 lawComp = new class_2487();
		for (Map.Entry<String, Integer> e : lawComprehension.entrySet()) {
			lawComp.method_10569(e.getKey(), e.getValue());
		}
		nbt.method_10566("lawComprehension", lawComp);
		nbt.method_10582("primaryDao", primaryDao == null ? "" : primaryDao);
		nbt.method_10549("daoHeart", daoHeart);
		class_2499 objectivesList = new class_2499();
		for (String id : completedObjectives) {
			objectivesList.add(class_2519.method_23256(id));
		}
		nbt.method_10566("completedObjectives", objectivesList);
		class_2487 spiritHints = new class_2487();
		for (Map.Entry<String, Integer> e : spiritHintCounts.entrySet()) {
			spiritHints.method_10569(e.getKey(), e.getValue());
		}
		nbt.method_10566("spiritHints", spiritHints);
		// Technique data is nested as its own compound produced by TechniqueState.
		nbt.method_10566("techniques", techniqueState.toNbt());
		return nbt;
	}

	/**
	 * Returns the live object. Changes made inside it do not set this class's dirty flag.
	 */
	public TechniqueState getTechniqueState() {
		return techniqueState;
	}


	public double getXp() {
		return xp;
	}

	/**
	 * Negative input is stored as 0. Qi and sense follow the same rule.
	 */
	public void setXp(double xp) {
		this.xp = Math.max(0.0, xp);
		markDirty();
	}

	public double getQi() {
		return qi;
	}

	public void setQi(double qi) {
		this.qi = Math.max(0.0, qi);
		markDirty();
	}

	public double getSense() {
		return sense;
	}

	public void setSense(double sense) {
		this.sense = Math.max(0.0, sense);
		markDirty();
	}

	public double getQiCurrentMultiplier() {
		return qiCurrentMultiplier;
	}

	public void setQiCurrentMultiplier(double qiCurrentMultiplier) {
		this.qiCurrentMultiplier = Math.max(0.0, qiCurrentMultiplier);
		markDirty();
	}

	public double getQiFutureMultiplier() {
		return qiFutureMultiplier;
	}

	public void setQiFutureMultiplier(double qiFutureMultiplier) {
		this.qiFutureMultiplier = Math.max(0.0, qiFutureMultiplier);
		markDirty();
	}

	public double getSenseCurrentMultiplier() {
		return senseCurrentMultiplier;
	}

	public void setSenseCurrentMultiplier(double senseCurrentMultiplier) {
		this.senseCurrentMultiplier = Math.max(0.0, senseCurrentMultiplier);
		markDirty();
	}

	public double getSenseFutureMultiplier() {
		return senseFutureMultiplier;
	}

	public void setSenseFutureMultiplier(double senseFutureMultiplier) {
		this.senseFutureMultiplier = Math.max(0.0, senseFutureMultiplier);
		markDirty();
	}

	public double getCultivationSpeedMultiplier() {
		return cultivationSpeedMultiplier;
	}

	public void setCultivationSpeedMultiplier(double cultivationSpeedMultiplier) {
		this.cultivationSpeedMultiplier = Math.max(0.0, cultivationSpeedMultiplier);
		markDirty();
	}

	public long getContributionPoints() {
		return contributionPoints;
	}

	/**
	 * Raises both the balance and the lifetime total. Zero or negative amounts return early,
	 * leaving everything, including the dirty flag, untouched.
	 */
	public void addContributionPoints(long amount) {
		if (amount <= 0) {
			return;
		}
		contributionPoints += amount;
		lifetimeContribution += amount;
		markDirty();
	}

	public long getLifetimeContribution() {
		return lifetimeContribution;
	}

	public long getRogueRenown() {
		return rogueRenown;
	}

	public void addRogueRenown(long amount) {
		if (amount <= 0) {
			return;
		}
		rogueRenown += amount;
		markDirty();
	}

	public long getAgeTicks() {
		return ageTicks;
	}

	public void setAgeTicks(long ticks) {
		ageTicks = Math.max(0L, ticks);
		markDirty();
	}

	/**
	 * Negative deltas are allowed and floored at 0. ageTicks 100 with delta -250 becomes 0. A zero
	 * delta returns immediately.
	 */
	public void tickAge(long delta) {
		if (delta == 0L) {
			return;
		}
		ageTicks = Math.max(0L, ageTicks + delta);
	}

	public long getBonusLifespanTicks() {
		return bonusLifespanTicks;
	}

	public void setBonusLifespanTicks(long ticks) {
		bonusLifespanTicks = Math.max(0L, ticks);
		markDirty();
	}

	/**
	 * Accepts negative amounts. A 300-tick bonus plus -500 ends at 0.
	 */
	public void addBonusLifespanTicks(long ticks) {
		bonusLifespanTicks = Math.max(0L, bonusLifespanTicks + ticks);
		markDirty();
	}

	public double getPillToxicity() {
		return pillToxicity;
	}

	public void setPillToxicity(double value) {
		pillToxicity = Math.max(0.0, Math.min(100.0, value));
		markDirty();
	}

	/**
	 * Routes through the setter so the sum is clamped. 95 plus 10 stores 100.
	 */
	public void addPillToxicity(double delta) {
		setPillToxicity(this.pillToxicity + delta);
	}

	public double getKarma() {
		return karma;
	}

	public void setKarma(double value) {
		karma = Math.max(-1000.0, Math.min(1000.0, value));
		markDirty();
	}

	/**
	 * Clamped through setKarma. 990 plus 25 stores 1000.
	 */
	public void addKarma(double delta) {
		setKarma(this.karma + delta);
	}

	/**
	 * Returns the live map. Edits made through it skip markDirty, unlike setSectMissionCooldown.
	 */
	public Map<String, Long> getSectMissionCooldowns() {
		return sectMissionCooldowns;
	}

	/**
	 * Overwrites any earlier cooldown stored for the same mission id.
	 */
	public void setSectMissionCooldown(String missionId, long nextAvailableEpochMillis) {
		sectMissionCooldowns.put(missionId, nextAvailableEpochMillis);
		markDirty();
	}

	/**
	 * Non-positive amounts succeed without a change. With 30 points, spending 50 returns false and
	 * keeps 30, while spending 20 leaves 10.
	 */
	public boolean trySpendContribution(long amount) {
		if (amount <= 0) {
			return true;
		}
		if (contributionPoints < amount) {
			return false;
		}
		contributionPoints -= amount;
		markDirty();
		return true;
	}

	public CultivationRealm getRealm() {
		return realm;
	}

	public void setRealm(CultivationRealm realm) {
		this.realm = realm;
		markDirty();
	}

	public CultivationSubstage getSubstage() {
		return substage;
	}

	public void setSubstage(CultivationSubstage substage) {
		this.substage = substage;
		markDirty();
	}

	public boolean isMeditating() {
		return meditating;
	}

	public void setMeditating(boolean meditating) {
		this.meditating = meditating;
		markDirty();
	}

	/** Records the meditation anchor position. */
	public void setMeditationAnchor(double x, double y, double z) {
		this.meditationAnchorX = x;
		this.meditationAnchorY = y;
		this.meditationAnchorZ = z;
		this.hasMeditationAnchor = true;
	}

	public boolean hasMeditationAnchor() { return hasMeditationAnchor; }
	public double getMeditationAnchorX() { return meditationAnchorX; }
	public double getMeditationAnchorY() { return meditationAnchorY; }
	public double getMeditationAnchorZ() { return meditationAnchorZ; }
	public void clearMeditationAnchor() { this.hasMeditationAnchor = false; }

	public double getBreakthroughBonus() {
		return breakthroughBonus;
	}

	public void setBreakthroughBonus(double breakthroughBonus) {
		this.breakthroughBonus = breakthroughBonus;
		markDirty();
	}

	public double getBreakthroughProgress() {
		return breakthroughProgress;
	}

	public void setBreakthroughProgress(double breakthroughProgress) {
		this.breakthroughProgress = breakthroughProgress;
		markDirty();
	}

	// ---- Flat XP buff ----

	public double getXpBuffMultiplier() { return xpBuffMultiplier; }
	/**
	 * Floors at 1.0 so the multiplier can never shrink XP. An input of 0.5 stores 1.0.
	 */
	public void setXpBuffMultiplier(double multiplier) {
		this.xpBuffMultiplier = Math.max(1.0, multiplier);
		markDirty();
	}

	public int getXpBuffTicksRemaining() { return xpBuffTicksRemaining; }
	public void setXpBuffTicksRemaining(int ticks) {
		this.xpBuffTicksRemaining = Math.max(0, ticks);
		markDirty();
	}

	/** XP added per minute while the buff is active. */
	public double getXpFlatBuffPerMin() { return xpFlatBuffPerMin; }
	public void setXpFlatBuffPerMin(double perMin) {
		this.xpFlatBuffPerMin = Math.max(0.0, perMin);
		markDirty();
	}

	/**
	 * Null-safe even if the field became null, always returning "" for an inactive buff.
	 */
	public String getXpBuffSourceRealm() { return xpBuffSourceRealm == null ? "" : xpBuffSourceRealm; }
	public void setXpBuffSourceRealm(String name) {
		this.xpBuffSourceRealm = name == null ? "" : name;
		markDirty();
	}

	/**
	 * The multiplier plays no part here. Ticks left with a rate of 0 still report no active buff.
	 */
	public boolean hasActiveXpBuff() {
		return xpBuffTicksRemaining > 0 && xpFlatBuffPerMin > 0.0;
	}

	public double getFlightSpeedRatio() {
		return flightSpeedRatio;
	}

	public void setFlightSpeedRatio(double ratio) {
		double clamped = CultivationProgression.clampFlightSpeedRatio(ratio);
		if (clamped != flightSpeedRatio) {
			flightSpeedRatio = clamped;
			markDirty();
		}
	}

	public int getTeleportCooldownTicks() { return teleportCooldownTicks; }
	public void setTeleportCooldownTicks(int ticks) { this.teleportCooldownTicks = Math.max(0, ticks); }

	public boolean isTravelMode() { return travelMode; }
	public void setTravelMode(boolean travelMode) { this.travelMode = travelMode; }

	public int getVoidStepCooldownTicks() { return voidStepCooldownTicks; }
	public void setVoidStepCooldownTicks(int ticks) { this.voidStepCooldownTicks = Math.max(0, ticks); }

	public double getMeditationVeinBonus() { return meditationVeinBonus; }
	public void setMeditationVeinBonus(double bonus) { this.meditationVeinBonus = Math.max(0.0, bonus); }

	// ---- Spiritual roots ----

	public int[] getRootStrengths() { return rootStrengths; }
	/**
	 * An out-of-range index reads as 0 instead of throwing.
	 */
	public int getRootStrength(int elementIndex) {
		if (elementIndex >= 0 && elementIndex < rootStrengths.length) return rootStrengths[elementIndex];
		return 0;
	}
	/**
	 * An out-of-range index is silently ignored. An unchanged clamped value leaves the dirty flag
	 * alone.
	 */
	public void setRootStrength(int elementIndex, int value) {
		if (elementIndex >= 0 && elementIndex < rootStrengths.length) {
			int clamped = Math.max(0, Math.min(100, value));
			if (clamped != rootStrengths[elementIndex]) {
				rootStrengths[elementIndex] = clamped;
				markDirty();
			}
		}
	}
	/**
	 * Copies only as many values as both arrays hold, leaving surplus slots untouched, and marks
	 * dirty even when nothing changed.
	 */
	public void setAllRootStrengths(int[] values) {
		for (int i = 0; i < rootStrengths.length && i < values.length; i++) {
			rootStrengths[i] = Math.max(0, Math.min(100, values[i]));
		}
		markDirty();
	}

	public boolean isRootsAwakened() { return rootsAwakened; }
	public boolean hasReceivedGuideBook() { return receivedGuideBook; }
	public void setReceivedGuideBook(boolean v) {
		if (receivedGuideBook != v) { receivedGuideBook = v; markDirty(); }
	}
	public void setRootsAwakened(boolean awakened) {
		if (rootsAwakened != awakened) {
			rootsAwakened = awakened;
			markDirty();
		}
	}

	public int getRevealRerollsRemaining() { return revealRerollsRemaining; }
	/**
	 * Negative counts become 0. Dirty is set only when the stored count changes.
	 */
	public void setRevealRerollsRemaining(int n) {
		int clamped = Math.max(0, n);
		if (revealRerollsRemaining != clamped) {
			revealRerollsRemaining = clamped;
			markDirty();
		}
	}

	// ---- Item discovery & Dao ----

	/** Item identifiers the player has discovered. */
	public Set<String> getDiscoveredItems() { return discoveredItems; }
	/** Returns true if this was a newly discovered item; marks dirty accordingly. */
	public boolean markDiscovered(String itemId) {
		boolean added = discoveredItems.add(itemId);
		if (added) markDirty();
		return added;
	}

	/** Dao insight identifiers the player holds. */
	public Set<String> getDaoInsights() { return daoInsights; }
	public boolean hasDaoInsight(String id) { return daoInsights.contains(id); }
	/**
	 * A duplicate id returns false and leaves the dirty flag as it was.
	 */
	public boolean addDaoInsight(String id) {
		boolean added = daoInsights.add(id);
		if (added) markDirty();
		return added;
	}

	/**
	 * Dao progress counters keyed by context.
	 */
	public int getDaoProgress(String contextKey) {
		return daoProgress.getOrDefault(contextKey, 0);
	}
	/**
	 * Adds without clamping and always marks dirty, even for 0. Progress 3 plus -5 stores and
	 * returns -2.
	 */
	public int addDaoProgress(String contextKey, int amount) {
		int total = getDaoProgress(contextKey) + amount;
		daoProgress.put(contextKey, total);
		markDirty();
		return total;
	}

	/** Law comprehension points accumulated per Dao law. */
	public Map<String, Integer> getLawComprehension() { return lawComprehension; }
	public int getLawPoints(String lawId) { return lawComprehension.getOrDefault(lawId, 0); }
	/**
	 * Negative amounts count as 0 but still write the entry and mark dirty. 5 points plus -3
	 * returns 5.
	 */
	public int addLawPoints(String lawId, int amount) {
		int total = getLawPoints(lawId) + Math.max(0, amount);
		lawComprehension.put(lawId, total);
		markDirty();
		return total;
	}
	/** The Dao law the player declared as their main path. Empty string = not yet declared. */
	public String getPrimaryDao() { return primaryDao == null ? "" : primaryDao; }
	public void setPrimaryDao(String lawId) { primaryDao = lawId == null ? "" : lawId; markDirty(); }

	/**
	 * Dao Heart, clamped to 0–100. Starts at 100.
	 */
	public double getDaoHeart() { return daoHeart; }
	/**
	 * Clamped into 0–100. 20 minus 30 stores 0.
	 */
	public void setDaoHeart(double value) {
		daoHeart = Math.max(0.0, Math.min(100.0, value));
		markDirty();
	}

	public int getDaoHeartSuppressionTicks() { return daoHeartSuppressionTicks; }
	/**
	 * Runtime countdown, floored at 0. It does not mark dirty.
	 */
	public void setDaoHeartSuppressionTicks(int ticks) { daoHeartSuppressionTicks = Math.max(0, ticks); }

	/** Returns true while the Dao Heart suppression countdown is running. */
	public boolean isDaoHeartSuppressed() { return daoHeartSuppressionTicks > 0; }

	/** Completed objective IDs. */
	public Set<String> getCompletedObjectives() { return completedObjectives; }
	public boolean hasCompletedObjective(String id) { return completedObjectives.contains(id); }
	public boolean addCompletedObjective(String id) {
		boolean added = completedObjectives.add(id);
		if (added) markDirty();
		return added;
	}

	/** Count recorded for a spirit hint ID. */
	public int getSpiritHintCount(String hintId) {
		return spiritHintCounts.getOrDefault(hintId, 0);
	}
	/**
	 * merge starts an absent hint at 1 and otherwise adds 1. Two calls on a new id give 2.
	 */
	public void incrementSpiritHint(String hintId) {
		spiritHintCounts.merge(hintId, 1, Integer::sum);
		markDirty();
	}


	/**
	 * Reports changes made through marking mutators since construction, load or the last
	 * clearDirty.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Clears only the flag. It writes nothing and leaves all field values as they are.
	 */
	public void clearDirty() {
		dirty = false;
	}

	private void markDirty() {
		this.dirty = true;
	}

	/**
	 * valueOf throws IllegalArgumentException for any name not matching a constant, including "".
	 * That case yields MORTAL.
	 */
	private static CultivationRealm readRealm(String name) {
		try {
			return CultivationRealm.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return CultivationRealm.MORTAL;
		}
	}

	/**
	 * Same fallback pattern as readRealm, giving NONE for an unrecognised name.
	 */
	private static CultivationSubstage readSubstage(String name) {
		try {
			return CultivationSubstage.valueOf(name);
		} catch (IllegalArgumentException ignored) {
			return CultivationSubstage.NONE;
		}
	}
}
