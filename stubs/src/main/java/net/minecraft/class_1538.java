package net.minecraft;

/** Stand-in for Minecraft's LightningEntity (entity/LightningEntity). */
public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) { super(type, world); }
    public void method_29498(boolean p0) { cosmetic = p0; } // setCosmetic
    /**
     * Hits entities once and vanishes at age 3; unlike Minecraft's bolt, it lights no blocks and
     * never calls onStruckByLightning.
     */
    @Override public void method_5773() { // tick
        super.method_5773();
        if (field_6012 == 1 && !cosmetic && !method_37908().field_9236) {
            class_238 box = new class_238(method_23317() - 3, method_23318() - 3, method_23321() - 3, method_23317() + 3, method_23318() + 9, method_23321() + 3);
            for (Object o : method_37908().method_8333(this, box, e -> ((class_1297) e).method_5805())) {
                class_1297 e = (class_1297) o;
                e.method_5639(8.0F);
                e.method_5643(method_48923().method_48794(), 5.0F);
            }
        }
        if (field_6012 >= 3) method_31472();
    }
    @Override protected void method_5693(class_2945.class_9222 p0) { }
    @Override protected void method_5749(class_2487 p0) { }
    @Override protected void method_5652(class_2487 p0) { }
}
