package net.minecraft;

/** Stand-in for Minecraft's EntityModelLayers (client/render/entity/model/EntityModelLayers). */
public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main"); // PLAYER
    public static final class_5601 field_27579 = new class_5601(class_2960.method_60656("player"), "inner_armor"); // PLAYER_INNER_ARMOR
    public static final class_5601 field_27580 = new class_5601(class_2960.method_60656("player"), "outer_armor"); // PLAYER_OUTER_ARMOR
    public static final class_5601 field_27581 = new class_5601(class_2960.method_60656("player_slim"), "main"); // PLAYER_SLIM
}
