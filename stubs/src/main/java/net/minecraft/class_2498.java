package net.minecraft;

/** Stand-in for Minecraft's BlockSoundGroup (sound/BlockSoundGroup): volume and pitch (sounds play nothing here). */
public class class_2498 {
    public static final class_2498 field_11544 = new class_2498(1.0f, 1.0f); // STONE
    public static final class_2498 field_11535 = new class_2498(1.0f, 1.0f); // GRASS
    public static final class_2498 field_11543 = new class_2498(1.0f, 1.0f); // WOOL
    public static final class_2498 field_27198 = new class_2498(1.0f, 1.0f); // AMETHYST_CLUSTER
    public final float field_11540; // volume
    public final float field_11539; // pitch

    public class_2498(float volume, float pitch) { this.field_11540 = volume; this.field_11539 = pitch; }
}
