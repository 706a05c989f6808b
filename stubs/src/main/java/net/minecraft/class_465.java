package net.minecraft;

/** Stand-in for Minecraft's HandledScreen (client/gui/screen/ingame/HandledScreen). */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176; // backgroundWidth
    protected int field_2779 = 166; // backgroundHeight
    protected int field_25270; // playerInventoryTitleY
    protected int field_2776; // x
    protected int field_2800; // y
    protected final T field_2797; // handler
    protected final class_2561 field_29347; // playerInventoryTitle

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = class_2561.method_43471("container.inventory");
        this.field_25270 = this.field_2779 - 94;
    }
    public T method_17577() { return field_2797; } // getScreenHandler
    protected void method_25426() { // init
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }
    public void method_25420(class_332 p0, int p1, int p2, float p3) { // renderBackground
        super.method_25420(p0, p1, p2, p3);
        method_2389(p0, p3, p1, p2);
    }
    public void method_25394(class_332 p0, int p1, int p2, float p3) { // render
        super.method_25394(p0, p1, p2, p3);
        // Slots, the hovered-slot highlight and the carried stack aren't drawn here, and nothing
        // shifts the matrices by x and y before drawForeground as Minecraft does, so this stub
        // adds x and y to the coordinates itself.
        method_2388(p0, p1, p2);
        method_2380(p0, p1, p2);
    }
    protected abstract void method_2389(class_332 p0, float p1, int p2, int p3); // drawBackground
    protected void method_2388(class_332 p0, int p1, int p2) { // drawForeground
        p0.method_51439(field_22793, field_22785, field_2776 + 8, field_2800 + 6, 0x404040, false);
        p0.method_51439(field_22793, field_29347, field_2776 + 8, field_2800 + field_25270, 0x404040, false);
    }
    protected void method_2380(class_332 p0, int p1, int p2) { } // drawMouseoverTooltip
    public boolean method_25421() { return false; } // shouldPause
}
