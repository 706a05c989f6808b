/*
 * Places a herb that must stand on one of a fixed set of soil blocks and drops itself when that
 * floor changes. Placement starts the HerbBlockEntity clock, and on the server that entity's
 * ticker advances the AGE property. Breaking a mature plant yields harvest items counted by the
 * entity's rolled quality and stamped with the plant's age through HerbAge. An immature plant
 * yields one seed. Using the block shows its stage and age in a message.
 */
package peltavex.immortality.herb;

import com.mojang.serialization.MapCodec;

import peltavex.immortality.registry.ModBlockEntities;

import net.minecraft.class_124;
import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A herb plant block for one {@link HerbType}. Its growth stage is stored in the {@code age}
 * property and advanced by a {@link HerbBlockEntity}.
 */
public class HerbBlock extends class_2237 implements class_2343 {

	/**
	 * Stage range 0 to 4; HerbGrowthManager caps the computed stage at the HerbType's maxAge.
	 */
	public static final class_2758 AGE = class_2758.method_11867("age", 0, 4);

	/**
	 * Throws if used, because a HerbBlock cannot be built without a HerbType.
	 */
	private static final MapCodec<HerbBlock> CODEC =
		method_54094(settings -> { throw new UnsupportedOperationException("HerbBlock requires a HerbType — construct via ModBlocks"); });

	/**
	 * Box spanning 2 to 14 on x and z and 0 to 13 in height, in the units method_9541 takes.
	 */
	private static final class_265 SHAPE = class_2248.method_9541(
		2, 0, 2,
		14, 13, 14
	);

	private final HerbType type;

	public HerbBlock(class_4970.class_2251 settings, HerbType type) {
		super(settings);
		this.type = type;
		// Every new plant starts at stage 0.
		method_9590(this.method_9595().method_11664().method_11657(AGE, 0));
	}

	public HerbType type() {
		return this.type;
	}

	@Override
	protected MapCodec<? extends class_2237> method_53969() {
		return CODEC;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(AGE);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return SHAPE;
	}

	@Override
	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return class_259.method_1073();
	}

	@Override
	public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		// Reads the block below and compares its registry id as a string. Grass, podzol, moss and
		// rooted dirt also raise HerbGrowthManager's environment score; the other four soils only
		// allow placement.
		class_2338 below = pos.method_10074();
		class_2680 floor = world.method_8320(below);
		String id = class_7923.field_41175.method_10221(floor.method_26204()).toString();
		return id.equals("minecraft:grass_block")
			|| id.equals("minecraft:dirt")
			|| id.equals("minecraft:coarse_dirt")
			|| id.equals("minecraft:podzol")
			|| id.equals("minecraft:rooted_dirt")
			|| id.equals("minecraft:moss_block")
			|| id.equals("minecraft:farmland")
			|| id.equals("minecraft:mycelium");
	}

	@Override
	public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
	                             class_1936 world, class_2338 pos, class_2338 neighborPos) {
		// Re-checks the floor on every neighbour update. When it fails, the state becomes the
		// default state of class_2246.field_10124, so the block changes and method_9536 runs its
		// drop branch.
		if (!method_9558(state, world, pos)) {
			return class_2246.field_10124.method_9564();
		}
		return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		// The entity gets this block's type, so its growth timing matches the block.
		return new HerbBlockEntity(pos, state, this.type);
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state,
	                      @Nullable class_1309 placer, class_1799 stack) {
		super.method_9567(world, pos, state, placer, stack);
		// Only the server starts the clock. If this never runs, the entity's lazyInit later
		// derives a start time from the current AGE.
		if (!world.field_9236 && world.method_8321(pos) instanceof HerbBlockEntity be) {
			be.initialize(world.method_8510());
		}
	}

	@Nullable
	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		// No ticker on the client, so growth is computed only on the server.
		if (world.field_9236) return null;
		return method_31618(type, ModBlockEntities.HERB,
			(levelRef, posRef, stateRef, be) -> HerbBlockEntity.serverTick(levelRef, posRef, stateRef, be));
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
	                               class_1657 player, class_3965 hit) {
		if (world.field_9236) return class_1269.field_5812;
		if (world.method_8321(pos) instanceof HerbBlockEntity be) {
			// Ticks since planting, clamped at 0. Example: maxAge 4, AGE 2 and 1800 ticks give
			// "Stage 2/4" and "Age: 1.5 years".
			long ticks = Math.max(0L, world.method_8510() - be.plantedTime());
			int age = state.method_11654(AGE);
			String stage = age >= type.maxAge() ? "Mature" : "Stage " + age + "/" + type.maxAge();
			class_2561 msg = class_2561.method_43473()
				.method_10852(type.harvestItem().method_7848().method_27661().method_27692(class_124.field_1060))
				.method_10852(class_2561.method_43470(" — ").method_27692(class_124.field_1063))
				.method_10852(class_2561.method_43470(stage).method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43470(" — ").method_27692(class_124.field_1063))
				.method_10852(class_2561.method_43470("Age: " + HerbAge.formatAge(ticks)).method_27692(class_124.field_1075));
			player.method_7353(msg, true);
			return class_1269.field_5812;
		}
		// Returned only when no HerbBlockEntity is at the position.
		return class_1269.field_5811;
	}

	@Override
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		// A change that keeps the same block, such as the AGE updates from HerbBlockEntity, must
		// not drop anything.
		if (state.method_27852(newState.method_26204())) {
			super.method_9536(state, world, pos, newState, moved);
			return;
		}
		if (!world.field_9236 && world.method_8321(pos) instanceof HerbBlockEntity be) {
			int age = state.method_11654(AGE);
			// Mature plants drop the harvest item with quality.getDropCount() items. Example:
			// HEAVEN drops 3, and 2400 grown ticks store 2 years.
			if (age >= type.maxAge()) {
				HerbQuality quality = be.quality();
				long grownTicks = Math.max(0L, world.method_8510() - be.plantedTime());
				class_1799 drop = new class_1799(type.harvestItem(), quality.getDropCount());
				// Embed the plant's real age (in ticks) in the item's custom NBT
				HerbAge.setTicks(drop, grownTicks);
				class_1264.method_5449(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), drop);
			} else {
				class_1264.method_5449(world, pos.method_10263(), pos.method_10264(), pos.method_10260(),
					new class_1799(type.seedItem()));
			}
		}
		// Called after the drops, so the block entity is still readable above.
		super.method_9536(state, world, pos, newState, moved);
	}

	@Override
	public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
		int age = state.method_11654(AGE);
		// Only mature plants emit particles, on average once every 8 calls.
		if (age < type.maxAge()) {
			return;
		}
		if (random.method_43048(8) != 0) {
			return;
		}
		// Spawns within 0.3 to 0.7 of the block horizontally and 0.5 to 0.9 up, drifting upward at
		// 0.01.
		double x = pos.method_10263() + 0.3 + random.method_43058() * 0.4;
		double y = pos.method_10264() + 0.5 + random.method_43058() * 0.4;
		double z = pos.method_10260() + 0.3 + random.method_43058() * 0.4;
		world.method_8406(class_2398.field_11211, x, y, z, 0.0, 0.01, 0.0);
	}
}
