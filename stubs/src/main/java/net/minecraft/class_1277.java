package net.minecraft;

/** Stand-in for Minecraft's SimpleInventory (inventory/SimpleInventory): a fixed list of stacks. */
public class class_1277 implements class_1263 {
    private final int size;
    public final class_2371<class_1799> field_5828; // heldStacks

    public class_1277(int size) { this.size = size; this.field_5828 = class_2371.method_10213(size, class_1799.field_8037); }
    @Override public int method_5439() { return size; } // size
    @Override public boolean method_5442() { for (class_1799 s : field_5828) if (!s.method_7960()) return false; return true; } // isEmpty
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < size ? field_5828.get(slot) : class_1799.field_8037; } // getStack
    @Override public class_1799 method_5434(int slot, int amount) { class_1799 s = class_1262.method_5430(field_5828, slot, amount); if (!s.method_7960()) method_5431(); return s; } // removeStack
    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(field_5828, slot); } // removeStack
    /**
     * markDirty here is the interface's empty default, so a change tells no one, unlike
     * Minecraft's SimpleInventory, which calls each of its listeners.
     */
    @Override public void method_5447(int slot, class_1799 stack) { field_5828.set(slot, stack); if (!stack.method_7960() && stack.method_7947() > method_5444()) stack.method_7939(method_5444()); method_5431(); } // setStack
    @Override public boolean method_5443(class_1657 player) { return true; } // canPlayerUse
    @Override public void method_5448() { field_5828.clear(); method_5431(); } // clear
}
