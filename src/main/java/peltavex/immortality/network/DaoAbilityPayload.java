/*
 * Sends two integers, law and ability, as two var-ints written and read in that order.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DaoAbilityPayload(int law, int ability) implements class_8710 {
    public static final class_8710.class_9154<DaoAbilityPayload> ID = new class_8710.class_9154(
            class_2960.method_60655("journey-to-immortality", "dao_ability")
    );
    public static final class_9139<class_9129, DaoAbilityPayload> CODEC =
            class_9139.method_56438(DaoAbilityPayload::encode, DaoAbilityPayload::decode);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static DaoAbilityPayload decode(class_9129 buf) {
        // The reads run left to right, so the first var-int becomes law and the second ability;
        // swapping the order on either side would swap the values without any error.
        return new DaoAbilityPayload(buf.method_10816(), buf.method_10816());
    }

    private static void encode(DaoAbilityPayload p, class_9129 buf) {
        buf.method_10804(p.law);
        buf.method_10804(p.ability);
    }
}
