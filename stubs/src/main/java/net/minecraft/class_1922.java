package net.minecraft;

/** Stand-in for Minecraft's BlockView (world/BlockView): reads blocks; raycasts through their shapes. */
public interface class_1922 {
    class_2680 method_8320(class_2338 pos); // getBlockState
    class_2586 method_8321(class_2338 pos); // getBlockEntity
    default class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); } // getFluidState
    /** Steps along the segment in 1/20 block steps and stops in the first block whose shape holds the point. */
    default class_3965 method_17742(class_3959 context) { // raycast
        class_243 start = context.method_17750(), end = context.method_17747();
        double len = start.method_1022(end);
        int steps = Math.max(1, (int) Math.ceil(len * 20));
        class_2338 prev = class_2338.method_49638(start);
        for (int i = 0; i <= steps; i++) {
            class_243 p = start.method_35590(end, (double) i / steps);
            class_2338 pos = class_2338.method_49638(p);
            class_2680 state = method_8320(pos);
            class_265 shape = context.method_17748(state, this, pos);
            boolean fluidHit = context.fluidHandling != class_3959.class_242.field_1348 && !method_8316(pos).method_15769();
            if (fluidHit || inside(shape, p.method_1031(-pos.method_10263(), -pos.method_10264(), -pos.method_10260()))) {
                class_2350 side = class_2350.field_11036;
                for (class_2350 d : class_2350.values()) if (pos.method_10093(d).equals(prev)) side = d;
                return new class_3965(p, side, pos, false);
            }
            prev = pos;
        }
        // A miss always reports the up face here, where Minecraft gives the face pointing back
        // toward the start.
        return class_3965.method_17778(end, class_2350.field_11036, class_2338.method_49638(end));
    }
    private static boolean inside(class_265 shape, class_243 p) {
        for (class_238 b : shape.method_1090())
            if (p.field_1352 >= b.field_1323 && p.field_1352 <= b.field_1320 && p.field_1351 >= b.field_1322 && p.field_1351 <= b.field_1325
                    && p.field_1350 >= b.field_1321 && p.field_1350 <= b.field_1324) return true;
        return false;
    }
}
