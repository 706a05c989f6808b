package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's NbtList (nbt/NbtList). */
public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, e); }
    @Override public void add(int i, class_2520 e) { items.add(i, e); }
    @Override public class_2520 remove(int i) { return items.remove(i); }
    @Override public byte method_10711() { return 9; }
    @Override public class_2520 method_10707() { class_2499 l = new class_2499(); for (class_2520 e : items) l.add(e.method_10707()); return l; }
    public class_2487 method_10602(int i) { return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487(); } // getCompound
    public String method_10608(int i) { return i >= 0 && i < size() ? get(i).method_10714() : ""; } // getString
    /**
     * Prints the plain list form rather than Minecraft's SNBT text.
     */
    @Override public String toString() { return items.toString(); }
}
