package net.minecraft;

/** Stand-in for Minecraft's TradeOffers (village/TradeOffers). */
public class class_3853 {
    public interface class_1652 {
        class_1914 method_7246(class_1297 p0, class_5819 p1); // create
    }
}
