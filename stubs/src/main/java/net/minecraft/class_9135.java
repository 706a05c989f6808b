package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

/** Stand-in for Minecraft's PacketCodecs (network/codec/PacketCodecs). */
public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56438((v, b) -> b.writeBoolean(v), ByteBuf::readBoolean); // BOOL
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56438((v, b) -> writeVarLong(b, v & 0xFFFFFFFFL), b -> (int) readVarLong(b)); // VAR_INT
    class_9139<ByteBuf, Long> field_48551 = class_9139.method_56438((v, b) -> writeVarLong(b, v), class_9135::readVarLong); // VAR_LONG
    class_9139<ByteBuf, Float> field_48552 = class_9139.method_56438((v, b) -> b.writeFloat(v), ByteBuf::readFloat); // FLOAT
    class_9139<ByteBuf, Double> field_48553 = class_9139.method_56438((v, b) -> b.writeDouble(v), ByteBuf::readDouble); // DOUBLE
    class_9139<ByteBuf, String> field_48554 = class_9139.method_56438((v, b) -> { // STRING
        byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        writeVarLong(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        // No length cap is checked either way; Minecraft's STRING codec throws past 32767
        // characters.
        int n = (int) readVarLong(b);
        String s = b.toString(b.readerIndex(), n, StandardCharsets.UTF_8);
        b.skipBytes(n);
        return s;
    });

    static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> method_56376(IntFunction<C> factory, class_9139<? super B, V> element) { // collection
        return class_9139.method_56438((c, b) -> {
            writeVarLong(b, c.size());
            for (V v : c) element.encode(b, v);
        }, b -> {
            int n = (int) readVarLong(b);
            C c = factory.apply(n);
            for (int i = 0; i < n; i++) c.add(element.decode(b));
            return c;
        });
    }
    private static void writeVarLong(ByteBuf b, long v) {
        while ((v & ~0x7FL) != 0) { b.writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        b.writeByte((int) v);
    }
    private static long readVarLong(ByteBuf b) {
        long v = 0; int shift = 0; byte x;
        // Reads on for as many bytes as are flagged; Minecraft's VarInt and VarLong readers throw
        // past 5 and 10 bytes.
        do { x = b.readByte(); v |= (long) (x & 0x7F) << shift; shift += 7; } while ((x & 0x80) != 0);
        return v;
    }
}
