package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf (network/PacketByteBuf): a heap buffer with Minecraft's var-int, string and id encodings. */
public class class_2540 extends io.netty.buffer.UnpooledHeapByteBuf {
    public class_2540(ByteBuf initial) {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        writeBytes(initial);
    }
    public class_2540 method_10804(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        writeByte(v);
        return this;
    }
    public int method_10816() { // readVarInt
        int v = 0, shift = 0; byte b;
        do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((b & 0x80) != 0);
        return v;
    }
    public class_2540 method_10791(long v) { // writeVarLong
        while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        writeByte((int) v);
        return this;
    }
    public long method_10792() { // readVarLong
        long v = 0; int shift = 0; byte b;
        do { b = readByte(); v |= (long) (b & 0x7F) << shift; shift += 7; if (shift > 70) throw new RuntimeException("VarLong too big"); } while ((b & 0x80) != 0);
        return v;
    }
    public class_2540 method_10814(String s) { // writeString
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        writeBytes(b);
        return this;
    }
    public String method_19772() { // readString
        int n = method_10816();
        String s = toString(readerIndex(), n, StandardCharsets.UTF_8);
        skipBytes(n);
        return s;
    }
    public class_2540 method_10797(UUID u) { writeLong(u.getMostSignificantBits()); writeLong(u.getLeastSignificantBits()); return this; } // writeUuid
    public UUID method_10790() { return new UUID(readLong(), readLong()); } // readUuid
    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); } // writeIdentifier
    public class_2960 method_10810() { return class_2960.method_60654(method_19772()); } // readIdentifier
    public class_2540 method_52964(boolean v) { writeBoolean(v); return this; } // writeBoolean
    public class_2540 method_53002(int v) { writeInt(v); return this; } // writeInt
    public class_2540 method_52941(float v) { writeFloat(v); return this; } // writeFloat
    public class_2540 method_52940(double v) { writeDouble(v); return this; } // writeDouble
}
