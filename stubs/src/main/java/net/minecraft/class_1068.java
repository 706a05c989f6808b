package net.minecraft;

/** Stand-in for Minecraft's DefaultSkinHelper (client/util/DefaultSkinHelper): one of the 18 default skins, picked by UUID. */
public class class_1068 {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static class_8685 method_4648(java.util.UUID p0) { // getSkinTextures
        int i = Math.floorMod(p0.hashCode(), 18);
        boolean slim = i < 9;
        return new class_8685(class_2960.method_60656("textures/entity/player/" + (slim ? "slim/" : "wide/") + NAMES[i % 9] + ".png"),
                slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123);
    }
}
