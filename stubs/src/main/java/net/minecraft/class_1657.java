package net.minecraft;

/** Stand-in for Minecraft's PlayerEntity (entity/player/PlayerEntity). */
public abstract class class_1657 extends class_1309 {
    private final com.mojang.authlib.GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 itemCooldownManager = new class_1796();
    private final java.util.Set<class_2960> recipes = new java.util.HashSet<>();

    public class_1657(class_1937 world, class_2338 pos, float yaw, com.mojang.authlib.GameProfile gameProfile) {
        super(class_1299.field_6097, world);
        this.gameProfile = gameProfile;
        method_5826(gameProfile.getId());
        method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
        method_5996(class_5134.field_23721).method_6192(1.0);
        method_5996(class_5134.field_23719).method_6192(0.1);
    }
    public class_1661 method_31548() { return inventory; } // getInventory
    public class_1656 method_31549() { return abilities; } // getAbilities
    public int method_7254(java.util.Collection<class_8786<?>> p0) { // unlockRecipes
        int n = 0;
        for (class_8786<?> r : p0) if (recipes.add(r.comp_1932())) n++;
        return n;
    }
    public boolean method_7270(class_1799 p0) { return inventory.method_7394(p0); } // giveItemStack
    /**
     * Ignores its second argument and records no thrower, unlike Minecraft's dropItem.
     */
    public class_1542 method_7328(class_1799 p0, boolean p1) { // dropItem
        if (p0.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), p0);
        item.method_6982(40);
        item.method_18799(method_5828(1.0F).method_1021(0.3));
        ((class_1945) method_37908()).method_8649(item);
        return item;
    }
    public com.mojang.authlib.GameProfile method_7334() { return gameProfile; } // getGameProfile
    public boolean method_7337() { return abilities.field_7477; } // isCreative
    public void method_7353(class_2561 p0, boolean p1) { } // sendMessage
    public java.util.OptionalInt method_17355(class_3908 factory) { return java.util.OptionalInt.empty(); } // openHandledScreen
    public void method_7355() { } // sendAbilitiesUpdate
    public class_1796 method_7357() { return itemCooldownManager; } // getItemCooldownManager
    @Override public class_2561 method_5477() { return class_2561.method_43470(gameProfile.getName()); } // getName
    @Override public class_3419 method_5634() { return class_3419.field_15248; } // getSoundCategory
    @Override public void method_5773() { super.method_5773(); itemCooldownManager.method_7903(); } // tick
    /**
     * Refuses all damage in creative mode; Minecraft checks the invulnerable ability instead and
     * lets through damage that bypasses invulnerability, such as the void.
     */
    @Override public boolean method_5643(class_1282 p0, float p1) { return !method_7337() && super.method_5643(p0, p1); } // damage
    @Override public class_1799 method_6118(class_1304 p0) { // getEquippedStack
        return switch (p0) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            default -> inventory.field_7548.get(armorIndex(p0));
        };
    }
    @Override public void method_5673(class_1304 p0, class_1799 p1) { // equipStack
        switch (p0) {
            case field_6173 -> inventory.field_7547.set(inventory.field_7545, p1);
            case field_6171 -> inventory.field_7544.set(0, p1);
            default -> inventory.field_7548.set(armorIndex(p0), p1);
        }
    }
    private static int armorIndex(class_1304 slot) {
        return switch (slot) { case field_6166 -> 0; case field_6172 -> 1; case field_6174 -> 2; default -> 3; };
    }
}
