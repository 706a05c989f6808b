package net.minecraft;

/** Stand-in for Minecraft's Tameable (entity/Tameable). */
public interface class_6025 {
    java.util.UUID method_6139(); // getOwnerUuid
}
