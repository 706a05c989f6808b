package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's TextureManager (client/texture/TextureManager): one empty texture per id. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 p0) { return textures.computeIfAbsent(p0, id -> new class_1044() { }); } // getTexture
}
