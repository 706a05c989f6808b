/*
 * Joining only adds the player and loads advancements from the world's advancements folder;
 * permission levels sit in a map defaulting to 0.
 */
package net.minecraft;

/** Stand-in for Minecraft's PlayerManager (server/PlayerManager). */
public class class_3324 {
    private final net.minecraft.server.MinecraftServer server;
    private final java.util.List<class_3222> players = new java.util.ArrayList<>();
    private final java.util.Map<java.util.UUID, Integer> permissionLevels = new java.util.HashMap<>();

    public class_3324(net.minecraft.server.MinecraftServer server) { this.server = server; }
    public java.util.List<class_3222> method_14571() { return players; } // getPlayerList
    public class_3222 method_14602(java.util.UUID p0) { for (class_3222 p : players) if (p.method_5667().equals(p0)) return p; return null; } // getPlayer
    public class_3222 method_14566(String p0) { for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(p0)) return p; return null; } // getPlayer
    public void addPlayer(class_3222 player) { // the launcher joins players through this; their advancements are read back
        players.add(player);
        player.method_14236().load(advancementFile(player), server.method_3851());
    }
    public java.nio.file.Path advancementFile(class_3222 player) { return server.getWorldDir().resolve("advancements").resolve(player.method_5667() + ".json"); } // the launcher joins players through this
    public void setPermissionLevel(java.util.UUID id, int level) { permissionLevels.put(id, level); } // op / deop
    public int getPermissionLevel(java.util.UUID id) { return permissionLevels.getOrDefault(id, 0); }
}
