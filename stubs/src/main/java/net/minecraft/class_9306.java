package net.minecraft;

/** Stand-in for Minecraft's TradedItem (village/TradedItem). */
public record class_9306(class_1792 comp_2424, int comp_2425) { // item, count
}
