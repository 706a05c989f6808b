package net.minecraft;

/** Stand-in for Minecraft's ServerPlayNetworkHandler (server/network/ServerPlayNetworkHandler). */
public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) { this.player = player; }
    /**
     * Only titles and subtitles are kept, as text.
     */
    public void method_14364(class_2596<?> p0) { // sendPacket
        if (p0 instanceof class_5904 title) player.emit(title.describe());
        else if (p0 instanceof class_5903 subtitle) player.emit(subtitle.describe());
    }
    public class_3222 method_32311() { return player; } // getPlayer
}
