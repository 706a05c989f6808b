package net.minecraft;

/** Stand-in for Minecraft's RaycastContext (world/RaycastContext): a segment and which shapes and fluids stop it. */
public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3959.class_3960 shapeType;
    final class_3959.class_242 fluidHandling;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start; this.end = end; this.shapeType = shapeType; this.fluidHandling = fluidHandling;
    }
    public class_243 method_17750() { return start; } // getStart
    public class_243 method_17747() { return end; } // getEnd
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) { // getBlockShape
        return shapeType == class_3960.field_17558 ? state.method_26220(world, pos) : state.method_26218(world, pos);
    }

    public enum class_242 {
        field_1348, field_1345, field_1347; // NONE, SOURCE_ONLY, ANY
    }
    public enum class_3960 {
        field_17558, field_17559; // COLLIDER, OUTLINE
    }
}
