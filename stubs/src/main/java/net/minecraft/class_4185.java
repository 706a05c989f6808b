package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for Minecraft's ButtonWidget (client/gui/widget/ButtonWidget). */
public class class_4185 extends class_339 {
    protected static final class_4185.class_7841 field_40754 = Supplier::get; // DEFAULT_NARRATION_SUPPLIER
    protected final class_4185.class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, class_4185.class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        // narrationSupplier is ignored here; Minecraft keeps it to build the button's narration.
        this.onPress = onPress;
    }
    public static class_4185.class_7840 method_46430(class_2561 p0, class_4185.class_4241 p1) { return new class_7840(p0, p1); } // builder
    public void method_25306() { onPress.onPress(this); } // onPress
    public void method_25348(double mouseX, double mouseY) { method_25306(); } // onClick
    protected void method_48579(class_332 p0, int p1, int p2, float p3) { // renderWidget
        // Only the centred label is drawn here; Minecraft first draws the button's sprite
        // background.
        p0.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }
    public static class class_7840 {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private class_7919 tooltip;
        private int x, y, width = 150, height = 20;

        public class_7840(class_2561 message, class_4185.class_4241 onPress) { this.message = message; this.onPress = onPress; }
        public class_4185 method_46431() { // build
            class_4185 b = new class_4185(x, y, width, height, message, onPress, field_40754);
            b.method_47400(tooltip);
            return b;
        }
        public class_4185.class_7840 method_46434(int p0, int p1, int p2, int p3) { x = p0; y = p1; width = p2; height = p3; return this; } // dimensions
        public class_4185.class_7840 method_46436(class_7919 p0) { tooltip = p0; return this; } // tooltip
    }
    @FunctionalInterface
    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }
}
