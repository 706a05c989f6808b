package net.minecraft;

/** Stand-in for Minecraft's WorldAccess (world/WorldAccess). */
public interface class_1936 extends class_4538, class_1945 {
    void method_39279(class_2338 pos, class_2248 block, int delay); // scheduleBlockTick
    void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch); // playSound
    class_1266 method_8404(class_2338 pos); // getLocalDifficulty
    void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz); // addParticle
    class_5819 method_8409(); // getRandom
    net.minecraft.server.MinecraftServer method_8503(); // getServer
}
