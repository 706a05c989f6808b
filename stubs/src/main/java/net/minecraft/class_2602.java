package net.minecraft;

/** Stand-in for Minecraft's ClientPlayPacketListener (network/listener/ClientPlayPacketListener). */
public interface class_2602 {
}
