package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LivingEntityRenderer (client/render/entity/LivingEntityRenderer): draws its model upright, unanimated, without features. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737; // model
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>(); // features

    /**
     * shadowRadius is dropped, where Minecraft's renderer keeps it as the shadow size.
     */
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.field_4737 = model;
    }
    public M method_4038() { return field_4737; } // getModel
    protected final boolean method_4046(class_3887<T, M> p0) { return field_4738.add(p0); } // addFeature
    public void method_4054(T p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) { // render
        p3.method_22903();
        p3.method_22905(-1.0F, -1.0F, 1.0F);
        p3.method_46416(0.0F, -1.501F, 0.0F);
        field_4737.method_60879(p3, p4.method_23000(class_1921.method_23581()), p5, class_4608.field_21444, -1);
        p3.method_22909();
        super.method_3936(p0, p1, p2, p3, p4, p5);
    }
    @Override public void method_3936(T p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) { method_4054(p0, p1, p2, p3, p4, p5); } // render: the bridge to the living entity's render
    protected void method_4058(T p0, class_4587 p1, float p2, float p3, float p4, float p5) { } // setupTransforms
}
