/*
 * Registers a Wandering Trader offer factory that picks a random scroll from the
 * condensation-to-foundation band each time it is asked for an offer, and sells it for 18
 * emeralds.
 */
package peltavex.immortality.trade;

import java.util.List;

import peltavex.immortality.loot.ScrollSources;

import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_3853;
import net.minecraft.class_5819;
import net.minecraft.class_9306;

/**
 * Adds a scroll-for-emeralds offer to the Wandering Trader.
 */
public final class ScrollWanderingTraderTrades {
    private ScrollWanderingTraderTrades() {}

    public static void init() {
        // Level 2 offers: one scroll for 18 emeralds, a single use per trader.
        TradeOfferHelper.registerWanderingTraderOffers(2, factories -> factories.add(new ScrollFactory()));
    }

    private static final class ScrollFactory implements class_3853.class_1652 {
        @Override
        public class_1914 method_7246(class_1297 entity, class_5819 random) {
            // The pool is the scroll band from ScrollSources' condensation minimum to its
            // foundation maximum. An empty pool or a null pick makes the factory return null, so
            // no scroll offer is built.
            java.util.List<class_1792> pool = ScrollSources.scrollsForBand(ScrollSources.CONDENSATION_MIN, ScrollSources.FOUNDATION_MAX);
            if (pool.isEmpty()) return null;
            class_1792 scroll = ScrollSources.pickRandom(pool, random);
            if (scroll == null) return null;
            class_1799 payment = new class_1799(class_1802.field_8687, 18);
            class_1799 sold = new class_1799(scroll, 1);
            // The payment is rebuilt from the stack's item and count. The offer gives one use and
            // 1 trader experience, with a 0.05 price multiplier.
            return new class_1914(new class_9306(payment.method_7909(), payment.method_7947()),
                    sold, 1, 1, 0.05F);
        }
    }
}
