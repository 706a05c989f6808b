package net.minecraft;

/** Stand-in for Minecraft's BakedModelManager (client/render/model/BakedModelManager). */
public class class_1092 {
}
