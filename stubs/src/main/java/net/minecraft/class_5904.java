package net.minecraft;

/** Stand-in for Minecraft's TitleS2CPacket (network/packet/s2c/play/TitleS2CPacket). */
public class class_5904 implements class_2596<class_2602> {
    private final class_2561 text;

    public class_5904(class_2561 text) { this.text = text; }
    /**
     * Not in Minecraft's packet.
     */
    public String describe() { return "[title] " + text.getString(); }
}
