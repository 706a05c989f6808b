package net.fabricmc.fabric.api.object.builder.v1.trade;

import net.minecraft.class_3853;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/** Stand-in for Fabric API's TradeOfferHelper (wandering-trader offer factories by level, in a public map). */
public final class TradeOfferHelper {
    public static final Map<Integer, List<class_3853.class_1652>> WANDERING_TRADER_OFFERS = new TreeMap<>();

    private TradeOfferHelper() {}

    public static void registerWanderingTraderOffers(int level, Consumer<List<class_3853.class_1652>> factories) {
        factories.accept(WANDERING_TRADER_OFFERS.computeIfAbsent(level, l -> new ArrayList<>()));
    }
}
