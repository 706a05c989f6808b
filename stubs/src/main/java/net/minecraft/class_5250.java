package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's MutableText (text/MutableText): content (a literal, or a translation key shown as is), formatting and siblings. */
public class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;
    private final Set<class_124> formatting = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content, boolean translatable) { this.content = content; this.translatable = translatable; }
    public class_5250 method_10852(class_2561 t) { siblings.add(t); return this; } // append
    public class_5250 method_27692(class_124 f) { formatting.add(f); return this; } // formatted
    public class_5250 method_27695(class_124... fs) { for (class_124 f : fs) formatting.add(f); return this; } // formatted
    @Override public class_5250 method_27661() { // copy
        class_5250 c = new class_5250(content, translatable);
        c.formatting.addAll(formatting);
        for (class_2561 s : siblings) c.siblings.add(s.method_27661());
        return c;
    }
    @Override public String getString() {
        StringBuilder b = new StringBuilder(content);
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }
    /**
     * Equality and hash here go by the plain string alone, ignoring formatting, while Minecraft's
     * MutableText also compares content, style and siblings.
     */
    @Override public boolean equals(Object o) { return o instanceof class_5250 t && t.getString().equals(getString()); }
    @Override public int hashCode() { return getString().hashCode(); }
    @Override public String toString() { return getString(); }
}
