package peltavex.immortality.client.journal;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of which spirit hints (剑灵's sayings) the player has seen.
 */
@Environment(EnvType.CLIENT)
public final class SpiritHintClientState {
	private static final Set<String> seen = new HashSet<>();

	private SpiritHintClientState() {}

	/** Replaces the cached set with a fresh sync. */
	public static void update(Collection<String> seenIds) {
		// Ids missing from the sync are forgotten. A null collection throws after the clear,
		// leaving the set empty.
		seen.clear();
		seen.addAll(seenIds);
	}

	public static boolean hasHeard(String hintId) {
		return seen.contains(hintId);
	}
}
