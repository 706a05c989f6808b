/*
 * Sends the seclusion panel figures from server to client as five doubles and one int. The CODEC
 * writes the six components in declaration order, and the reader passes them back positionally to
 * the constructor. Any reordering or added field must therefore be made identically in both
 * lambdas.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务器 → 客户端：闭关面板数据。
 *
 * @param ageYears      当前累计寿元（年）
 * @param capYears      寿元上限
 * @param maxYears      单次最大闭关年数
 * @param fuelPerYear   每年燃料消耗
 * @param ownedFuel     当前拥有的燃料总量
 * @param riskPerYear   每年风险（小数）
 */
public record SeclusionInfoPayload(
        double ageYears,
        double capYears,
        int maxYears,
        double fuelPerYear,
        double ownedFuel,
        double riskPerYear) implements class_8710 {

    public static final class_8710.class_9154<SeclusionInfoPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "seclusion_info"));

    public static final class_9139<class_9129, SeclusionInfoPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        // The write order is ageYears, capYears, maxYears, fuelPerYear, ownedFuel,
                        // riskPerYear. Only maxYears uses the int writer, which matches the single
                        // int read third on decode.
                        buf.method_52940(p.ageYears());
                        buf.method_52940(p.capYears());
                        buf.method_10804(p.maxYears());
                        buf.method_52940(p.fuelPerYear());
                        buf.method_52940(p.ownedFuel());
                        buf.method_52940(p.riskPerYear());
                    },
                    buf -> new SeclusionInfoPayload(
                            buf.readDouble(), buf.readDouble(), buf.method_10816(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
