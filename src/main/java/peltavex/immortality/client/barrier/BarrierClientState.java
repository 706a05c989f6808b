/*
 * Holds the client's copy of the barriers received from sync payloads, plus the radius the player
 * prefers. Each sync replaces the whole list with a newly built one. Both fields are volatile, so
 * a reader on another thread sees either the old list or the new one, never one that is half
 * filled.
 */
package peltavex.immortality.client.barrier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import peltavex.immortality.network.BarrierSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side mirror of the server's barrier list.
 */
@Environment(EnvType.CLIENT)
public final class BarrierClientState {
	@Environment(EnvType.CLIENT)
	public record ClientBarrier(UUID id, UUID owner, double x, double y, double z, double radius, double hp, double maxHp) {
		/** 0..1 fraction of HP remaining. */
		public double hpFraction() {
			// A non-positive maxHp yields 0, and overhealed values are clamped, so 30 of 20 gives
			// 1.0.
			return maxHp <= 0 ? 0 : Math.max(0.0, Math.min(1.0, hp / maxHp));
		}
	}

	private static volatile List<ClientBarrier> barriers = Collections.emptyList();
	/** Preferred barrier radius the player has picked. */
	private static volatile double preferredRadius = 5.0;

	private BarrierClientState() {}

	public static void setBarriers(List<BarrierSyncPayload.Entry> entries) {
		List<ClientBarrier> copy = new ArrayList<>(entries.size());
		for (BarrierSyncPayload.Entry e : entries) {
			copy.add(new ClientBarrier(e.id(), e.owner(), e.x(), e.y(), e.z(), e.radius(), e.hp(), e.maxHp()));
		}
		barriers = copy;
	}

	public static List<ClientBarrier> getBarriers() {
		return barriers;
	}

	public static ClientBarrier findOwnedBy(UUID playerUuid) {
		for (ClientBarrier b : barriers) {
			// Returns the first barrier owned by the player, or null if there is none. Every
			// stored owner must be non-null.
			if (b.owner().equals(playerUuid)) return b;
		}
		return null;
	}

	public static double getPreferredRadius() {
		return preferredRadius;
	}

	public static void setPreferredRadius(double r) {
		preferredRadius = r;
	}
}
