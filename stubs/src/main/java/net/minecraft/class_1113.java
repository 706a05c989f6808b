package net.minecraft;

/** Stand-in for Minecraft's SoundInstance (client/sound/SoundInstance). */
public interface class_1113 {
}
