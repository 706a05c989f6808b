package net.minecraft;

/** Stand-in for Minecraft's SubtitleS2CPacket (network/packet/s2c/play/SubtitleS2CPacket). */
public class class_5903 implements class_2596<class_2602> {
    private final class_2561 text;

    public class_5903(class_2561 text) { this.text = text; }
    /**
     * Not in Minecraft's packet.
     */
    public String describe() { return "[subtitle] " + text.getString(); }
}
