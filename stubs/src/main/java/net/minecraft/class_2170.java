package net.minecraft;

/** Stand-in for Minecraft's CommandManager (server/command/CommandManager). */
public class class_2170 {
    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> method_9244(String p0, com.mojang.brigadier.arguments.ArgumentType<T> p1) { return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(p0, p1); } // argument
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> method_9247(String p0) { return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(p0); } // literal
    /**
     * Only ALL here; Minecraft also defines DEDICATED and INTEGRATED.
     */
    public enum class_5364 {
        field_25419; // ALL
    }
}
