package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's DrawContext (client/gui/DrawContext): draws nothing, but records each text as "x,y: text" (and a screen's background as "[background]"). */
public class class_332 {
    /** Every text drawn, in order, as "x,y: text" (tooltips as "x,y: [tooltip] text"). */
    public final List<String> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    private int record(class_327 renderer, String text, int x, int y) {
        drawn.add(x + "," + y + ": " + text);
        return x + renderer.method_1727(text);
    }
    public void method_25290(class_2960 p0, int p1, int p2, float p3, float p4, int p5, int p6, int p7, int p8) { } // drawTexture
    public void method_25294(int p0, int p1, int p2, int p3, int p4) { } // fill
    public void method_25296(int p0, int p1, int p2, int p3, int p4, int p5) { } // fillGradient
    public void method_25302(class_2960 p0, int p1, int p2, int p3, int p4, int p5, int p6) { } // drawTexture
    public void method_27534(class_327 p0, class_2561 p1, int p2, int p3, int p4) { record(p0, p1.getString(), p2 - p0.method_27525(p1) / 2, p3); } // drawCenteredTextWithShadow
    public int method_27535(class_327 p0, class_2561 p1, int p2, int p3, int p4) { return record(p0, p1.getString(), p2, p3); } // drawTextWithShadow
    public int method_35720(class_327 p0, class_5481 p1, int p2, int p3, int p4) { return record(p0, p1.getString(), p2, p3); } // drawTextWithShadow
    public void method_44379(int p0, int p1, int p2, int p3) { } // enableScissor
    public void method_44380() { } // disableScissor
    public void method_49601(int p0, int p1, int p2, int p3, int p4) { } // drawBorder
    public int method_51421() { return class_310.method_1551().method_22683().method_4486(); } // getScaledWindowWidth
    public void method_51427(class_1799 p0, int p1, int p2) { } // drawItem
    public int method_51430(class_327 p0, class_5481 p1, int p2, int p3, int p4, boolean p5) { return record(p0, p1.getString(), p2, p3); } // drawText
    public void method_51431(class_327 p0, class_1799 p1, int p2, int p3) { } // drawItemInSlot
    public int method_51433(class_327 p0, String p1, int p2, int p3, int p4, boolean p5) { return record(p0, p1, p2, p3); } // drawText
    public void method_51438(class_327 p0, class_2561 p1, int p2, int p3) { drawn.add(p2 + "," + p3 + ": [tooltip] " + p1.getString()); } // drawTooltip
    public int method_51439(class_327 p0, class_2561 p1, int p2, int p3, int p4, boolean p5) { return record(p0, p1.getString(), p2, p3); } // drawText
    public int method_51443() { return class_310.method_1551().method_22683().method_4502(); } // getScaledWindowHeight
    public class_4587 method_51448() { return matrices; } // getMatrices
}
