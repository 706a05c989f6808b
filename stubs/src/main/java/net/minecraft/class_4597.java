package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's VertexConsumerProvider (client/render/VertexConsumerProvider). */
public interface class_4597 {
    class_4588 method_23000(class_1921 p0); // getBuffer

    /** Stand-in for VertexConsumerProvider.Immediate: a buffer for each layer, handed to the draw call by draw. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

        @Override public class_4588 method_23000(class_1921 p0) { return buffers.computeIfAbsent(p0, layer -> new class_287()); } // getBuffer
        public void method_22993() { // draw
            for (class_287 buffer : buffers.values()) {
                class_9801 built = buffer.method_60794();
                if (built != null) class_286.method_43433(built);
            }
            buffers.clear();
        }
    }
}
