package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;

/** Stand-in for Minecraft's WanderingTraderEntity (entity/passive/WanderingTraderEntity): offers from the registered wandering-trader trades. */
public class class_3989 extends class_3988 {
    public class_3989(class_1299<? extends class_3989> type, class_1937 world) { super(type, world); }

    /** As the host's trader: five offers from the level-1 trades, one from the level-2 (rare) trades. */
    @Override protected void method_7237() { // fillRecipes
        fill(TradeOfferHelper.WANDERING_TRADER_OFFERS.getOrDefault(1, List.of()), 5);
        fill(TradeOfferHelper.WANDERING_TRADER_OFFERS.getOrDefault(2, List.of()), 1);
    }

    private void fill(List<class_3853.class_1652> factories, int count) {
        List<class_3853.class_1652> left = new ArrayList<>(factories);
        for (int i = 0; i < count && !left.isEmpty(); i++) {
            class_1914 offer = left.remove(method_59922().method_43048(left.size())).method_7246(this, method_59922());
            if (offer != null) method_8264().add(offer);
        }
    }
}
