package net.minecraft;

/** Stand-in for Minecraft's MapColor (block/MapColor): id and RGB colour. */
public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0, 0); // CLEAR
    public static final class_3620 field_16023 = new class_3620(11, 0x707070); // STONE_GRAY
    public static final class_3620 field_16024 = new class_3620(17, 0x6699D8); // LIGHT_BLUE
    public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2); // PURPLE
    public static final class_3620 field_16004 = new class_3620(27, 0x667F33); // DARK_GREEN
    public static final class_3620 field_15994 = new class_3620(30, 0xFAEE4D); // GOLD
    public final int field_16021; // id
    public final int field_16011; // color

    private class_3620(int id, int color) { this.field_16021 = id; this.field_16011 = color; }
}
