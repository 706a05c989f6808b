package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Fabric API's PayloadTypeRegistry (working replacement: one codec per payload id and direction). */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry("play S2C");
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry("play C2S");

    private final String side;
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry playS2C() { return PLAY_S2C; }
    public static PayloadTypeRegistry playC2S() { return PLAY_C2S; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Packet type " + id + " is already registered (" + side + ")");
    }

    /** The wire of the networking stand-ins: writes the payload with its codec into a fresh buffer and reads it back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_8710 encodeDecode(class_8710 payload) {
        class_9139 codec = codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered (" + side + ")");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        return (class_8710) codec.decode(buf);
    }
}
