package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Stand-in for Minecraft's ItemStack (item/ItemStack): item, count, component overrides, damage and enchantments. */
public final class class_1799 implements class_9322 {
    private static final String CUSTOM_DATA = "minecraft:custom_data";
    public static final class_1799 field_8037 = new class_1799((Void) null); // EMPTY
    /**
     * Sends the stack as a JSON string of its NBT; Minecraft's codec writes count, item and
     * component changes in binary.
     */
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56438( // OPTIONAL_PACKET_CODEC
            (stack, buf) -> buf.method_10814(stack.method_7960() ? "" : class_2520.toJson(stack.method_57358(class_7923.DYNAMIC)).toString()),
            buf -> { String s = buf.method_19772(); return s.isEmpty() ? field_8037 : method_57360(class_7923.DYNAMIC, class_2520.fromJson(com.google.gson.JsonParser.parseString(s))).orElse(field_8037); });
    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

    private class_1799(Void empty) { this.item = null; }
    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item.method_8389(); this.count = count; }

    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; } // isEmpty
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; } // getItem
    public boolean method_31574(class_1792 other) { return method_7909() == other; } // isOf
    public int method_7947() { return method_7960() ? 0 : count; } // getCount
    public void method_7939(int count) { this.count = count; } // setCount
    public void method_7933(int amount) { method_7939(count + amount); } // increment
    public void method_7934(int amount) { method_7933(-amount); } // decrement
    public int method_7914() { return method_7909().method_7882(); } // getMaxCount
    /**
     * Any damageable item counts as unstackable here; Minecraft's check rejects only damaged ones.
     */
    public boolean method_7946() { return method_7914() > 1 && !method_7963(); } // isStackable
    public class_2561 method_7964() { return method_7909().method_7864(this); } // getName

    @SuppressWarnings("unchecked")
    @Override public <T> T method_57824(class_9331<? extends T> type) { // get
        if (components.containsKey(type)) return (T) components.get(type);
        return (T) method_7909().method_57347().get(type);
    }
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { T old = (T) method_57824((class_9331<T>) type); components.put(type, value); return old; } // set

    public boolean method_7963() { return method_7936() > 0; } // isDamageable
    public int method_7936() { return method_7909().method_7841(); } // getMaxDamage
    public boolean method_7986() { return method_7963() && damage > 0; } // isDamaged
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); } // setDamage
    public void method_7970(int amount, class_1309 entity, class_1304 slot) { // damage
        // The slot is ignored and Unbreaking never reduces wear here; Minecraft applies
        // enchantment effects and sends a break status for the slot.
        if (!method_7963() || amount <= 0 || entity instanceof class_1657 p && p.method_7337()) return;
        method_7974(damage + amount);
        if (damage >= method_7936()) { method_7934(1); damage = 0; }
    }
    /**
     * Keeps any level in this stub; Minecraft ignores levels of zero or less and caps levels at
     * 255.
     */
    public void method_7978(class_6880<class_1887> enchantment, int level) { enchantments.merge(enchantment, level, Math::max); } // addEnchantment

    public class_1799 method_7972() { // copy
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.components.putAll(components);
        c.enchantments.putAll(enchantments);
        return c;
    }
    public class_1799 method_46651(int count) { class_1799 c = method_7972(); if (!c.method_7960()) c.method_7939(count); return c; } // copyWithCount
    public class_1799 method_7971(int amount) { int n = Math.min(amount, method_7947()); class_1799 c = method_46651(n); method_7934(n); return c; } // split
    public static boolean method_31577(class_1799 a, class_1799 b) { // areItemsAndComponentsEqual
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.damage == b.damage && Objects.equals(a.components, b.components) && a.enchantments.equals(b.enchantments);
    }

    public class_2520 method_57358(class_7225.class_7874 registries) { // encode
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 comps = new class_2487();
        if (damage > 0) comps.method_10569("minecraft:damage", damage);
        // Only custom-data values survive encoding here, so other set components are lost;
        // Minecraft encodes every changed component.
        components.forEach((type, value) -> { if (value instanceof class_9279 data) comps.method_10566(CUSTOM_DATA, data.method_57461()); });
        if (!enchantments.isEmpty()) {
            class_2487 levels = new class_2487();
            enchantments.forEach((e, lvl) -> e.method_40230().ifPresent(k -> levels.method_10569(k.method_29177().toString(), lvl)));
            comps.method_10566("minecraft:enchantments", levels);
        }
        if (!comps.method_33133()) nbt.method_10566("components", comps);
        return nbt;
    }
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) { // fromNbt
        if (!(nbt instanceof class_2487 c)) return Optional.empty();
        class_2960 id = class_2960.method_12829(c.method_10558("id"));
        if (id == null || !class_7923.field_41178.method_10250(id)) return Optional.empty();
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), c.method_10545("count") ? c.method_10550("count") : 1);
        class_2487 comps = c.method_10562("components");
        if (comps.method_10545("minecraft:damage")) stack.damage = comps.method_10550("minecraft:damage");
        if (comps.method_10545(CUSTOM_DATA)) stack.components.put(class_9334.field_49628, class_9279.method_57456(comps.method_10562(CUSTOM_DATA)));
        class_2487 levels = comps.method_10562("minecraft:enchantments");
        class_2378<class_1887> reg = class_7923.DYNAMIC.method_30530(class_7924.field_41265);
        for (String k : levels.method_10541())
            reg.method_40264(class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(k))).ifPresent(e -> stack.enchantments.put(e, levels.method_10550(k)));
        return Optional.of(stack);
    }
    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
