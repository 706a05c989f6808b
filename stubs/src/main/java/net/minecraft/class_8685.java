package net.minecraft;

/** Stand-in for Minecraft's SkinTextures (client/util/SkinTextures): texture and arm model. */
public record class_8685(class_2960 comp_1626, class_8685.class_7920 comp_1629) { // texture, model
    public enum class_7920 {
        field_41122, field_41123; // SLIM, WIDE
    }
}
