package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LootTable (loot/LootTable): a list of pools (nothing rolls them here). */
public class class_52 {
    private final List<class_55> pools;

    private class_52(List<class_55> pools) { this.pools = pools; }
    public static class_52.class_53 method_324() { return new class_53(); } // builder
    public List<class_55> pools() { return pools; }

    public static class class_53 {
        private final List<class_55> pools = new ArrayList<>();

        public class_52.class_53 method_336(class_55.class_56 pool) { pools.add(pool.method_355()); return this; } // pool
        public class_52 method_338() { return new class_52(List.copyOf(pools)); } // build
    }
}
