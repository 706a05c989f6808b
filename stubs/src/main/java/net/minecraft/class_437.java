package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Screen (client/gui/screen/Screen). */
public abstract class class_437 implements class_4068, class_364 {
    public final class_2561 field_22785; // title
    public class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    public class_327 field_22793; // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }
    public void method_25393() { } // tick
    public void method_25419() { field_22787.method_1507(null); } // close
    public void method_25420(class_332 p0, int p1, int p2, float p3) { p0.drawn.add("[background]"); } // renderBackground: recorded, not drawn
    public void method_25394(class_332 p0, int p1, int p2, float p3) { // render
        method_25420(p0, p1, p2, p3);
        for (class_4068 d : new ArrayList<>(drawables)) d.method_25394(p0, p1, p2, p3);
    }
    public boolean method_25421() { return true; } // shouldPause
    public boolean method_25422() { return true; } // shouldCloseOnEsc
    public final void method_25423(class_310 client, int width, int height) { // init
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }
    protected void method_25426() { } // init
    public void method_25432() { } // removed
    public List<class_364> method_25396() { return children; } // children
    public void method_25395(class_364 p0) { // setFocused
        if (focused != null) focused.method_25365(false);
        focused = p0;
        if (p0 != null) p0.method_25365(true);
    }
    /**
     * Every child is offered the click in turn here; Minecraft offers it only to the child under
     * the mouse.
     */
    public boolean method_25402(double p0, double p1, int p2) { // mouseClicked
        for (class_364 c : new ArrayList<>(children)) {
            if (c.method_25402(p0, p1, p2)) { method_25395(c); return true; }
        }
        return false;
    }
    public boolean method_25401(double p0, double p1, double p2, double p3) { // mouseScrolled
        for (class_364 c : new ArrayList<>(children)) if (c.method_25401(p0, p1, p2, p3)) return true;
        return false;
    }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        // Only Esc and the focused child are handled here; Minecraft also moves focus with Tab and
        // the arrow keys.
        if (keyCode == 256 && method_25422()) { method_25419(); return true; }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }
    public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); } // charTyped
    protected <T extends class_364 & class_4068> T method_37063(T p0) { // addDrawableChild
        drawables.add(p0);
        children.add(p0);
        return p0;
    }
    protected void method_37067() { children.clear(); drawables.clear(); focused = null; } // clearChildren
    protected void method_41843() { method_37067(); method_25426(); } // clearAndInit
    /**
     * Empty here; Minecraft renders its blur effect.
     */
    protected void method_57734(float p0) { } // applyBlur
}
