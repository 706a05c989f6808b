/*
 * Builds three scroll lists once when init runs, then maps each listed table key to its chance and
 * scroll list. It registers a listener that appends a single chance-gated pool to matching
 * built-in tables. The lists are captured at init, so scrolls must already be in
 * ModItems.TECHNIQUE_SCROLLS by then. Otherwise a list may come back empty and its tables get
 * nothing.
 */
package peltavex.immortality.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1792;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_7225;
import net.minecraft.class_77;
import net.minecraft.class_79;

/**
 * Injects technique scrolls into built-in chest loot tables. Each listed table gets one extra pool that,
 * on a successful chance roll, yields one scroll picked with equal weight from that table's set:
 * Condensation-band scrolls (units 1-13), scrolls at Virtuoso units and above (17+), or every scroll.
 * Tables whose set is empty get no pool.
 */
public final class ScrollLootInjections {

    private ScrollLootInjections() {
    }

    /**
     * Pairs a loot table key with its pool chance and the scrolls that pool can yield.
     */
    private record Injection(class_5321<class_52> table, float chance, List<class_1792> scrolls) {
    }

    public static void init() {
        // The band is inclusive (1–13), while auxScrolls starts at 17. Scrolls at units 14–16 can
        // therefore only drop from tables that use allScrolls.
        List<class_1792> pathScrolls = ScrollSources.scrollsForBand(ScrollSources.CONDENSATION_MIN, ScrollSources.CONDENSATION_MAX);
        List<class_1792> auxScrolls = ScrollSources.scrollsAtLeast(ScrollSources.VIRTUOSO_MIN);
        List<class_1792> allScrolls = ScrollSources.allScrolls();

        // Chances range from 0.03 to 0.35 and are applied once per table, not once per scroll.
        List<Injection> injections = List.of(
                new Injection(class_39.field_472, 0.03f, pathScrolls),
                new Injection(class_39.field_356, 0.04f, pathScrolls),
                new Injection(class_39.field_885, 0.06f, pathScrolls),
                new Injection(class_39.field_803, 0.06f, pathScrolls),
                new Injection(class_39.field_665, 0.05f, pathScrolls),
                new Injection(class_39.field_683, 0.10f, auxScrolls),
                new Injection(class_39.field_484, 0.10f, auxScrolls),
                new Injection(class_39.field_16593, 0.05f, auxScrolls),
                new Injection(class_39.field_38438, 0.20f, allScrolls),
                new Injection(class_39.field_274, 0.20f, allScrolls),
                new Injection(class_39.field_24046, 0.25f, allScrolls),
                new Injection(class_39.field_49845, 0.20f, allScrolls),
                new Injection(class_39.field_50196, 0.35f, allScrolls)
        );

        // If a table key appeared twice, the later entry would replace the earlier one. Empty
        // lists are left out so no pool is built without entries.
        Map<class_5321<class_52>, Injection> byTable = new HashMap<>();
        for (Injection injection : injections) {
            if (injection.scrolls().isEmpty()) {
                continue;
            }
            byTable.put(injection.table(), injection);
        }

        LootTableEvents.MODIFY.register((class_5321<class_52> key,
                                         class_52.class_53 tableBuilder,
                                         LootTableSource source,
                                         class_7225.class_7874 registries) -> {
            if (!source.isBuiltin()) {
                return;
            }
            // Tables with no mapping are skipped.
            Injection injection = byTable.get(key);
            if (injection == null) {
                return;
            }

            // Exactly one roll, which only proceeds if the chance condition passes.
            class_55.class_56 pool = class_55.method_347()
                    .method_352(class_44.method_32448(1))
                    .method_356(class_219.method_932(injection.chance()));
            for (class_1792 scroll : injection.scrolls()) {
                // Every entry has weight 1, so scrolls are equally likely. For example, ten
                // scrolls at chance 0.20 give each scroll 2%.
                class_79.class_80<?> entry = class_77.method_411(scroll).method_437(1);
                pool.method_351(entry);
            }
            // The new pool is added after the table's existing pools.
            tableBuilder.method_336(pool);
        });
    }
}
