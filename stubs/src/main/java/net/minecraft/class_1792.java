package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's Item (item/Item): settings, default components and the overridable item behaviour. */
public class class_1792 implements class_1935 {
    public static final Map<class_2248, class_1792> field_8003 = new HashMap<>(); // BLOCK_ITEMS
    protected static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage"); // BASE_ATTACK_DAMAGE_MODIFIER_ID
    protected static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed"); // BASE_ATTACK_SPEED_MODIFIER_ID
    private final int maxCount;
    private final int maxDamage;
    private final class_1792 recipeRemainder;
    private final Map<class_9331<?>, Object> components;
    private String translationKey;

    public class_1792(class_1792.class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.recipeRemainder = settings.recipeRemainder;
        this.components = Map.copyOf(settings.components);
    }
    @Override public class_1792 method_8389() { return this; } // asItem
    public Map<class_9331<?>, Object> method_57347() { return components; } // getComponents
    public int method_7882() { return maxCount; } // getMaxCount
    public int method_7841() { return maxDamage; } // getMaxDamage
    /**
     * Always passes in this stub; Minecraft's Item starts eating when the stack has a food
     * component, and its use action, use time and finishUsing follow that component.
     */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1271.method_22430(user.method_5998(hand)); } // use
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; } // useOnBlock
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; } // finishUsing
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; } // postHit
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; } // getUseAction
    public int method_7881(class_1799 stack, class_1309 user) { return 0; } // getMaxUseTime
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) { } // appendTooltip
    public class_1792 method_7858() { return recipeRemainder; } // getRecipeRemainder
    public String method_7876() { // getTranslationKey
        if (translationKey == null) { class_2960 id = class_7923.field_41178.method_10221(this); translationKey = "item." + id.method_12836() + "." + id.method_12832().replace('/', '.'); }
        return translationKey;
    }
    public String method_7866(class_1799 stack) { return method_7876(); } // getTranslationKey
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); } // getName
    public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(method_7866(stack)); } // getName
    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_1792 recipeRemainder;
        final Map<class_9331<?>, Object> components = new HashMap<>();

        public class_1792.class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; } // maxCount
        public class_1792.class_1793 method_7895(int maxDamage) { this.maxDamage = maxDamage; this.maxCount = 1; return this; } // maxDamage
        public <T> class_1792.class_1793 method_57349(class_9331<T> type, T value) { components.put(type, value); return this; } // component
        public class_1792.class_1793 method_57348(class_9285 modifiers) { return method_57349(class_9334.field_49636, modifiers); } // attributeModifiers
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() { }; // DEFAULT
    }
}
