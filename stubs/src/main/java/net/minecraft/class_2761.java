package net.minecraft;

/** Stand-in for Minecraft's WorldTimeUpdateS2CPacket (network/packet/s2c/play/WorldTimeUpdateS2CPacket). */
public class class_2761 implements class_2596<class_2602> {
}
