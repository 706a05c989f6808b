package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry (client/network/PlayerListEntry). */
public class class_640 {
    private final com.mojang.authlib.GameProfile profile;

    public class_640(com.mojang.authlib.GameProfile profile) { this.profile = profile; }
    /**
     * This always gives the UUID's default skin.
     */
    public class_8685 method_52810() { return class_1068.method_4648(profile.getId()); } // getSkinTextures
}
