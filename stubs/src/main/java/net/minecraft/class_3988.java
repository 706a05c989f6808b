package net.minecraft;

/** Stand-in for Minecraft's MerchantEntity (entity/passive/MerchantEntity): its offers, filled when first asked for. */
public abstract class class_3988 extends class_1296 {
    private class_1916 offers;

    protected class_3988(class_1299<? extends class_3988> type, class_1937 world) { super(type, world); }
    public class_1916 method_8264() { // getOffers
        if (offers == null) { offers = new class_1916(); method_7237(); }
        return offers;
    }
    protected abstract void method_7237(); // fillRecipes
}
