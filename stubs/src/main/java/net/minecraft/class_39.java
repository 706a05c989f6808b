package net.minecraft;

/** Stand-in for Minecraft's LootTables (loot/LootTables): placeholder chest-table keys, named after their fields. */
public class class_39 {
    private static final class_5321<class_2378<class_52>> LOOT_TABLE = class_5321.method_29180(class_2960.method_60656("loot_table"));
    /**
     * Each key's path is chests/ plus the field name, so none equals a key Minecraft builds for
     * its own tables.
     */
    public static final class_5321<class_52> field_16593 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_16593"));
    public static final class_5321<class_52> field_24046 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_24046"));
    public static final class_5321<class_52> field_274 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_274"));
    public static final class_5321<class_52> field_356 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_356"));
    public static final class_5321<class_52> field_38438 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_38438"));
    public static final class_5321<class_52> field_43353 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_43353"));
    public static final class_5321<class_52> field_43354 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_43354"));
    public static final class_5321<class_52> field_43356 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_43356"));
    public static final class_5321<class_52> field_43357 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_43357"));
    public static final class_5321<class_52> field_44648 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_44648"));
    public static final class_5321<class_52> field_44649 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_44649"));
    public static final class_5321<class_52> field_472 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_472"));
    public static final class_5321<class_52> field_484 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_484"));
    public static final class_5321<class_52> field_49845 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_49845"));
    public static final class_5321<class_52> field_50196 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_50196"));
    public static final class_5321<class_52> field_665 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_665"));
    public static final class_5321<class_52> field_683 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_683"));
    public static final class_5321<class_52> field_803 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_803"));
    public static final class_5321<class_52> field_885 = class_5321.method_29179(LOOT_TABLE, class_2960.method_60656("chests/field_885"));
}
