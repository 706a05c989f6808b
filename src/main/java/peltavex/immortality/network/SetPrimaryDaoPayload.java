/*
 * Carries a single law id string for setting the primary dao, encoded by a lambda pair rather than
 * a field codec.
 */
package peltavex.immortality.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Sets the player's primary dao; a null law id is sent as an empty string. */
public record SetPrimaryDaoPayload(String lawId) implements class_8710 {
    public static final class_8710.class_9154<SetPrimaryDaoPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "set_primary_dao"));
    public static final class_9139<class_9129, SetPrimaryDaoPayload> CODEC =
            class_9139.method_56438((p, buf) -> buf.method_10814(p.lawId() == null ? "" : p.lawId()),
                           buf -> new SetPrimaryDaoPayload(buf.method_19772()));
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
