package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (client/gui/widget/ClickableWidget). */
public abstract class class_339 implements class_4068, class_364, class_8021 {
    protected int field_22758; // width
    protected int field_22759; // height
    private int x, y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    public boolean field_22763 = true; // active
    public boolean field_22764 = true; // visible

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.field_22758 = width; this.field_22759 = height; this.message = message;
    }
    public int method_46426() { return x; } // getX
    public int method_46427() { return y; } // getY
    public class_2561 method_25369() { return message; } // getMessage
    public void method_25355(class_2561 p0) { message = p0; } // setMessage
    public void method_47400(class_7919 p0) { tooltip = p0; } // setTooltip
    /**
     * Tooltips are stored but never shown, and no hover state is kept, unlike Minecraft.
     */
    public void method_25394(class_332 p0, int p1, int p2, float p3) { if (field_22764) method_48579(p0, p1, p2, p3); } // render
    protected abstract void method_48579(class_332 p0, int p1, int p2, float p3); // renderWidget
    public void method_25348(double mouseX, double mouseY) { } // onClick
    public boolean method_25402(double p0, double p1, int p2) { // mouseClicked
        if (!field_22763 || !field_22764 || p2 != 0) return false;
        if (p0 < x || p1 < y || p0 >= x + field_22758 || p1 >= y + field_22759) return false;
        // No click sound plays, unlike Minecraft.
        method_25348(p0, p1);
        return true;
    }
    public void method_25365(boolean p0) { focused = p0; } // setFocused
    public boolean method_25370() { return focused; } // isFocused
}
