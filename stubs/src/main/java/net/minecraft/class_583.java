package net.minecraft;

/** Stand-in for Minecraft's EntityModel (client/render/entity/model/EntityModel). */
public abstract class class_583<T extends class_1297> {
    public abstract void method_60879(class_4587 p0, class_4588 p1, int p2, int p3, int p4); // render
}
