/*
 * Checks server-side blocks and fields the launcher reaches: the spirit furnace brewing, herb seed
 * planting and growth, the sect hall upgrade, monument territory and the qi density field. Setup
 * founds Azure so the hall and monument have a sect to act for. The static hold helper, also used
 * by SectJobsTest and TechniqueTest, gives an item and selects the hotbar slot holding it before a
 * test uses or places it.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.alchemy.SpiritFurnaceBlock;
import peltavex.immortality.alchemy.SpiritFurnaceBlockEntity;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.QiDensityField;
import peltavex.immortality.dimension.ModDimensions;
import peltavex.immortality.herb.HerbAge;
import peltavex.immortality.herb.HerbBlock;
import peltavex.immortality.herb.HerbBlockEntity;
import peltavex.immortality.network.FoundSectPayload;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.sect.SectHallBlock;
import peltavex.immortality.sect.SectService;

/** The server-side blocks and items the launcher reaches: furnace, herb seed, sect hall and monument, qi density. */
class ServerClassesTest {
    static Game game;
    static class_3222 player;
    static class_1937 world;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        world = player.method_37908();
        ClientPlayNetworking.send(new FoundSectPayload("Azure"));
        game.run("tick");
    }

    /** Gives an item and selects its hotbar slot (shared by the jobs tests). */
    static void hold(Game g, String id, int count) throws Exception {
        // The id is a path without namespace. Hotbar slots 0 to 8 are searched for the first stack
        // whose registry path equals it; if none matches, the selected slot is left unchanged.
        g.run("give journey-to-immortality:" + id + " " + count);
        for (int i = 0; i < 9; i++)
            if (class_7923.field_41178.method_10221(g.main.player().method_31548().method_5438(i).method_7909()).method_12832().equals(id)) { g.run("select " + i); return; }
    }

    @Test
    void spiritFurnaceBrewsPillWhileLit() throws Exception {
        hold(game, "spirit_furnace", 1);
        game.run("useon 2 63 0", "useon 2 64 0");
        SpiritFurnaceBlockEntity be = (SpiritFurnaceBlockEntity) world.method_8321(new class_2338(2, 64, 0));
        // Slot 0 gets 20 spirit grass aged 50 years, slot 1 ten monster cores and slot 3 one more
        // item; the pill is read back from slot 4.
        be.method_5447(0, HerbAge.withGrowthTicks(new class_1799(ModItems.SPIRIT_GRASS, 20), 50 * HerbAge.TICKS_PER_YEAR));
        be.method_5447(1, new class_1799(ModItems.MONSTER_CORES[0], 10));
        be.method_5447(3, new class_1799(net.minecraft.class_1802.field_8713, 1));
        game.run("tick");
        assertTrue(world.method_8320(new class_2338(2, 64, 0)).method_11654(SpiritFurnaceBlock.LIT));
        // By the failure message, 1400 ticks are meant to cover seven brews, i.e. 200 ticks each.
        game.run("tick 1400");
        assertFalse(be.method_5438(4).method_7960(), "no pill after 7 brews");
    }

    @Test
    void herbSeedPlantsOnGrassAndGrows() throws Exception {
        hold(game, "spirit_grass_seed", 2);
        game.run("useon 4 63 0");
        class_2338 at = new class_2338(4, 64, 0);
        assertTrue(world.method_8320(at).method_26204() instanceof HerbBlock);
        // Planting uses one of the two seeds, and the herb records the world time at planting.
        assertEquals(1, player.method_6047().method_7947());
        assertEquals(world.method_8510(), ((HerbBlockEntity) world.method_8321(at)).plantedTime());
        // After 12200 ticks the herb's AGE must read 1.
        game.run("tick 12200");
        assertEquals(1, world.method_8320(at).method_11654(HerbBlock.AGE));
    }

    @Test
    void sectHallUpgradeRaisesTier() throws Exception {
        hold(game, "sect_hall", 1);
        game.run("useon 2 63 4");
        // The points must be 0 after the upgrade, so these 150 are the whole balance spent on Tier
        // 1.
        CultivationManager.addContributionPoints(player, 150);
        String out = game.run("useon 2 64 4", "click Upgrade Hall", "tick");
        assertTrue(out.contains("Sect Hall upgraded to Tier 1"), out);
        assertEquals(1, world.method_8320(new class_2338(2, 64, 4)).method_11654(SectHallBlock.TIER));
        assertEquals(0, CultivationManager.getContributionPoints(player));
    }

    @Test
    void monumentRaisesTerritoryAndBreakingDissolvesIt() throws Exception {
        hold(game, "sect_monument", 1);
        String out = game.run("useon -6 63 -6", "useon -6 64 -6", "tick");
        assertTrue(out.contains("raises its Sect Monument"), out);
        assertTrue(SectService.getSectOf(player).hasTerritory());
        // Breaking the monument block must clear the sect's territory.
        game.run("break -6 64 -6", "tick");
        assertFalse(SectService.getSectOf(player).hasTerritory());
    }

    @Test
    void qiDensityIsFixedPerChunkAndRicherInTheModsRealms() {
        // A fixed seed makes the field reproducible; c runs from -20 to 19 in steps of 3, 14
        // samples, each pairing x = c with z = -c.
        long seed = 0x5EEDL;
        for (int c = -20; c < 20; c += 3) {
            double over = QiDensityField.multiplierForDimension(seed, class_1937.field_25179, c, -c);
            assertEquals(over, QiDensityField.multiplierForDimension(seed, class_1937.field_25179, c, -c));
            // Calling twice must give the same value; overworld values lie in [0.7, 1.4), HEAVENLY
            // is at least 1.3 and SPIRITUAL at least 1.0.
            assertTrue(over >= 0.7 && over < 1.4, "overworld " + over);
            assertTrue(QiDensityField.multiplierForDimension(seed, ModDimensions.HEAVENLY, c, -c) >= 1.3);
            assertTrue(QiDensityField.multiplierForDimension(seed, ModDimensions.SPIRITUAL, c, -c) >= 1.0);
        }
        // Ties the per-player lookup to the seeded field at chunk 0,0.
        assertEquals(QiDensityField.multiplierForDimension(seed, class_1937.field_25179, 0, 0), QiDensityField.multiplierAt(player));
    }
}
