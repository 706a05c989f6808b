package net.minecraft;

/** Stand-in for Minecraft's EntityModelLayer (client/render/entity/model/EntityModelLayer). */
public class class_5601 {
    private final class_2960 id;

    public class_5601(class_2960 id, String name) { this.id = id; }
    public class_2960 method_35743() { return id; } // getId
}
