package net.minecraft;

/** Stand-in for Minecraft's Slot (screen/slot/Slot): one index of an inventory, at a place on screen. */
public class class_1735 {
    private final int index;
    public final class_1263 field_7871; // inventory
    public int field_7874; // id
    public final int field_7873; // x
    public final int field_7872; // y

    public class_1735(class_1263 inventory, int index, int x, int y) { this.field_7871 = inventory; this.index = index; this.field_7873 = x; this.field_7872 = y; }
    public boolean method_7680(class_1799 stack) { return true; } // canInsert
    public class_1799 method_7677() { return field_7871.method_5438(index); } // getStack
    public boolean method_7681() { return !method_7677().method_7960(); } // hasStack
    public void method_53512(class_1799 stack) { field_7871.method_5447(index, stack); method_7668(); } // setStack
    public void method_7668() { field_7871.method_5431(); } // markDirty
    public int method_7675() { return field_7871.method_5444(); } // getMaxItemCount
    public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.method_7914()); } // getMaxItemCount
    public class_1799 method_7671(int amount) { return field_7871.method_5434(index, amount); } // takeStack
    public boolean method_7674(class_1657 player) { return true; } // canTakeItems
}
