package net.minecraft;

/** Stand-in for Minecraft's EntityRenderer (client/render/entity/EntityRenderer): draws nothing. */
public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 ctx) { }
    protected void method_3926(T p0, class_2561 p1, class_4587 p2, class_4597 p3, int p4, float p5) { } // renderLabelIfPresent
    public abstract class_2960 method_3931(T p0); // getTexture
    public void method_3936(T p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) { } // render
}
