package peltavex.immortality.client.formation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import peltavex.immortality.network.FormationSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of the formations near the player, filled from
 * {@link peltavex.immortality.network.FormationSyncPayload} entries.
 */
@Environment(EnvType.CLIENT)
public final class FormationClientState {
	/** One nearby formation: type, center position, radius and energy. */
	public record ClientFormation(int type, double x, double y, double z, double radius, float energy) {}

	/**
	 * The whole list is swapped on each sync, so a reader sees either the old list or the new one,
	 * never one half filled.
	 */
	private static volatile List<ClientFormation> formations = Collections.emptyList();

	private FormationClientState() {}

	/** Replaces the cached set with the latest server sync. */
	public static void set(List<FormationSyncPayload.Entry> entries) {
		// A fresh list is built and only then published. Refilling the published list would change
		// it under readers that are iterating it.
		List<ClientFormation> copy = new ArrayList<>(entries.size());
		for (FormationSyncPayload.Entry e : entries) {
			copy.add(new ClientFormation(e.type(), e.x(), e.y(), e.z(), e.radius(), e.energy()));
		}
		formations = copy;
	}

	/** Returns the formations near the player as of the last sync (live reference — do not mutate). */
	public static List<ClientFormation> get() {
		return formations;
	}
}
