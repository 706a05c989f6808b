package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf (network/PacketByteBuf): a heap buffer with Minecraft's var-int, string and id encodings (those of PacketCodecs). */
public class class_2540 extends io.netty.buffer.UnpooledHeapByteBuf {
    public class_2540(ByteBuf initial) {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        // Copies the readable bytes of initial into its own heap storage, whereas Minecraft's
        // PacketByteBuf wraps the given buffer and reads and writes through it.
        writeBytes(initial);
    }
    public class_2540 method_10804(int v) { class_9135.field_48550.encode(this, v); return this; } // writeVarInt
    public int method_10816() { return class_9135.field_48550.decode(this); } // readVarInt
    public class_2540 method_10791(long v) { class_9135.field_48551.encode(this, v); return this; } // writeVarLong
    public long method_10792() { return class_9135.field_48551.decode(this); } // readVarLong
    public class_2540 method_10814(String s) { class_9135.field_48554.encode(this, s); return this; } // writeString
    public String method_19772() { return class_9135.field_48554.decode(this); } // readString
    public class_2540 method_10797(UUID u) { writeLong(u.getMostSignificantBits()); writeLong(u.getLeastSignificantBits()); return this; } // writeUuid
    public UUID method_10790() { return new UUID(readLong(), readLong()); } // readUuid
    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); } // writeIdentifier
    public class_2960 method_10810() { return class_2960.method_60654(method_19772()); } // readIdentifier
    public class_2540 method_52964(boolean v) { writeBoolean(v); return this; } // writeBoolean
    public class_2540 method_53002(int v) { writeInt(v); return this; } // writeInt
    public class_2540 method_52941(float v) { writeFloat(v); return this; } // writeFloat
    public class_2540 method_52940(double v) { writeDouble(v); return this; } // writeDouble
}
