package peltavex.immortality.client.journal;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import peltavex.immortality.client.CultivationClientState;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.dao.LawDepth;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of the journal data the journal screen reads each frame: the completed
 * objectives, earned Dao insights, the raw comprehension points per Grand Law and the chosen main
 * cultivation law. From these it derives each law's depth and the dominant law.
 */
@Environment(EnvType.CLIENT)
public final class JournalClientState {
	/** Completed journal objectives, keyed by objective id. */
	private static final Set<String> completedObjectives = new HashSet<>();

	/** Collected Dao insights, keyed by insight id. */
	private static final Set<String> daoInsights = new LinkedHashSet<>();

	/** Law id → raw comprehension points. */
	private static final Map<String, Integer> lawComprehension = new LinkedHashMap<>();

	/** Law id of the chosen main cultivation law. "" until chosen. */
	private static volatile String primaryDao = "";

	private JournalClientState() {}

	/** Replaces the cached journal state with a fresh server sync. */
	public static void update(Collection<String> objectives, Collection<String> insights, Map<String, Integer> laws, String primary) {
		// Each collection is cleared and then refilled in place, not swapped. Readers must run on
		// the thread that calls update, or they may see an empty or partial set.
		completedObjectives.clear();
		completedObjectives.addAll(objectives);
		daoInsights.clear();
		daoInsights.addAll(insights);
		lawComprehension.clear();
		// A null laws map wipes all comprehension. Null objectives or insights throw after their
		// set has already been cleared.
		if (laws != null) {
			lawComprehension.putAll(laws);
		}
		// Null is stored as "", so readers only need to test for empty.
		primaryDao = primary == null ? "" : primary;
	}

	// --- comprehension + depth ---

	/** Raw comprehension points for a law, or {@code 0} if never comprehended. */
	public static int lawPoints(String lawId) {
		return lawComprehension.getOrDefault(lawId, 0);
	}

	/** The chosen main cultivation law's id, or {@code ""} if not yet chosen. */
	public static String primaryDao() {
		return primaryDao;
	}

	/**
	 * Whether {@code lawId} is the player's chosen main cultivation law. Uses the synced choice;
	 * if none was chosen yet, falls back to the dominant law by comprehension.
	 */
	public static boolean isPrimary(String lawId) {
		if (lawId == null) return false;
		// An explicit choice always wins, even when that law has no points.
		if (primaryDao != null && !primaryDao.isEmpty()) return primaryDao.equals(lawId);
		return lawId.equals(dominantLawId());
	}

	/**
	 * The player's dominant law — the id with the most comprehension points — or {@code null} if
	 * none has been comprehended. Used as a fallback when no main cultivation law has been chosen
	 * yet (see {@link #isPrimary}).
	 */
	public static String dominantLawId() {
		String best = null;
		// Starting at 0 with a strict > skips zero or negative totals. On a tie the first id in
		// insertion order stays, so {a:5, b:5} gives a.
		int bestPts = 0;
		for (Map.Entry<String, Integer> e : lawComprehension.entrySet()) {
			if (e.getValue() != null && e.getValue() > bestPts) {
				bestPts = e.getValue();
				best = e.getKey();
			}
		}
		return best;
	}

	/**
	 * A law's effective display depth — derived from its comprehension points, capped by the
	 * player's realm tier and, for non-primary laws, by {@link LawDepth#DOMAIN}.
	 */
	public static LawDepth effectiveDepth(String lawId) {
		LawDepth byPoints = LawDepth.fromPoints(lawPoints(lawId));
		LawDepth byRealm = LawDepth.cappedByRealm(realmTier());
		// Taking the lower cap by ordinal relies on LawDepth being declared from shallowest to
		// deepest.
		LawDepth depth = byPoints.ordinal() <= byRealm.ordinal() ? byPoints : byRealm;
		if (!isPrimary(lawId) && depth.ordinal() > LawDepth.DOMAIN.ordinal()) {
			depth = LawDepth.DOMAIN;
		}
		return depth;
	}

	/** Major realm tier of the player's cached realm (for the depth cap); 0 when unknown. */
	public static int realmTier() {
		CultivationRealm realm = CultivationClientState.getRealm();
		// Negative tiers are clamped to 0.
		return realm == null ? 0 : Math.max(0, realm.getMajorTier());
	}

	public static boolean isComplete(String objectiveId) {
		return completedObjectives.contains(objectiveId);
	}

	public static boolean hasInsight(String insightId) {
		return daoInsights.contains(insightId);
	}

	/** The cached collected-insight set (live reference — do not mutate). */
	public static Set<String> getDaoInsights() {
		return daoInsights;
	}
}
