/*
 * Measures and wraps text without rendering anything; a word wider than the wrap width stays whole
 * on its line, where Minecraft splits it.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's TextRenderer (client/font/TextRenderer): every glyph is 6 px wide. */
public class class_327 {
    public final int field_2000 = 9; // fontHeight

    public int method_1727(java.lang.String p0) { return p0 == null ? 0 : 6 * p0.length(); } // getWidth
    public int method_27525(class_5348 p0) { return method_1727(p0.getString()); } // getWidth
    public List<class_5481> method_1728(class_5348 p0, int p1) { // wrapLines
        List<class_5481> lines = new ArrayList<>();
        for (String para : p0.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && method_1727(next) > p1) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(next);
                }
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }
    public int method_30882(class_2561 p0, float p1, float p2, int p3, boolean p4, org.joml.Matrix4f p5, class_4597 p6, class_327.class_6415 p7, int p8, int p9) { return (int) p1 + method_27525(p0); } // draw
    public enum class_6415 {
        field_33993, field_33994, field_33995; // NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
