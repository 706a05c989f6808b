package net.minecraft;

/** Stand-in for Minecraft's WorldView (world/WorldView). */
public interface class_4538 extends class_1920 {
    class_6880<class_1959> method_23753(class_2338 pos); // getBiome
    class_5455 method_30349(); // getRegistryManager
    boolean method_8393(int chunkX, int chunkZ); // isChunkLoaded
    boolean method_8608(); // isClient
    int method_8615(); // getSeaLevel
    int method_8624(class_2902.class_2903 heightmap, int x, int z); // getTopY
    int method_31607(); // getBottomY
    int method_31600(); // getTopY
}
