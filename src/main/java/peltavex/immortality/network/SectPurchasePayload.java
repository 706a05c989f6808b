/*
 * Carries one offerId string from client to server when a player buys from the sect shop. CODEC
 * encodes that single field with class_9135.field_48554, and ID names the channel that
 * SectNetworking registers and routes to handlePurchase.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S: player clicked buy on one SectShopOffer; the server re-validates and deducts CP. */
public record SectPurchasePayload(String offerId) implements class_8710 {
    public static final class_8710.class_9154<SectPurchasePayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_purchase"));
    public static final class_9139<class_9129, SectPurchasePayload> CODEC =
        class_9139.method_56434(class_9135.field_48554, SectPurchasePayload::offerId, SectPurchasePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
