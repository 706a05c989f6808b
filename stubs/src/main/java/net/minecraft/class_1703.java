package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ScreenHandler (screen/ScreenHandler): slots, synced properties and the cursor stack. */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211(); // slots
    public final int field_7763; // syncId
    private final class_3917<?> type;
    private final List<class_3913> properties = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) { this.type = type; this.field_7763 = syncId; }
    public class_3917<?> method_17358() { return type; } // getType
    public abstract boolean method_7597(class_1657 player); // canUse
    public abstract class_1799 method_7601(class_1657 player, int slot); // quickMove
    protected class_1735 method_7621(class_1735 slot) { slot.field_7874 = field_7761.size(); field_7761.add(slot); return slot; } // addSlot
    /**
     * Properties are only stored in this stub; Minecraft syncs them to the client.
     */
    protected void method_17360(class_3913 delegate) { properties.add(delegate); } // addProperties
    protected static void method_17359(class_1263 inventory, int expectedSize) { // checkSize
        if (inventory.method_5439() < expectedSize) throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
    }

    /** A click: QUICK_MOVE shift-moves the slot; PICKUP swaps, merges or picks up between the slot and the cursor. */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) { // onSlotClick
        // Out-of-range indices, the outside-window index included, do nothing here; Minecraft
        // drops the cursor stack on an outside click.
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        // Calls quickMove once; Minecraft repeats it while the slot still holds the same item as
        // the moved stack.
        if (action == class_1713.field_7794) { method_7601(player, slotIndex); return; }
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (!inSlot.method_7960() && slot.method_7674(player)) cursorStack = slot.method_7671(button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2);
        } else if (slot.method_7680(cursorStack)) {
            if (inSlot.method_7960()) slot.method_53512(cursorStack.method_7971(button == 0 ? cursorStack.method_7947() : 1));
            else if (class_1799.method_31577(inSlot, cursorStack)) {
                int n = Math.min(button == 0 ? cursorStack.method_7947() : 1, slot.method_7676(inSlot) - inSlot.method_7947());
                if (n > 0) { inSlot.method_7933(n); cursorStack.method_7934(n); slot.method_7668(); }
            } else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                slot.method_53512(cursorStack);
                cursorStack = inSlot;
            }
        }
    }

    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) { // insertItem
        boolean inserted = false;
        int i = fromLast ? endIndex - 1 : startIndex;
        if (stack.method_7946()) {
            while (!stack.method_7960() && (fromLast ? i >= startIndex : i < endIndex)) {
                class_1735 slot = field_7761.get(i);
                class_1799 s = slot.method_7677();
                if (!s.method_7960() && class_1799.method_31577(stack, s)) {
                    int total = s.method_7947() + stack.method_7947();
                    int max = slot.method_7676(s);
                    if (total <= max) { stack.method_7939(0); s.method_7939(total); slot.method_7668(); inserted = true; }
                    else if (s.method_7947() < max) { stack.method_7934(max - s.method_7947()); s.method_7939(max); slot.method_7668(); inserted = true; }
                }
                i += fromLast ? -1 : 1;
            }
        }
        if (!stack.method_7960()) {
            i = fromLast ? endIndex - 1 : startIndex;
            while (fromLast ? i >= startIndex : i < endIndex) {
                class_1735 slot = field_7761.get(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
                    inserted = true;
                    break;
                }
                i += fromLast ? -1 : 1;
            }
        }
        return inserted;
    }
}
