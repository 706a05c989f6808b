/*
 * Keeps the latest realm, substage and subTier of each player, keyed by UUID, for display. apply
 * rebuilds the whole map from a sync payload's entries, turning each ordinal into an enum
 * constant. get reads a single entry. Both methods lock on the class, so a reader never sees a
 * half-rebuilt map.
 */
package peltavex.immortality.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.cultivation.CultivationSubTier;
import peltavex.immortality.cultivation.CultivationSubstage;
import peltavex.immortality.network.PlayerRealmSyncPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Latest realm/substage/subTier label per player. */
@Environment(EnvType.CLIENT)
public final class PlayerRealmClientState {
    @Environment(EnvType.CLIENT)
    public record Label(CultivationRealm realm, CultivationSubstage substage, CultivationSubTier subTier) {
        /**
         * Combined label: the realm name, then the substage when the realm has
         * substages and one is set, then a "- subTier" suffix unless the realm
         * is a prep phase.
         */
        public String formatted() {
            String base = realm.getDisplayName();
            if (realm.hasSubstages() && !substage.isNone()) {
                base = base + " " + substage.getDisplayName();
            }
            // Prep-phase realms show only the realm and any substage, with no subTier suffix.
            if (realm.isPrepPhase()) {
                return base;
            }
            return base + " - " + subTier.getDisplayName();
        }
    }

    private static final Map<UUID, Label> LABELS = new HashMap<>();

    private PlayerRealmClientState() {
    }

    public static synchronized void apply(List<PlayerRealmSyncPayload.Entry> entries) {
        // Each sync is treated as a full snapshot: a player missing from it loses their label, and
        // get then returns null for them.
        LABELS.clear();
        CultivationRealm[] realms = CultivationRealm.values();
        CultivationSubstage[] substages = CultivationSubstage.values();
        CultivationSubTier[] tiers = CultivationSubTier.values();
        for (PlayerRealmSyncPayload.Entry entry : entries) {
            // If any one of the three ordinals is out of range, the whole entry is dropped. For
            // example, realmOrdinal 5 with five realms is skipped instead of throwing an index
            // exception.
            if (entry.realmOrdinal() < 0 || entry.realmOrdinal() >= realms.length
                || entry.substageOrdinal() < 0 || entry.substageOrdinal() >= substages.length
                || entry.subTierOrdinal() < 0 || entry.subTierOrdinal() >= tiers.length) {
                continue;
            }
            // If the same UUID appears twice, the later entry overwrites the earlier one.
            LABELS.put(entry.uuid(), new Label(realms[entry.realmOrdinal()],
                substages[entry.substageOrdinal()], tiers[entry.subTierOrdinal()]));
        }
    }

    public static synchronized Label get(UUID uuid) {
        // Returns null for players never synced or whose entry was skipped.
        return LABELS.get(uuid);
    }
}
