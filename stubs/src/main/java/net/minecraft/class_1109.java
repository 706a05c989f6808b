package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance (client/sound/PositionedSoundInstance). */
public class class_1109 implements class_1113 {
    private final class_3414 sound;

    private class_1109(class_3414 sound) { this.sound = sound; }
    /**
     * Both float arguments are dropped here, while Minecraft keeps them in the sound instance.
     */
    public static class_1109 method_4757(class_3414 p0, float p1, float p2) { return new class_1109(p0); } // master
}
