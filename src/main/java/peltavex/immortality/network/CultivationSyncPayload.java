/*
 * Packs a full snapshot of a player's cultivation state into one payload. It covers realm and
 * substage ordinals, xp bounds, qi and sense pools with their multipliers, several flags, five
 * root values, age, lifespan, karma and pill toxicity. encode writes all 29 components in record
 * order, and decode passes its reads straight into the constructor in that same order, so the two
 * must stay aligned field by field.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CultivationSyncPayload(int realmOrdinal, int substageOrdinal, double xp, double maxXp, double stageMinXp, double qi, double maxQi, double sense, double maxSense, double qiCurrentMultiplier, double qiFutureMultiplier, double senseCurrentMultiplier, double senseFutureMultiplier, double cultivationSpeedMultiplier, double breakthroughBonus, boolean meditating, boolean breakthroughReady, double flightSpeedRatio, boolean rootsAwakened, int rootMetal, int rootWood, int rootWater, int rootFire, int rootEarth, boolean xpBuffActive, double ageYears, double maxLifespanYears, double karma, double pillToxicity) implements class_8710 {
    public static final class_8710.class_9154<CultivationSyncPayload> ID = new class_8710.class_9154(class_2960.method_60655("journey-to-immortality", "cultivation_sync"));
    public static final class_9139<class_9129, CultivationSyncPayload> CODEC = class_9139.method_56438(CultivationSyncPayload::encode, CultivationSyncPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static CultivationSyncPayload decode(class_9129 buffer) {
        // Constructor arguments are evaluated left to right, so read number n fills component n.
        // Adding a field means inserting a read here and a write in encode at the same index;
        // otherwise every value after it shifts and is misread.
        return new CultivationSyncPayload(buffer.method_10816(), buffer.method_10816(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readBoolean(), buffer.readBoolean(), buffer.readDouble(), buffer.readBoolean(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(), buffer.readBoolean(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    private static void encode(CultivationSyncPayload payload, class_9129 buffer) {
        // The ordinals and the five root values are sent as var-ints, so values from 0 to 127 take
        // one byte each. Every fractional value is sent as an eight-byte double.
        buffer.method_10804(payload.realmOrdinal());
        buffer.method_10804(payload.substageOrdinal());
        buffer.method_52940(payload.xp());
        buffer.method_52940(payload.maxXp());
        buffer.method_52940(payload.stageMinXp());
        buffer.method_52940(payload.qi());
        buffer.method_52940(payload.maxQi());
        buffer.method_52940(payload.sense());
        buffer.method_52940(payload.maxSense());
        buffer.method_52940(payload.qiCurrentMultiplier());
        buffer.method_52940(payload.qiFutureMultiplier());
        buffer.method_52940(payload.senseCurrentMultiplier());
        buffer.method_52940(payload.senseFutureMultiplier());
        buffer.method_52940(payload.cultivationSpeedMultiplier());
        buffer.method_52940(payload.breakthroughBonus());
        // Booleans are mixed in among the doubles rather than grouped. The order runs meditating,
        // breakthroughReady, then the flightSpeedRatio double, then rootsAwakened, and decode
        // follows exactly that sequence.
        buffer.method_52964(payload.meditating());
        buffer.method_52964(payload.breakthroughReady());
        buffer.method_52940(payload.flightSpeedRatio());
        buffer.method_52964(payload.rootsAwakened());
        // Roots go out as metal, wood, water, fire, earth; decode reads five var-ints in that
        // order into the matching components.
        buffer.method_10804(payload.rootMetal());
        buffer.method_10804(payload.rootWood());
        buffer.method_10804(payload.rootWater());
        buffer.method_10804(payload.rootFire());
        buffer.method_10804(payload.rootEarth());
        buffer.method_52964(payload.xpBuffActive());
        // The four trailing doubles (age, max lifespan, karma, pill toxicity) come after
        // xpBuffActive and must stay last on both sides.
        buffer.method_52940(payload.ageYears());
        buffer.method_52940(payload.maxLifespanYears());
        buffer.method_52940(payload.karma());
        buffer.method_52940(payload.pillToxicity());
    }
}
