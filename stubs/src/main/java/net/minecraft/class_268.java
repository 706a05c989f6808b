package net.minecraft;

/** Stand-in for Minecraft's Team (scoreboard/Team). */
public class class_268 {
    private final String name;

    public class_268(String name) { this.name = name; }
}
