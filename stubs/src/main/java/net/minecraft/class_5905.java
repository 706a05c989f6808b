package net.minecraft;

/** Stand-in for Minecraft's TitleFadeS2CPacket (network/packet/s2c/play/TitleFadeS2CPacket). */
public class class_5905 implements class_2596<class_2602> {
    /**
     * Stored without Minecraft's getters.
     */
    private final int fadeInTicks, stayTicks, fadeOutTicks;

    public class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        this.fadeInTicks = fadeInTicks; this.stayTicks = stayTicks; this.fadeOutTicks = fadeOutTicks;
    }
}
