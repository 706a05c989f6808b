package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LivingEntityRenderer (client/render/entity/LivingEntityRenderer): draws nothing. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737; // model
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>(); // features

    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.field_4737 = model;
    }
    public M method_4038() { return field_4737; } // getModel
    protected final boolean method_4046(class_3887<T, M> p0) { return field_4738.add(p0); } // addFeature
    public void method_4054(T p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) { } // render
    protected void method_4058(T p0, class_4587 p1, float p2, float p3, float p4, float p5) { } // setupTransforms
}
