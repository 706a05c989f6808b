package net.minecraft;

/** Stand-in for Minecraft's SliderWidget (client/gui/widget/SliderWidget). */
public abstract class class_357 extends class_339 {
    protected double field_22753; // value

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }
    protected abstract void method_25344(); // applyValue
    protected abstract void method_25346(); // updateMessage
    /**
     * Clicks alone set it; no dragging or arrow keys.
     */
    public void method_25348(double mouseX, double mouseY) { // onClick
        method_25347((mouseX - (method_46426() + 4)) / (field_22758 - 8));
    }
    private void method_25347(double p0) { // setValue
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, p0));
        if (old != field_22753) method_25344();
        method_25346();
    }
    /**
     * Draws only the message, no track or handle.
     */
    protected void method_48579(class_332 p0, int p1, int p2, float p3) { // renderWidget
        p0.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFFFFF);
    }
}
