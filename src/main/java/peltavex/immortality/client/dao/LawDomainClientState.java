package peltavex.immortality.client.dao;

import java.util.List;

import peltavex.immortality.network.LawDomainSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side cache of the active Law domains (from {@link LawDomainSyncPayload}). The list is REPLACED
 *  on every sync (a zone the server no longer reports is simply gone). Volatile-reference swap, like the
 *  other client states — no lock. */
@Environment(EnvType.CLIENT)
public final class LawDomainClientState {

    private static volatile List<LawDomainSyncPayload.Entry> domains = List.of();

    private LawDomainClientState() {}

    public static void set(List<LawDomainSyncPayload.Entry> entries) {
        // Copied so later changes to the caller's list don't show here. Null becomes empty, but a
        // null element makes List.copyOf throw.
        domains = entries == null ? List.of() : List.copyOf(entries);
    }

    public static List<LawDomainSyncPayload.Entry> get() {
        // The returned list is unmodifiable.
        return domains;
    }
}
