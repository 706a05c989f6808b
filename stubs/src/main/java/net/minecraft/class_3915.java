package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerFactory (screen/ScreenHandlerFactory). */
@FunctionalInterface
public interface class_3915 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
