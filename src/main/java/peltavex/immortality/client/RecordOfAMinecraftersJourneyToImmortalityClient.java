/*
 * Sets up the mod's client-side pieces once, when Fabric calls onInitializeClient at client
 * start-up. It first initialises the networking helpers and registers keybinds, the tooltip, HUD,
 * overlay and effect renderers, then hooks two handlers onto the end of each client tick. After
 * that it attaches sky and fog effects to two dimension ids, binds renderer factories to three
 * entity types and a screen factory to the spirit furnace handler. Finally it puts thirteen plant,
 * spirit-stone-cluster and flag blocks on the cutout render layer.
 */
package peltavex.immortality.client;

import peltavex.immortality.client.alchemy.SpiritFurnaceScreen;
import peltavex.immortality.client.barrier.BarrierRenderer;
import peltavex.immortality.client.dao.HeartDemonBacklashOverlay;
import peltavex.immortality.client.dao.TimeFreezeScreen;
import peltavex.immortality.client.dao.TimeStopVfx;
import peltavex.immortality.client.dimension.AscensionDimensionEffects;
import peltavex.immortality.client.mob.MobRealmRenderer;
import peltavex.immortality.client.mob.RogueCultivatorEntityRenderer;
import peltavex.immortality.client.sect.SectBrushRenderer;
import peltavex.immortality.client.sect.SectClientNetworking;
import peltavex.immortality.client.soul.NascentSoulHuskEntityRenderer;
import peltavex.immortality.client.technique.TechniqueSkillHud;
import peltavex.immortality.client.tribulation.BreakthroughVfxRenderer;
import peltavex.immortality.client.tribulation.TribulationScreenOverlay;
import peltavex.immortality.client.tribulation.TribulationVfxRenderer;
import peltavex.immortality.client.weapon.FlyingSwordEntityRenderer;
import peltavex.immortality.client.weapon.SpiritArtifactTooltip;
import peltavex.immortality.registry.ModEntities;
import peltavex.immortality.registry.ModScreenHandlers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

/**
 * The Environment annotation keeps this class to the client side; Fabric finds it as a
 * ClientModInitializer entry point, so nothing here needs to be called by other mod code.
 */
@Environment(EnvType.CLIENT)
public class RecordOfAMinecraftersJourneyToImmortalityClient implements ClientModInitializer {
    /**
     * Each call below only registers or initialises a component; the actual drawing, packet
     * handling and ticking happen later, through the callbacks these registrations set up.
     */
    @Override
    public void onInitializeClient() {
        // Networking for cultivation and for sects is initialised before any renderer or HUD is
        // registered.
        CultivationClientNetworking.init();
        SectClientNetworking.init();
        SectBrushRenderer.register();
        // Keybinds, the artifact tooltip and the HUD layers are registered here, before
        // SenseClient is initialised.
        CultivationKeybinds.register();
        SpiritArtifactTooltip.register();
        CultivationHudRenderer.register();
        TechniqueSkillHud.register();
        SenseClient.init();
        BarrierRenderer.register();
        TimeStopVfx.register();
        TimeFreezeScreen.register();
        HeartDemonBacklashOverlay.register();
        // Client tick callbacks: flight tweaks and the seclusion cinematic.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(FlightTweaks::tick);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(SeclusionCinematic::tick);
        // Custom sky/fog for the spiritual and heavenly dimensions; without this
        // they render vanilla.
        net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry.registerDimensionEffects(
                net.minecraft.class_2960.method_60655("journey-to-immortality", "spiritual"),
                new AscensionDimensionEffects(new net.minecraft.class_243(0.40, 0.85, 0.78), 0.55));
        // Same as the spiritual entry above except for the vector: (1.0, 0.88, 0.55) here against
        // (0.40, 0.85, 0.78) there, with 0.55 passed to both. Both identifiers use the
        // "journey-to-immortality" namespace, and the effects are looked up by that identifier.
        net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry.registerDimensionEffects(
                net.minecraft.class_2960.method_60655("journey-to-immortality", "heavenly"),
                new AscensionDimensionEffects(new net.minecraft.class_243(1.0, 0.88, 0.55), 0.55));
        // Realm-based rendering for mobs.
        MobRealmRenderer.register();
        // Aura overlays on mobs/players by realm.
        AuraRenderer.register();
        // Tribulation and breakthrough effects.
        TribulationVfxRenderer.register();
        // The tribulation screen overlay is registered after the tribulation world effects and
        // before the breakthrough effects.
        TribulationScreenOverlay.register();
        BreakthroughVfxRenderer.register();
        // Only a constructor reference is stored here, to be used as a factory when renderers are
        // built. Each ModEntities type used here needs its own line, or that entity gets no
        // renderer.
        EntityRendererRegistry.register(ModEntities.ROGUE_CULTIVATOR, RogueCultivatorEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.NASCENT_SOUL_HUSK, NascentSoulHuskEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.FLYING_SWORD, FlyingSwordEntityRenderer::new);
        // Links the SPIRIT_FURNACE handler type to a SpiritFurnaceScreen factory, so the matching
        // screen can be built when that handler is opened on the client.
        net.minecraft.class_3929.method_17542(
                ModScreenHandlers.SPIRIT_FURNACE, SpiritFurnaceScreen::new);

        // Cross-shaped resource plants use the cutout layer
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.SPIRIT_GRASS_PLANT,
                net.minecraft.class_1921.method_23581());
        // Each block needs its own putBlock call. Every call in this method passes the same
        // method_23581 layer.
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.EARTH_DRAGON_ROOT_PLANT,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.BLOOD_SPIRIT_FLOWER_PLANT,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.WHITE_SPIRIT_MUSHROOM_PLANT,
                net.minecraft.class_1921.method_23581());
        // Spirit stone clusters use the cutout layer
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        // The seven spirit-stone cluster grades, from low to grand heavenly, are registered one by
        // one with the same layer.
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.SUPREME_GRADE_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.PERFECT_GRADE_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.HEAVENLY_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        // Last of the cluster grades. The two flag blocks after it get the same layer too.
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER,
                net.minecraft.class_1921.method_23581());
        // Spirit-gathering flags use the cutout layer
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.SPIRIT_GATHERING_FLAG,
                net.minecraft.class_1921.method_23581());
        // Ward flags use the cutout layer
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlock(
                peltavex.immortality.registry.ModBlocks.WARD_FLAG,
                net.minecraft.class_1921.method_23581());
    }
}
