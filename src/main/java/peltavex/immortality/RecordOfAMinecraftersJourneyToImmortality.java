/*
 * Mod entry point that Fabric calls once at startup to wire up every subsystem in a fixed order.
 * Configuration comes first, then content registries, recipes, loot, trades and world generation,
 * then the gameplay managers, and finally networking and commands. Each step is a static call with
 * no return value. The logger defined here is shared, and ModConfig also uses it for its warnings.
 */
package peltavex.immortality;

import peltavex.immortality.alchemy.AlchemyRecipes;
import peltavex.immortality.barrier.BarrierManager;
import peltavex.immortality.command.CultivationCommands;
import peltavex.immortality.command.SectCommands;
import peltavex.immortality.cultivation.CombatEngagementManager;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.SeclusionManager;
import peltavex.immortality.dao.ConjuredBlocks;
import peltavex.immortality.dao.LawDomainManager;
import peltavex.immortality.dao.TimeAbilities;
import peltavex.immortality.dao.TimeControl;
import peltavex.immortality.formation.FormationManager;
import peltavex.immortality.loot.ModLootInjections;
import peltavex.immortality.loot.ScrollLootInjections;
import peltavex.immortality.mob.MobCoreDrops;
import peltavex.immortality.mob.MobScalingManager;
import peltavex.immortality.mob.ScrollMobDrops;
import peltavex.immortality.network.CultivationNetworking;
import peltavex.immortality.network.SectNetworking;
import peltavex.immortality.registry.ModBlockEntities;
import peltavex.immortality.registry.ModBlocks;
import peltavex.immortality.registry.ModEntities;
import peltavex.immortality.registry.ModItemGroups;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.registry.ModScreenHandlers;
import peltavex.immortality.soul.NascentSoulManager;
import peltavex.immortality.technique.TechniqueManager;
import peltavex.immortality.trade.ScrollWanderingTraderTrades;
import peltavex.immortality.weapon.ParryManager;
import peltavex.immortality.weapon.SwordArrayManager;
import peltavex.immortality.weapon.SwordDomainManager;
import peltavex.immortality.weapon.SwordQiManager;
import peltavex.immortality.weapon.SwordQiPool;
import peltavex.immortality.worldgen.HerbWorldGen;
import peltavex.immortality.worldgen.SpiritStoneWorldGen;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordOfAMinecraftersJourneyToImmortality implements ModInitializer {

    public static final String MOD_ID = "journey-to-immortality";
    /**
     * Named after MOD_ID so log lines from every class using this logger are grouped under the
     * mod's id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded before anything else so any later init step that reads ModConfig.get() sees
        // values from the file rather than the built-in defaults.
        ModConfig.load();
        // Blocks, items, block entities, entities, screen handlers and item groups are registered
        // in this order, ahead of the recipes, loot injections and world generation that follow.
        ModBlocks.register();
        ModItems.register();
        ModBlockEntities.register();
        ModEntities.register();
        ModScreenHandlers.register();
        ModItemGroups.register();
        AlchemyRecipes.register();
        ModLootInjections.init();
        ScrollLootInjections.init();
        ScrollMobDrops.init();
        ScrollWanderingTraderTrades.init();
        SpiritStoneWorldGen.init();
        HerbWorldGen.init();
        // The manager init calls from here through MobCoreDrops run only after all content
        // registration above has completed.
        CultivationManager.init();
        SeclusionManager.init();
        NascentSoulManager.init();
        CombatEngagementManager.init();
        BarrierManager.init();
        FormationManager.init();
        TechniqueManager.init();
        SwordQiManager.init();
        SwordArrayManager.init();
        SwordQiPool.init();
        ParryManager.init();
        SwordDomainManager.init();
        LawDomainManager.init();
        TimeAbilities.init();
        TimeControl.init();
        ConjuredBlocks.init();
        MobScalingManager.init();
        MobCoreDrops.init();
        // Server-side networking is set up after the managers and before command registration; the
        // log line below runs only if every earlier step returned without throwing.
        CultivationNetworking.initServer();
        SectNetworking.initServer();
        CultivationCommands.register();
        SectCommands.register();
        LOGGER.info("Journey to Immortality initialized.");
    }
}
