/*
 * Carries the player's sense filter choices as seven boolean flags and a range cap. read and write
 * are mirrored sequences, so the flag order in both must match the record's component order.
 */
package peltavex.immortality.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SenseSettingsPayload(
        boolean passive, boolean neutral, boolean hostile, boolean other,
        boolean players, boolean drawPlayerLines, boolean drawHostileLines,
        double rangeCap) implements class_8710 {

    public static final class_8710.class_9154<SenseSettingsPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("immortality", "sense_settings"));

    public static final class_9139<class_2540, SenseSettingsPayload> CODEC =
            class_9139.method_56438(SenseSettingsPayload::write, SenseSettingsPayload::read);

    private static SenseSettingsPayload read(class_2540 buf) {
        // Constructor arguments are evaluated left to right, so the seven readBoolean calls fill
        // passive through drawHostileLines in the order write emitted them, and readDouble then
        // takes rangeCap.
        return new SenseSettingsPayload(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readDouble());
    }

    private void write(class_2540 buf) {
        buf.method_52964(passive);
        buf.method_52964(neutral);
        buf.method_52964(hostile);
        buf.method_52964(other);
        buf.method_52964(players);
        buf.method_52964(drawPlayerLines);
        buf.method_52964(drawHostileLines);
        buf.method_52940(rangeCap);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
