package net.fabricmc.api;

/** Stand-in for Fabric Loader's EnvType (physical side). */
public enum EnvType {
    CLIENT,
    SERVER
}
