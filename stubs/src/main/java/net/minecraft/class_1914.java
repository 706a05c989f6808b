package net.minecraft;

/** Stand-in for Minecraft's TradeOffer (village/TradeOffer). */
public class class_1914 {
    private final class_9306 firstBuyItem;
    private final class_1799 sellItem;
    /**
     * These are only stored: this stub counts no uses, unlike Minecraft's TradeOffer.
     */
    private final int maxUses, merchantExperience;
    private final float priceMultiplier;

    public class_1914(class_9306 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this.firstBuyItem = firstBuyItem; this.sellItem = sellItem; this.maxUses = maxUses; this.merchantExperience = merchantExperience; this.priceMultiplier = priceMultiplier;
    }
    public class_9306 method_57556() { return firstBuyItem; } // getFirstBuyItem
    public class_1799 method_8250() { return sellItem; } // getSellItem
}
