package net.minecraft;

/** Stand-in for Minecraft's ValueFirstEncoder (network/codec/ValueFirstEncoder). */
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
