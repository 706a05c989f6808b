package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderer (client/render/entity/PlayerEntityRenderer): draws nothing. */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(ctx.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim), 0.5F);
    }
    public class_2960 method_3931(class_742 p0) { return p0.method_52814().comp_1626(); } // getTexture
    /**
     * Draws nothing here, while Minecraft's renderArm renders the player's first-person arm.
     */
    private void method_23205(class_4587 p0, class_4597 p1, int p2, class_742 p3, class_630 p4, class_630 p5) { } // renderArm
}
