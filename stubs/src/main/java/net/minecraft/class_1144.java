package net.minecraft;

/** Stand-in for Minecraft's SoundManager (client/sound/SoundManager): plays nothing. */
public class class_1144 {
    public void method_4873(class_1113 p0) { } // play
}
