package net.minecraft;

/** Stand-in for Minecraft's TextFieldWidget (client/gui/widget/TextFieldWidget). */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }
    public void method_1852(java.lang.String p0) { text = p0.length() > maxLength ? p0.substring(0, maxLength) : p0; } // setText
    public void method_1880(int p0) { maxLength = p0; if (text.length() > p0) text = text.substring(0, p0); } // setMaxLength
    public java.lang.String method_1882() { return text; } // getText
    /**
     * No cursor or selection: characters are appended at the end and Backspace (259) deletes the
     * last one, where Minecraft edits at the cursor.
     */
    public boolean method_25400(char p0, int p1) { // charTyped
        if (!method_25370() || !field_22763 || p0 < ' ' || p0 == 127) return false;
        if (text.length() < maxLength) text += p0;
        return true;
    }
    public boolean method_25404(int p0, int p1, int p2) { // keyPressed
        if (!method_25370() || !field_22763 || p0 != 259) return false;
        if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        return true;
    }
    public void method_25348(double mouseX, double mouseY) { } // onClick (the screen focuses the clicked field)
    protected void method_48579(class_332 p0, int p1, int p2, float p3) { // renderWidget
        p0.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, 0xE0E0E0, true);
    }
}
