/*
 * Holds the latest list of domain entries for client code to read. set replaces the whole list in
 * one write, and get returns that same list.
 */
package peltavex.immortality.client.weapon;

import java.util.List;

import peltavex.immortality.network.SwordDomainSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Latest sword-domain snapshot received from the server. */
@Environment(EnvType.CLIENT)
public final class SwordDomainClientState {
    private SwordDomainClientState() {
    }

    private static volatile List<SwordDomainSyncPayload.Entry> domains = List.of();

    public static void set(List<SwordDomainSyncPayload.Entry> entries) {
        // Null becomes an empty list, and other input is copied to an unmodifiable list, so later
        // changes by the caller do not show here.
        domains = entries == null ? List.of() : List.copyOf(entries);
    }

    public static List<SwordDomainSyncPayload.Entry> get() {
        return domains;
    }
}
