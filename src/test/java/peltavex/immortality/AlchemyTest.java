/*
 * Drives one shared Game through launcher commands and checks both its printed output and the
 * server-side inventory and block entity. Both tests use the same player and world, each at its
 * own position.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.alchemy.SpiritFurnaceBlockEntity;
import peltavex.immortality.cultivation.CultivationRealm;
import peltavex.immortality.herb.HerbAge;
import peltavex.immortality.registry.ModItems;

/** Herbs and alchemy: the Jade Bottle on a herb; the Spirit Furnace screen filled by slot clicks brews a pill, and its recipe guide. */
class AlchemyTest {
    static Game game;
    static class_3222 player;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
    }

    @Test
    void furnaceScreenSlotsBrewPillAndShowRecipeGuide() throws Exception {
        ServerClassesTest.hold(game, "spirit_furnace", 1);
        // The first use places the held furnace on the block at y 63; the second uses the furnace
        // now at y 64, which opens its screen.
        game.run("useon 2 63 0", "useon 2 64 0");
        var inv = player.method_31548();
        // Thirty Spirit Grass, aged 60 years through growth ticks.
        inv.method_5447(1, HerbAge.withGrowthTicks(new class_1799(ModItems.SPIRIT_GRASS, 30), 60 * HerbAge.TICKS_PER_YEAR));
        inv.method_5447(2, new class_1799(ModItems.MONSTER_CORES[0], 10));
        inv.method_5447(3, new class_1799(class_1802.field_8713, 8));
        // hotbar slot k is screen slot 32 + k: a PICKUP click takes its stack, the next puts it in the furnace slot
        game.run("slot 33", "slot 0", "slot 34", "slot 1", "slot 35", "slot 3");
        SpiritFurnaceBlockEntity be = (SpiritFurnaceBlockEntity) player.method_37908().method_8321(new class_2338(2, 64, 0));
        // The slot pairs moved hotbar slots 1, 2 and 3 into furnace slots 0, 1 and 3, so the herb
        // has left the hotbar, 30 sit in slot 0 and 8 in slot 3.
        assertTrue(inv.method_5438(1).method_7960() && be.method_5438(0).method_7947() == 30 && be.method_5438(3).method_7947() == 8);
        // At the guide's 10 s cook time, 1400 ticks cover 7 brews of 200 ticks; the pill is then
        // moved from furnace slot 4 to hotbar slot 4 (screen slot 36).
        game.run("tick 1400", "slot 4", "slot 36");
        assertTrue(inv.method_5438(4).method_7909() == ModItems.SPIRIT_RECOVERY_PILLS.get(CultivationRealm.CONDENSATION_I), "no pill after 7 brews");
        String out = game.run("click ?", "screen");
        assertTrue(out.contains("[screen] RecipeGuideScreen") && out.contains("Base success: 80%   Cook: 10s"), out);
    }

    @Test
    void jadeBottleOnHerbWhileSneakingAddsFiftyYears() throws Exception {
        ServerClassesTest.hold(game, "spirit_grass_seed", 1);
        // Plants the seed on the block at y 63, so the herb stands at y 64.
        game.run("useon 0 63 10");
        ServerClassesTest.hold(game, "jade_bottle", 2);
        // The sneaking use applies the bottle; the plain use afterwards prints the herb's age,
        // which must read 50.0 years.
        String out = game.run("sneak on", "useon 0 64 10", "sneak off", "useon 0 64 10");
        assertTrue(out.contains("Mature — Age: 50.0 years"), out);
        // One of the two bottles remains, so exactly one was spent.
        assertEquals(1, player.method_6047().method_7947());
    }
}
