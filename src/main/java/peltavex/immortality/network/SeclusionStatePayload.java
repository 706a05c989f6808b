/*
 * Pushes seclusion progress from server to client as one boolean and two doubles, written and read
 * back in the order active, yearsElapsed, yearsTarget.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务器 → 客户端：闭关进度同步。
 *
 * @param active       是否正在闭关
 * @param yearsElapsed 当前已闭关年数（含小数进度）
 * @param yearsTarget  目标年数
 */
public record SeclusionStatePayload(
        boolean active,
        double yearsElapsed,
        double yearsTarget) implements class_8710 {

    public static final class_8710.class_9154<SeclusionStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "journey-to-immortality", "seclusion_state"));

    public static final class_9139<class_9129, SeclusionStatePayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        // Each write pairs with a read on decode: boolean, then double, then
                        // double. The constructor arguments are positional, so swapping the two
                        // doubles would silently exchange elapsed and target.
                        buf.method_52964(p.active());
                        buf.method_52940(p.yearsElapsed());
                        buf.method_52940(p.yearsTarget());
                    },
                    buf -> new SeclusionStatePayload(
                            buf.readBoolean(), buf.readDouble(), buf.readDouble()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
