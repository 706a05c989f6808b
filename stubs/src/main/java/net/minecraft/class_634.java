package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (client/network/ClientPlayNetworkHandler): holds the player list. */
public class class_634 {
    /** The player list by UUID (the launcher adds an entry for each player that joins). */
    public final Map<UUID, class_640> playerListEntries = new LinkedHashMap<>();

    public class_640 method_2871(UUID p0) { return playerListEntries.get(p0); } // getPlayerListEntry
}
