package net.minecraft;

/** Stand-in for Minecraft's EntityType (entity/EntityType). */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1588> field_6059 = vanilla("vex", 0.4F, 0.8F); // VEX
    public static final class_1299<class_1588> field_6078 = vanilla("phantom", 0.9F, 0.5F); // PHANTOM
    public static final class_1299<class_1538> field_6112 = new class_1299<>(class_1538::new, class_1311.field_17715, 0.0F, 0.0F, 0.0F, "lightning_bolt"); // LIGHTNING_BOLT
    public static final class_1299<class_1542> field_6052 = new class_1299<>(class_1542::new, class_1311.field_17715, 0.25F, 0.25F, 0.2125F, "item"); // ITEM
    public static final class_1299<class_1657> field_6097 = new class_1299<>(null, class_1311.field_17715, 0.6F, 1.8F, 1.62F, "player"); // PLAYER
    public static final class_1299<class_1531> field_6131 = new class_1299<>(class_1531::new, class_1311.field_17715, 0.5F, 1.975F, 1.7775F, "armor_stand"); // ARMOR_STAND
    public static final class_1299<class_1677> field_6049 = new class_1299<>(class_1677::new, class_1311.field_17715, 0.3125F, 0.3125F, 0.0F, "small_fireball"); // SMALL_FIREBALL
    public static final class_1299<class_1588> field_6119 = vanilla("wither", 0.9F, 3.5F); // WITHER
    public static final class_1299<class_1588> field_6134 = vanilla("ravager", 1.95F, 2.2F); // RAVAGER
    public static final class_1299<class_1588> field_6147 = vanilla("evoker", 0.6F, 1.95F); // EVOKER
    static { // the vanilla types under their vanilla ids, as Minecraft's bootstrap registers them
        for (class_1299<?> type : java.util.List.of(field_6059, field_6078, field_6112, field_6052, field_6097, field_6131, field_6049, field_6119, field_6134, field_6147,
                vanilla("zombie", class_1642::new, 0.6F, 1.95F), vanilla("husk", class_1576::new, 0.6F, 1.95F), vanilla("drowned", class_1551::new, 0.6F, 1.95F),
                vanilla("wither_skeleton", class_1639::new, 0.7F, 2.4F), vanilla("enderman", class_1560::new, 0.6F, 2.9F), vanilla("blaze", class_1545::new, 0.6F, 1.8F),
                vanilla("witch", class_1640::new, 0.6F, 1.95F), vanilla("warden", class_7260::new, 0.9F, 2.9F),
                new class_1299<class_1646>(class_1646::new, class_1311.field_17715, 0.6F, 1.95F, 1.62F, "villager"),
                new class_1299<class_3989>(class_3989::new, class_1311.field_17715, 0.6F, 1.95F, 1.62F, "wandering_trader")))
            class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(type.id), type);
    }
    private final class_1299.class_4049<T> factory;
    private final class_1311 spawnGroup;
    final float width, height, eyeHeight;
    private final String id;

    private static class_1299<class_1588> vanilla(String id, float width, float height) {
        // Types built this way create a bare class_1588 with no behavior of its own, not
        // Minecraft's mob class for that id.
        return vanilla(id, (type, world) -> new class_1588(type, world) { }, width, height);
    }
    private static <T extends class_1588> class_1299<T> vanilla(String id, class_1299.class_4049<T> factory, float width, float height) {
        return new class_1299<>(factory, class_1311.field_6302, width, height, height * 0.85F, id);
    }
    class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, float width, float height, float eyeHeight, String id) {
        this.factory = factory; this.spawnGroup = spawnGroup; this.width = width; this.height = height; this.eyeHeight = eyeHeight; this.id = id;
    }
    /**
     * The player type has no factory, so this throws a NullPointerException, where Minecraft's
     * player type returns null.
     */
    public T method_5883(class_1937 p0) { return factory.create(this, p0); } // create
    public class_1311 method_5891() { return spawnGroup; } // getSpawnGroup
    public class_2561 method_5897() { // getName
        if (id != null) return class_2561.method_43471("entity.minecraft." + id);
        class_2960 key = class_7923.field_41177.method_10221(this);
        // An unregistered type gives entity.unregistered; Minecraft's key ends in
        // unregistered_sadface.
        return class_2561.method_43471(key == null ? "entity.unregistered" : "entity." + key.method_12836() + "." + key.method_12832());
    }
    public static class class_1300<T extends class_1297> {
        private final class_1299.class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6F, height = 1.8F;
        private Float eyeHeight;
        private class_1300(class_1299.class_4049<T> factory, class_1311 spawnGroup) { this.factory = factory; this.spawnGroup = spawnGroup; }
        public class_1299.class_1300<T> method_17687(float p0, float p1) { width = p0; height = p1; return this; } // dimensions
        /**
         * Both tracking settings are ignored here, unlike Minecraft's builder.
         */
        public class_1299.class_1300<T> method_27299(int p0) { return this; } // maxTrackingRange
        public class_1299.class_1300<T> method_27300(int p0) { return this; } // trackingTickInterval
        public class_1299.class_1300<T> method_55687(float p0) { eyeHeight = p0; return this; } // eyeHeight
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> p0, class_1311 p1) { return new class_1300<>(p0, p1); } // create
        public class_1299<T> build() { return new class_1299<>(factory, spawnGroup, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, null); }
    }
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
