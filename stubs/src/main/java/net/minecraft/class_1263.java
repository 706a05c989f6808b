package net.minecraft;

/** Stand-in for Minecraft's Inventory (inventory/Inventory). */
public interface class_1263 extends class_3829 {
    int method_5439(); // size
    boolean method_5442(); // isEmpty
    class_1799 method_5438(int slot); // getStack
    class_1799 method_5434(int slot, int amount); // removeStack
    class_1799 method_5441(int slot); // removeStack
    void method_5447(int slot, class_1799 stack); // setStack
    boolean method_5443(class_1657 player); // canPlayerUse
    default void method_5431() { } // markDirty
    default int method_5444() { return 64; } // getMaxCountPerStack
    default void method_5435(class_1657 player) { } // onOpen
    default void method_5432(class_1657 player) { } // onClose
    default boolean method_5437(int slot, class_1799 stack) { return true; } // isValid
    static boolean method_49104(class_2586 be, class_1657 player) { // canPlayerUse
        class_1937 world = be.method_10997();
        class_2338 pos = be.method_11016();
        return world != null && world.method_8321(pos) == be && player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0;
    }
}
