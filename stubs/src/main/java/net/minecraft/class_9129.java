package net.minecraft;

/** Stand-in for Minecraft's RegistryByteBuf (network/RegistryByteBuf): a PacketByteBuf (registries are global here). */
public class class_9129 extends class_2540 {
    public class_9129(io.netty.buffer.ByteBuf initial) { super(initial); }
}
