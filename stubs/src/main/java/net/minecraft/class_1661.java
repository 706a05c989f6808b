package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory (entity/player/PlayerInventory). */
public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037); // armor
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037); // offHand
    private final java.util.List<class_2371<class_1799>> combined = java.util.List.of(field_7547, field_7548, field_7544);
    public int field_7545; // selectedSlot
    public class_1657 field_7546; // player

    public class_1661(class_1657 player) { field_7546 = player; }
    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; } // getMainHandStack
    public boolean method_7379(class_1799 p0) { // contains
        for (class_2371<class_1799> list : combined) for (class_1799 s : list) if (!s.method_7960() && class_1799.method_31577(s, p0)) return true;
        return false;
    }
    /**
     * Tops up matching main-list stacks, then fills empty main slots; unlike Minecraft's, it does
     * not prefer the selected or off-hand stack and does not place damaged items one per slot.
     */
    public boolean method_7394(class_1799 p0) { // insertStack
        if (p0.method_7960()) return false;
        int before = p0.method_7947();
        for (int pass = 0; pass < 2 && !p0.method_7960(); pass++) {
            for (int i = 0; i < field_7547.size() && !p0.method_7960(); i++) {
                class_1799 s = field_7547.get(i);
                if (pass == 0 && !s.method_7960() && class_1799.method_31577(s, p0) && s.method_7947() < s.method_7914()) {
                    int n = Math.min(p0.method_7947(), s.method_7914() - s.method_7947());
                    s.method_7933(n); p0.method_7934(n);
                } else if (pass == 1 && s.method_7960()) {
                    int n = Math.min(p0.method_7947(), p0.method_7914());
                    field_7547.set(i, p0.method_46651(n)); p0.method_7934(n);
                }
            }
        }
        if (field_7546 != null && field_7546.method_7337()) { p0.method_7939(0); return true; }
        return p0.method_7947() < before;
    }
    private class_2371<class_1799> listFor(int slot) {
        for (class_2371<class_1799> list : combined) { if (slot < list.size()) return list; slot -= list.size(); }
        return null;
    }
    private int indexIn(int slot) {
        for (class_2371<class_1799> list : combined) { if (slot < list.size()) return slot; slot -= list.size(); }
        return -1;
    }
    @Override public int method_5439() { return 41; } // size
    @Override public boolean method_5442() { return !combined.stream().flatMap(java.util.List::stream).anyMatch(s -> !s.method_7960()); } // isEmpty
    @Override public class_1799 method_5438(int p0) { class_2371<class_1799> l = listFor(p0); return l == null ? class_1799.field_8037 : l.get(indexIn(p0)); } // getStack
    @Override public void method_5447(int p0, class_1799 p1) { class_2371<class_1799> l = listFor(p0); if (l != null) l.set(indexIn(p0), p1); } // setStack
    @Override public class_1799 method_5434(int p0, int p1) { // removeStack
        class_1799 s = method_5438(p0);
        if (s.method_7960() || p1 <= 0) return class_1799.field_8037;
        class_1799 out = s.method_46651(Math.min(p1, s.method_7947()));
        s.method_7934(out.method_7947());
        if (s.method_7960()) method_5447(p0, class_1799.field_8037);
        return out;
    }
    @Override public class_1799 method_5441(int p0) { class_1799 s = method_5438(p0); method_5447(p0, class_1799.field_8037); return s; } // removeStack
    /**
     * Ignores its argument, so it makes none of the distance check between the players that
     * Minecraft does.
     */
    @Override public boolean method_5443(class_1657 p0) { return !field_7546.method_31481(); } // canPlayerUse
    @Override public void method_5448() { combined.forEach(l -> java.util.Collections.fill(l, class_1799.field_8037)); } // clear
}
