/*
 * Runs a five-slot furnace that turns three ingredient stacks into pills. serverTick reads the
 * ingredient slots, asks AlchemyRecipes for a match, lights fuel from FUEL_TIMES, advances
 * cookTime and calls finishRecipe, which consumes the ingredients and hands a rolled pill to
 * produce. The four counters cookTime, totalCookTime, fuelTime and totalFuelTime are shared with
 * the screen through propertyDelegate and saved to NBT. Automation reaches the slots by side: the
 * top face feeds ingredients, other sides take fuel, and the bottom face extracts output.
 */
package peltavex.immortality.alchemy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import peltavex.immortality.item.PillItem;
import peltavex.immortality.registry.ModBlockEntities;

import net.minecraft.class_1262;
import net.minecraft.class_1278;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * The Spirit Furnace — inventory + auto alchemy logic.
 *
 * Layout:
 *  0,1,2 = ingredient slots
 *  3     = fuel slot
 *  4     = output slot
 *
 * Each tick on the server we check for a matching {@link AlchemyRecipe}; if
 * found and there's fuel burning we advance a cook timer, roll success/quality
 * on completion, consume ingredients, and push the pill into the output slot.
 */
public class SpiritFurnaceBlockEntity extends class_2586 implements class_1278, class_3908 {
    public static final int INGREDIENT_SLOT_COUNT = 3;
    public static final int FUEL_SLOT = 3;
    public static final int OUTPUT_SLOT = 4;
    public static final int TOTAL_SLOTS = 5;

    /**
     * These arrays are chosen by side in method_5494; method_5492 and method_5493 then limit what
     * each slot accepts or gives up.
     */
    private static final int[] TOP_SLOTS = new int[] {0, 1, 2};
    private static final int[] BOTTOM_SLOTS = new int[] {OUTPUT_SLOT};
    private static final int[] SIDE_SLOTS = new int[] {FUEL_SLOT};

    // Burn times (ticks). Anything not listed is 0.
    private static final Map<class_1792, Integer> FUEL_TIMES = new HashMap<>();
    static {
        FUEL_TIMES.put(class_1802.field_8713, 1600);
        FUEL_TIMES.put(class_1802.field_8665, 1600);
        FUEL_TIMES.put(class_1802.field_8797, 16000);
        FUEL_TIMES.put(class_1802.field_8894, 2400);
        FUEL_TIMES.put(class_1802.field_8187, 20000);
        FUEL_TIMES.put(class_1802.field_8183, 1200);
    }

    /**
     * Slot contents, indexed by the slot constants; an empty slot holds the shared empty stack,
     * not null.
     */
    private final class_2371<class_1799> items = class_2371.method_10213(TOTAL_SLOTS, class_1799.field_8037);
    private final Random random = new Random();

    /**
     * Progress toward totalCookTime. It resets to 0 when no recipe matches or the output has no
     * room, and drops by 2 per tick while unfueled.
     */
    private int cookTime;
    private int totalCookTime;
    /**
     * Remaining burn ticks of the current fuel item, and isBurning is just fuelTime > 0;
     * totalFuelTime keeps that item's full burn time for display through propertyDelegate.
     */
    private int fuelTime;
    private int totalFuelTime;

    /**
     * Exposes the four counters by index 0 to 3 (cook, cook total, fuel, fuel total) so the screen
     * handler can sync them. Unknown indices read as 0, and writes to them are ignored.
     */
    private final class_3913 propertyDelegate = new class_3913() {
        @Override
        public int method_17390(int index) {
            return switch (index) {
                case 0 -> cookTime;
                case 1 -> totalCookTime;
                case 2 -> fuelTime;
                case 3 -> totalFuelTime;
                default -> 0;
            };
        }

        @Override
        public void method_17391(int index, int value) {
            switch (index) {
                case 0 -> cookTime = value;
                case 1 -> totalCookTime = value;
                case 2 -> fuelTime = value;
                case 3 -> totalFuelTime = value;
                default -> {
                }
            }
        }

        @Override
        public int method_17389() {
            // Must match the four-entry property array that the client-side screen handler
            // constructor creates.
            return 4;
        }
    };

    public SpiritFurnaceBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SPIRIT_FURNACE, pos, state);
    }

    public class_3913 getPropertyDelegate() {
        return propertyDelegate;
    }

    // --- Server tick -------------------------------------------------------

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, SpiritFurnaceBlockEntity be) {
        // Captured before this tick's changes, so the LIT block state is rewritten only when
        // burning actually switches on or off.
        boolean wasLit = be.isBurning();
        boolean dirty = false;

        // Decrement active fuel.
        if (be.isBurning()) {
            // Fuel burns down on every lit tick, even with no recipe or a full output, so the rest
            // of the current item still runs out.
            be.fuelTime--;
        }

        List<class_1799> ingredientStacks = be.ingredientStacks();
        Optional<AlchemyRecipe> recipeOpt = AlchemyRecipes.findMatching(ingredientStacks);
        class_1799 outputSlot = be.items.get(OUTPUT_SLOT);
        // Only the count is checked, not whether the pill would match the stack already there;
        // produce handles a mismatch by dropping the pill.
        boolean canOutput = outputSlot.method_7960()
                || outputSlot.method_7947() < outputSlot.method_7914();

        if (recipeOpt.isPresent() && canOutput) {
            AlchemyRecipe recipe = recipeOpt.get();
            // Refreshed every tick from the matched recipe, so swapping to ingredients for another
            // recipe changes the target but keeps cookTime.
            be.totalCookTime = recipe.getCookTimeTicks();

            // Need fuel to make cooking progress.
            if (!be.isBurning() && be.canConsumeFuel()) {
                class_1799 fuel = be.items.get(FUEL_SLOT);
                int burnTime = FUEL_TIMES.getOrDefault(fuel.method_7909(), 0);
                if (burnTime > 0) {
                    be.fuelTime = burnTime;
                    be.totalFuelTime = burnTime;
                    if (!fuel.method_7960()) {
                        // Leave the recipe remainder (e.g. an empty bucket) behind once the fuel is used up.
                        class_1792 remainder = fuel.method_7909().method_7858();
                        fuel.method_7934(1);
                        if (fuel.method_7960() && remainder != null) {
                            be.items.set(FUEL_SLOT, new class_1799(remainder));
                        }
                    }
                    dirty = true;
                }
            }

            // Checked after lighting, so the tick that lights new fuel already counts toward
            // progress. For a 200-tick recipe, cookTime goes 1, 2, ... 200, and the pill is made
            // on the 200th burning tick.
            if (be.isBurning()) {
                be.cookTime++;
                if (be.cookTime >= be.totalCookTime) {
                    be.finishRecipe(recipe);
                    be.cookTime = 0;
                    dirty = true;
                }
            } else {
                // Not enough fuel; decay progress slowly so partial cooks don't fully reset.
                be.cookTime = Math.max(0, be.cookTime - 2);
            }
        } else {
            // A missing match or a full output discards progress at once, unlike the slow decay
            // used for missing fuel.
            be.cookTime = 0;
        }

        boolean nowLit = be.isBurning();
        if (wasLit != nowLit) {
            class_2680 newState = state.method_11657(SpiritFurnaceBlock.LIT, nowLit);
            // Flag 3 updates neighbours and sends the change to clients.
            world.method_8652(pos, newState, 3);
            dirty = true;
        }

        if (dirty) {
            // A save is requested only when fuel is lit, a recipe finishes or LIT changes;
            // ordinary cook and burn ticks leave the entity unmarked.
            method_31663(world, pos, state);
        }
    }

    /**
     * Returns the live stacks of slots 0 to 2 in order, the same objects held in items, so the
     * matcher sees the current inventory.
     */
    private List<class_1799> ingredientStacks() {
        List<class_1799> list = new ArrayList<>(INGREDIENT_SLOT_COUNT);
        for (int i = 0; i < INGREDIENT_SLOT_COUNT; i++) {
            list.add(items.get(i));
        }
        return list;
    }

    /**
     * True only for a non-empty stack of an item listed in FUEL_TIMES.
     */
    private boolean canConsumeFuel() {
        class_1799 fuel = items.get(FUEL_SLOT);
        return !fuel.method_7960() && FUEL_TIMES.containsKey(fuel.method_7909());
    }

    private void finishRecipe(AlchemyRecipe recipe) {
        // Ingredients are used before the roll, so a failed attempt still costs them.
        recipe.consumeIngredients(this, 0, INGREDIENT_SLOT_COUNT);
        boolean success = random.nextDouble() < recipe.getSuccessChance();
        // With a success chance of 0.8, 20% of attempts fail; a quarter of those (5% overall)
        // still yield a CRUDE pill, and 15% yield nothing.
        if (!success) {
            // On failure we drop a small "crude" pill sometimes, else nothing.
            if (random.nextDouble() < 0.25) {
                produce(recipe.getResultPill(), PillQuality.CRUDE);
            }
            return;
        }
        PillQuality quality = PillQuality.roll(random);
        produce(recipe.getResultPill(), quality);
    }

    /**
     * Adds one pill. It fills an empty output slot, or grows a matching stack by one while that
     * stack is under its max count; otherwise it spawns the pill as an item entity centred one
     * block above the furnace.
     */
    private void produce(class_1792 pillItem, PillQuality quality) {
        class_1799 pill = PillItem.withQuality(pillItem, quality);
        class_1799 current = items.get(OUTPUT_SLOT);
        if (current.method_7960()) {
            items.set(OUTPUT_SLOT, pill);
        } else if (class_1799.method_31577(current, pill)
                && current.method_7947() < current.method_7914()) {
            current.method_7933(1);
        } else if (field_11863 != null) {
            // Output slot is full/mismatched — drop to world so nothing is lost.
            class_1542 drop = new class_1542(field_11863,
                    field_11867.method_10263() + 0.5, field_11867.method_10264() + 1.0, field_11867.method_10260() + 0.5, pill);
            field_11863.method_8649(drop);
        }
    }

    public boolean isBurning() {
        return fuelTime > 0;
    }

    // --- NBT + inventory ---------------------------------------------------

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        class_1262.method_5426(nbt, items, registryLookup);
        nbt.method_10569("cookTime", cookTime);
        nbt.method_10569("totalCookTime", totalCookTime);
        nbt.method_10569("fuelTime", fuelTime);
        nbt.method_10569("totalFuelTime", totalFuelTime);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        // Cleared first because the slot reader only fills slots present in the tag; counter keys
        // missing from the tag read as 0.
        items.clear();
        class_1262.method_5429(nbt, items, registryLookup);
        cookTime = nbt.method_10550("cookTime");
        totalCookTime = nbt.method_10550("totalCookTime");
        fuelTime = nbt.method_10550("fuelTime");
        totalFuelTime = nbt.method_10550("totalFuelTime");
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    public boolean method_5442() {
        for (class_1799 s : items) {
            if (!s.method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Splits off up to amount items, and marks the entity dirty only when something was
        // actually taken.
        class_1799 result = class_1262.method_5430(items, slot, amount);
        if (!result.method_7960()) {
            method_5431();
        }
        return result;
    }

    @Override
    public class_1799 method_5441(int slot) {
        return class_1262.method_5428(items, slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
        // The same stack object is stored and then clamped, so an oversized stack is cut to the
        // inventory's per-stack limit inside the slot.
        if (stack.method_7947() > method_5444()) {
            stack.method_7939(method_5444());
        }
        method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Refuses use once this block entity is no longer the one at its position, such as after
        // the block is replaced. Otherwise it allows use within 8 blocks, since 64 is a squared
        // distance.
        if (field_11863 == null || field_11863.method_8321(field_11867) != this) {
            return false;
        }
        return player.method_5649(field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5) <= 64.0;
    }

    @Override
    public void method_5448() {
        items.clear();
    }

    @Override
    public int[] method_5494(class_2350 side) {
        // The bottom face extracts output, the top inserts ingredients, and every horizontal side
        // reaches fuel.
        if (side == class_2350.field_11033) {
            return BOTTOM_SLOTS;
        }
        if (side == class_2350.field_11036) {
            return TOP_SLOTS;
        }
        return SIDE_SLOTS;
    }

    @Override
    public boolean method_5492(int slot, class_1799 stack, @Nullable class_2350 dir) {
        // Automation may put only listed fuel into the fuel slot and anything into slots 0 to 2;
        // recipe matching is left to the tick.
        if (slot == OUTPUT_SLOT) {
            return false;
        }
        if (slot == FUEL_SLOT) {
            return FUEL_TIMES.containsKey(stack.method_7909());
        }
        return slot < INGREDIENT_SLOT_COUNT;
    }

    @Override
    public boolean method_5493(int slot, class_1799 stack, class_2350 dir) {
        return slot == OUTPUT_SLOT;
    }

    // --- NamedScreenHandlerFactory ----------------------------------------

    @Override
    public class_2561 method_5476() {
        // Translation key for the screen title.
        return class_2561.method_43471("block.journey-to-immortality.spirit_furnace");
    }

    @Nullable
    @Override
    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
        return new SpiritFurnaceScreenHandler(syncId, inv, this, propertyDelegate);
    }

    // --- Helpers -----------------------------------------------------------

    public static int getFuelTime(class_1799 stack) {
        // Returns the burn ticks for the stack's item, or 0 for any unlisted item; the screen
        // handler treats a positive result as fuel.
        return FUEL_TIMES.getOrDefault(stack.method_7909(), 0);
    }

    /**
     * Register a fuel item at runtime so it can be burned in the Spirit Furnace.
     */
    public static void addFuel(class_1792 item, int burnTicks) {
        // Null items and non-positive times are ignored, and registering an item already listed
        // replaces its burn time.
        if (item != null && burnTicks > 0) {
            FUEL_TIMES.put(item, burnTicks);
        }
    }
}
