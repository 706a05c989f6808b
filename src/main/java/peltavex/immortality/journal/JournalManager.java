package peltavex.immortality.journal;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import peltavex.immortality.advancement.ModAdvancements;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawComprehension;
import peltavex.immortality.dao.LawDepth;
import peltavex.immortality.item.PillItem;
import peltavex.immortality.network.JournalSyncPayload;
import peltavex.immortality.sect.SectService;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Maintains the per-player progression journal.
 *
 * <p>Most objectives are <b>derived</b> — {@link #refresh} re-checks them
 * against the player's cultivation / sect / inventory state and completes
 * any that are satisfied.
 *
 * <p>{@link CultivationData#addCompletedObjective} only adds an objective
 * once, so repeated completions are silent. {@link #markComplete} is the
 * event-driven entry point for objectives that no persisted state can infer.
 */
public final class JournalManager {

    private JournalManager() {}

    /**
     * Marks an objective complete (no-op if already done). Used for events
     * that no persisted state can detect.
     */
    public static void markComplete(class_3222 player, JournalObjective objective) {
        CultivationData data = CultivationManager.get(player);
        // The boolean result gates everything after it, so a repeat completion grants, announces
        // and syncs nothing.
        if (data.addCompletedObjective(objective.id)) {
            announce(player, objective);
            ModAdvancements.grantForObjective(player, objective.id);
            sync(player, data);
        }
    }

    /**
     * Re-derives every state-based objective from the player's current
     * data and completes any that are now satisfied. Syncs only when
     * something changed.
     *
     * @param announce true to chat/sound each newly-satisfied objective;
     *                 false to complete them silently.
     */
    public static void refresh(class_3222 player, boolean announce) {
        CultivationData data = CultivationManager.get(player);
        boolean changed = false;

        // Uses |= rather than ||, so every objective is still checked after one has changed.
        changed |= tryDerive(player, data, JournalObjective.AWAKEN_ROOTS,
            data.isRootsAwakened(), announce);
        // The realm checks compare ordinals, so they depend on the declaration order of
        // CultivationRealm.
        int realmOrdinal = data.getRealm().ordinal();
        changed |= tryDerive(player, data, JournalObjective.FOUNDATION,
            realmOrdinal >= CultivationRealm.FOUNDATION.ordinal(), announce);
        changed |= tryDerive(player, data, JournalObjective.NASCENT_SOUL,
            realmOrdinal >= CultivationRealm.NASCENT_SOUL.ordinal(), announce);
        changed |= tryDerive(player, data, JournalObjective.TRUE_IMMORTAL,
            realmOrdinal >= CultivationRealm.TRUE_IMMORTAL.ordinal(), announce);
        changed |= tryDerive(player, data, JournalObjective.FIRST_DAO,
            !data.getDaoInsights().isEmpty(), announce);
        changed |= tryDerive(player, data, JournalObjective.LAW_GLIMPSE,
            anyLawAtDepth(data, LawDepth.GLIMPSE), announce);
        changed |= tryDerive(player, data, JournalObjective.LAW_INSIGHT,
            anyLawAtDepth(data, LawDepth.INSIGHT), announce);
        // A null or empty primary both mean that none is chosen.
        String primary = data.getPrimaryDao();
        changed |= tryDerive(player, data, JournalObjective.PRIMARY_DAO,
            primary != null && !primary.isEmpty(), announce);
        changed |= tryDerive(player, data, JournalObjective.LAW_DOMAIN,
            anyLawAtDepth(data, LawDepth.DOMAIN), announce);
        changed |= tryDerive(player, data, JournalObjective.LAW_ORIGIN,
            anyLawAtDepth(data, LawDepth.ORIGIN), announce);
        // Satisfied by holding any PillItem, however it was obtained.
        changed |= tryDerive(player, data, JournalObjective.FIRST_PILL,
            holdsPill(player), announce);
        changed |= tryDerive(player, data, JournalObjective.FOUND_SECT,
            SectService.getSectOf(player) != null, announce);

        // A single sync per refresh, however many objectives completed.
        if (changed) sync(player, data);
    }

    /** True if the player has comprehended any Law to at least {@code target}. */
    private static boolean anyLawAtDepth(CultivationData data, LawDepth target) {
        for (Law law : Law.values()) {
            // Any Law counts, LAW_ORIGIN included. The check relies on LawDepth ordinals rising
            // with depth.
            if (LawComprehension.effectiveDepth(data, law).ordinal() >= target.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the player's full journal state (completed objectives + Dao
     * insights + Law comprehension + primary Dao) to their client.
     */
    public static void sync(class_3222 player, CultivationData data) {
        String primary = data.getPrimaryDao();
        // The payload gets copies, so later changes to the data do not alter it. A null primary is
        // sent as "".
        ServerPlayNetworking.send(player,
            new JournalSyncPayload(
                new ArrayList<>(data.getCompletedObjectives()),
                new ArrayList<>(data.getDaoInsights()),
                new LinkedHashMap<>(data.getLawComprehension()),
                primary == null ? "" : primary));
    }

    /** Convenience overload that re-looks-up the data. */
    public static void sync(class_3222 player) {
        sync(player, CultivationManager.get(player));
    }

    /** Completes {@code objective} if its condition holds and it isn't done yet. */
    private static boolean tryDerive(class_3222 player, CultivationData data,
                                     JournalObjective objective, boolean condition, boolean announce) {
        // The advancement is granted even when announce is false; announce only silences the chat
        // line and sound.
        if (condition && !data.hasCompletedObjective(objective.id)) {
            data.addCompletedObjective(objective.id);
            ModAdvancements.grantForObjective(player, objective.id);
            if (announce) announce(player, objective);
            return true;
        }
        return false;
    }

    /** True if the player's inventory holds any pill. */
    private static boolean holdsPill(class_3222 player) {
        class_1661 inv = player.method_31548();
        // Every slot from 0 to method_5439() - 1 is scanned, and empty stacks are skipped.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() instanceof PillItem) return true;
        }
        return false;
    }

    private static void announce(class_3222 player, JournalObjective objective) {
        player.method_7353(
            class_2561.method_43470("✦ Journal — ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(objective.title).method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470(" complete").method_27692(class_124.field_1060)),
            false);
        // The chat line is always sent; the sound plays only when the world is a class_3218.
        if (player.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, player.method_24515(),
                class_3417.field_15195, class_3419.field_15248, 0.5f, 1.4f);
        }
    }
}
