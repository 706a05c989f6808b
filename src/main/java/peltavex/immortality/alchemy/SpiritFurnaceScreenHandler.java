/*
 * Builds the Spirit Furnace screen's slot list and synced counters. The two-argument constructor
 * gives the client a plain five-slot inventory and a four-value property array that the server's
 * values are synced into. The four-argument constructor receives the block entity and its
 * propertyDelegate. Slots are added in a fixed order, and method_7601 derives its index ranges
 * from that order.
 */
package peltavex.immortality.alchemy;

import peltavex.immortality.registry.ModScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

/**
 * Synced server-side state container for the Spirit Furnace screen.
 *
 * Slot indices:
 *   0..2 — ingredients
 *   3    — fuel
 *   4    — output (read-only)
 *  5..31 — player inventory
 *  32..40 — player hotbar
 */
public class SpiritFurnaceScreenHandler extends class_1703 {
    public static final int INGREDIENT_SLOTS = SpiritFurnaceBlockEntity.INGREDIENT_SLOT_COUNT;
    public static final int FUEL_SLOT = SpiritFurnaceBlockEntity.FUEL_SLOT;
    public static final int OUTPUT_SLOT = SpiritFurnaceBlockEntity.OUTPUT_SLOT;

    private final class_1263 inventory;
    private final class_3913 propertyDelegate;

    public SpiritFurnaceScreenHandler(int syncId, class_1661 playerInv) {
        this(syncId, playerInv, new class_1277(SpiritFurnaceBlockEntity.TOTAL_SLOTS), new class_3919(4));
    }

    public SpiritFurnaceScreenHandler(int syncId, class_1661 playerInv, class_1263 inventory, class_3913 delegate) {
        super(ModScreenHandlers.SPIRIT_FURNACE, syncId);
        // Rejects an inventory with fewer than TOTAL_SLOTS slots before any slot refers to it.
        method_17359(inventory, SpiritFurnaceBlockEntity.TOTAL_SLOTS);
        this.inventory = inventory;
        this.propertyDelegate = delegate;
        // Notifies the inventory that this player opened it.
        inventory.method_5435(playerInv.field_7546);

        // Ingredient slots (a row along the top).
        this.method_7621(new class_1735(inventory, 0, 25, 17));
        this.method_7621(new class_1735(inventory, 1, 48, 17));
        this.method_7621(new class_1735(inventory, 2, 71, 17));

        // Fuel slot.
        this.method_7621(new class_1735(inventory, FUEL_SLOT, 48, 53) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return SpiritFurnaceBlockEntity.getFuelTime(stack) > 0;
            }
        });

        // Output slot.
        this.method_7621(new class_1735(inventory, OUTPUT_SLOT, 131, 35) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });

        // Player main inventory.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player slots 9 to 35 hold the main inventory; for row 1, col 2 the index is 20,
                // drawn at x 44, y 102.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Player hotbar.
        for (int col = 0; col < 9; ++col) {
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 142));
        }

        // Registers the four counters for syncing; on the client they land in the property array
        // created by the short constructor.
        this.method_17360(delegate);
    }

    // --- property accessors -------------------------------------------------

    public int getCookProgress() {
        // Reports no progress while the cook total is 0, which the delegate holds until the
        // furnace has matched a recipe.
        int total = propertyDelegate.method_17390(1);
        if (total <= 0) {
            return 0;
        }
        return propertyDelegate.method_17390(0);
    }

    public int getCookTotal() {
        return propertyDelegate.method_17390(1);
    }

    public int getFuelTime() {
        return propertyDelegate.method_17390(2);
    }

    public int getTotalFuelTime() {
        return propertyDelegate.method_17390(3);
    }

    public boolean isBurning() {
        return propertyDelegate.method_17390(2) > 0;
    }

    // --- container plumbing -------------------------------------------------

    @Override
    public boolean method_7597(class_1657 player) {
        return inventory.method_5443(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Shift-click handler that returns a copy of the clicked stack as it was before moving, or
        // empty when nothing moved.
        class_1735 slot = this.field_7761.get(index);
        if (slot == null || !slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 original = slot.method_7677();
        class_1799 copy = original.method_7972();
        int blockSlotsEnd = SpiritFurnaceBlockEntity.TOTAL_SLOTS;
        int playerInvEnd = blockSlotsEnd + 27;
        int hotbarEnd = playerInvEnd + 9;

        if (index < blockSlotsEnd) {
            // Furnace slots move into the player's slots, filled from the hotbar end first because
            // of the reverse flag.
            if (!method_7616(original, blockSlotsEnd, hotbarEnd, true)) {
                return class_1799.field_8037;
            }
        } else {
            boolean insertedFuel = false;
            // Fuel from the player tries the fuel slot first; if nothing fits there, it falls
            // through to the ingredient slots, so a full fuel slot sends fuel items into
            // ingredient slots.
            if (SpiritFurnaceBlockEntity.getFuelTime(original) > 0) {
                insertedFuel = method_7616(original, FUEL_SLOT, FUEL_SLOT + 1, false);
            }
            if (!insertedFuel && !method_7616(original, 0, INGREDIENT_SLOTS, false)) {
                return class_1799.field_8037;
            }
        }

        // The source slot is cleared without callbacks when emptied; otherwise it is just marked
        // changed after its count shrank.
        if (original.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }
}
