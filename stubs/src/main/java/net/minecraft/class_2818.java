package net.minecraft;

/** Stand-in for Minecraft's WorldChunk (world/chunk/WorldChunk): stand-in worlds are always loaded, so a chunk is its position. */
public class class_2818 {
    private final class_1923 pos;

    public class_2818(class_1923 pos) { this.pos = pos; }
}
