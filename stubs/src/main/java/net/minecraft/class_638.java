package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientWorld (client/world/ClientWorld). */
public class class_638 extends class_1937 {
    private long timeOfDay;

    public List<class_742> method_18456() { // getPlayers
        List<class_742> players = new ArrayList<>();
        for (Object p : super.method_18456()) if (p instanceof class_742 c) players.add(c);
        return players;
    }
    public class_243 method_23777(class_243 p0, float p1) { // getSkyColor: the plains sky (0x78A7FF) darkened by the time of day
        double f = sunHeight();
        return new class_243(0x78 / 255.0 * f, 0xA7 / 255.0 * f, 1.0 * f);
    }
    /** How high the sun stands by the time of day, from 0 (night) to 1 (day), as sky and fog take it (stand-in). */
    public double sunHeight() {
        double d = (timeOfDay / 24000.0 - 0.25) - Math.floor(timeOfDay / 24000.0 - 0.25);
        double angle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
        return Math.max(0.0, Math.min(1.0, Math.cos(angle * Math.PI * 2) * 2.0 + 0.5));
    }
    /** The server's world-time update packet (the launcher sends it each client tick). */
    public void syncTime(long p0) { time = p0; }
    public void method_8435(long p0) { timeOfDay = p0; } // setTimeOfDay
    public long method_8532() { return timeOfDay; } // getTimeOfDay
}
