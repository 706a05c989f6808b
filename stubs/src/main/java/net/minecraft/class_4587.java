package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for Minecraft's MatrixStack (client/util/math/MatrixStack). */
public class class_4587 {
    private final Deque<class_4587.class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new org.joml.Matrix4f())); }
    public void method_22903() { stack.push(new class_4665(new org.joml.Matrix4f(stack.peek().position))); } // push
    public void method_22904(double p0, double p1, double p2) { method_46416((float) p0, (float) p1, (float) p2); } // translate
    public void method_22905(float p0, float p1, float p2) { stack.peek().position.scale(p0, p1, p2); } // scale
    public void method_22907(org.joml.Quaternionf p0) { stack.peek().position.rotate(p0); } // multiply
    public void method_22909() { stack.pop(); } // pop
    public class_4587.class_4665 method_23760() { return stack.peek(); } // peek
    public void method_46416(float p0, float p1, float p2) { stack.peek().position.translate(p0, p1, p2); } // translate
    public static final class class_4665 {
        /**
         * Only a position matrix is kept here; Minecraft's entry also holds a normal matrix that
         * push copies and scale and rotation update.
         */
        private final org.joml.Matrix4f position;

        class_4665(org.joml.Matrix4f position) { this.position = position; }
        public org.joml.Matrix4f method_23761() { return position; } // getPositionMatrix
    }
}
