/*
 * Handles each Sword Nest request from a client: handle dispatches an action code to a storage
 * operation, then sends the player a fresh snapshot of their stored swords and array formation.
 * The stored list comes live from a world-saved SwordNestState on the overworld, so operations
 * edit it in place and then call markDirty so the change is written at the next save. Swords move
 * between the inventory, this list and the array through SwordArrayManager, and carving an
 * inscription charges Qi through CultivationManager.
 */
package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.List;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.network.SwordNestSyncPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Server side of the Sword Nest: every storage action the nest screen
 * sends. Storage lives in {@link SwordNestState}; the equipped array stays
 * on {@link SwordArrayManager}.
 */
public final class SwordNestManager {

    /**
     * Action codes sent by the nest screen; handle treats any value missing from its switch,
     * including ACTION_OPEN, as a plain sync request.
     */
    public static final int ACTION_OPEN = 0;
    public static final int ACTION_DEPOSIT_ALL = 1;
    public static final int ACTION_WITHDRAW = 2;
    public static final int ACTION_EQUIP = 3;
    public static final int ACTION_EQUIP_ALL = 4;
    public static final int ACTION_INSCRIBE = 5;
    public static final int ACTION_ERASE = 6;
    public static final int ACTION_FORMATION = 7;

    /** Carving an inscription costs this fraction of the carver's max Qi. */
    private static final double INSCRIBE_QI_FRACTION = 0.15;

    /**
     * Key for the nest state; nest and markDirty must use the same key to reach the same instance.
     */
    private static final String STATE_KEY = "journey_sword_nest";

    private SwordNestManager() {}

    /** Dispatch one action and push a fresh snapshot back. */
    public static void handle(class_3222 player, int action, int index, int data) {
        switch (action) {
            case ACTION_DEPOSIT_ALL -> depositAll(player);
            case ACTION_WITHDRAW -> withdraw(player, index);
            case ACTION_EQUIP -> equip(player, index);
            case ACTION_EQUIP_ALL -> equipAll(player);
            case ACTION_INSCRIBE -> inscribe(player, index, data);
            case ACTION_ERASE -> erase(player, index, data);
            case ACTION_FORMATION -> SwordArrayManager.setFormation(player, data);
            default -> { /* ACTION_OPEN is just the sync below */ }
        }
        // Runs after every action, even rejected or out-of-range ones, so the client always ends
        // up matching the server's list.
        sync(player);
    }

    // ---- Inscriptions --------------------------------------------------

    private static void inscribe(class_3222 player, int index, int data) {
        List<class_1799> store = nest(player);
        SwordInscription[] all = SwordInscription.values();
        // index selects a stored sword and data is the inscription's position in
        // SwordInscription.values(); anything out of range is ignored silently.
        if (index < 0 || index >= store.size() || data < 0 || data >= all.length) return;
        class_1799 stack = store.get(index);
        SwordInscription ins = all[data];
        // Checks run in a fixed order: inscription already present, then a free slot, then enough
        // Qi, so a refused carve never costs Qi.
        if (SpiritArtifact.hasInscription(stack, ins)) return;
        if (SpiritArtifact.inscriptions(stack).size() >= SpiritArtifact.maxInscriptions(stack)) {
            player.method_7353(class_2561.method_43470("No free inscription slot \u2014"
                    + " raise the blade's grade first.").method_27692(class_124.field_1061), true);
            return;
        }
        CultivationData cdata = CultivationManager.get(player);
        // Cost scales with max Qi, not current Qi: for a max of 400 it is 400 × 0.15 = 60 Qi, and
        // a player holding 59 is refused.
        double cost = CultivationManager.getMaxQiOf(cdata) * INSCRIBE_QI_FRACTION;
        if (cdata.getQi() < cost) {
            player.method_7353(class_2561.method_43470("Not enough Qi to carve the inscription.")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        // Qi is deducted only after addInscription reports success, so a failed carve is free.
        if (!SpiritArtifact.addInscription(stack, ins)) return;
        cdata.setQi(cdata.getQi() - cost);
        CultivationManager.markDirtyAndSync(player);
        markDirty(player);
        sound(player, class_3417.field_15119, 1.0F);
        player.method_7353(class_2561.method_43470("Inscribed " + ins.display + ".")
                .method_27692(class_124.field_1076), true);
    }

    private static void erase(class_3222 player, int index, int data) {
        List<class_1799> store = nest(player);
        SwordInscription[] all = SwordInscription.values();
        if (index < 0 || index >= store.size() || data < 0 || data >= all.length) return;
        // Erasing costs nothing and sends no message; the state is marked dirty only when an
        // inscription was actually removed.
        if (SpiritArtifact.removeInscription(store.get(index), all[data])) {
            markDirty(player);
            sound(player, class_3417.field_16865, 0.9F);
        }
    }

    private static List<class_1799> nest(class_3222 player) {
        // All players' nests live in one state on the overworld whatever dimension the player is
        // in; the getter creates the state through TYPE on first use.
        class_3218 ow = player.method_5682().method_30002();
        SwordNestState state = ow.method_17983()
                .method_17924(SwordNestState.TYPE, STATE_KEY);
        // Returns the live list, not a copy, so callers' edits change the saved data directly.
        return state.nest(player.method_5667());
    }

    private static void markDirty(class_3222 player) {
        class_3218 ow = player.method_5682().method_30002();
        ow.method_17983()
                .method_17924(SwordNestState.TYPE, STATE_KEY).method_80();
    }

    // ---- actions -------------------------------------------------------

    private static void depositAll(class_3222 player) {
        List<class_1799> store = nest(player);
        class_1661 inv = player.method_31548();
        int added = 0;
        // Scanning stops once the nest reaches CAPACITY; any swords left over stay in the
        // inventory.
        for (int i = 0; i < inv.method_5439() && store.size() < SwordNestState.CAPACITY; i++) {
            class_1799 st = inv.method_5438(i);
            if (!(st.method_7909() instanceof class_1829)) continue;
            // Moves one item at a time so every stored entry has a count of one: with 255 stored
            // and a stack of 3, one is added and two remain.
            while (st.method_7947() > 0 && store.size() < SwordNestState.CAPACITY) {
                store.add(st.method_46651(1));
                st.method_7934(1);
                added++;
            }
        }
        if (added == 0) {
            player.method_7353(class_2561.method_43470("No swords in your inventory to store.")
                    .method_27692(class_124.field_1080), true);
            return;
        }
        markDirty(player);
        sound(player, class_3417.field_15206, 1.2F);
        player.method_7353(class_2561.method_43470("Stored " + added + " sword"
                + (added == 1 ? "" : "s") + " in your Sword Nest.")
                .method_27692(class_124.field_1075), true);
    }

    private static void withdraw(class_3222 player, int index) {
        List<class_1799> store = nest(player);
        if (index < 0 || index >= store.size()) return;
        // The sword leaves the nest before the inventory insert; if the insert fails it is dropped
        // at the player instead, so it ends up either in the inventory or on the ground.
        class_1799 stack = store.remove(index);
        markDirty(player);
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
        sound(player, class_3417.field_14883.comp_349(), 1.4F);
    }

    private static void equip(class_3222 player, int index) {
        List<class_1799> store = nest(player);
        if (index < 0 || index >= store.size()) return;
        class_1799 stack = store.get(index);
        // The array receives a one-item copy; the stored entry is removed only when equipStack
        // accepts it, otherwise it stays in the nest.
        if (SwordArrayManager.equipStack(player, stack.method_46651(1))) {
            store.remove(index);
            markDirty(player);
            sound(player, class_3417.field_14606.comp_349(), 1.6F);
        } else {
            player.method_7353(class_2561.method_43470("Your sword array can take no more.")
                    .method_27692(class_124.field_1080), true);
        }
    }

    /** Moves stored swords into the array until it is full or the nest is empty. */
    private static void equipAll(class_3222 player) {
        List<class_1799> store = nest(player);
        int equipped = 0;
        // No increment: each accepted removal shifts the next sword into index i, so the loop
        // always takes the front of the list and ends at the first refusal or when the list
        // empties.
        for (int i = 0; i < store.size(); ) {
            if (SwordArrayManager.equipStack(player, store.get(i).method_46651(1))) {
                store.remove(i);
                equipped++;
            } else {
                break;
            }
        }
        if (equipped > 0) {
            markDirty(player);
            sound(player, class_3417.field_14717.comp_349(), 1.3F);
            player.method_7353(class_2561.method_43470("Sent " + equipped + " sword"
                    + (equipped == 1 ? "" : "s") + " from the nest into your array.")
                    .method_27692(class_124.field_1075), true);
        } else {
            player.method_7353(class_2561.method_43470("Your sword array can take no more"
                    + " (or the nest is empty).").method_27692(class_124.field_1080), true);
        }
    }

    /** Push the current nest + array formation to the owner. */
    public static void sync(class_3222 player) {
        ServerPlayNetworking.send(player, new SwordNestSyncPayload(
                new ArrayList<>(nest(player)), SwordArrayManager.formationOrdinal(player)));
    }

    private static void sound(class_3222 player, class_3414 e, float pitch) {
        // Plays at the player's position with a fixed volume of 0.7; only the pitch varies per
        // action.
        player.method_51469().method_8396(null, player.method_24515(), e,
                class_3419.field_15248, 0.7F, pitch);
    }
}
