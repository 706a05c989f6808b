package net.minecraft;

/** Stand-in for Minecraft's ShaderProgram (client/gl/ShaderProgram). */
public class class_5944 {
}
