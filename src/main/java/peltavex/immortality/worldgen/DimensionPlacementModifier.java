/*
 * Filters feature placement positions by world. The codec reads a "dimensions" list of
 * identifiers, and register stores the modifier type under
 * journey-to-immortality:dimension_filter. Each placement call passes its position through only
 * when the context's world identifier is in that list.
 */
package peltavex.immortality.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5444;
import net.minecraft.class_5819;
import net.minecraft.class_6797;
import net.minecraft.class_6798;
import net.minecraft.class_7923;

/**
 * Placement modifier that keeps a position only when the feature is placed
 * in one of the listed dimensions.
 */
public class DimensionPlacementModifier extends class_6797 {

	/**
	 * Decodes objects such as {"dimensions": ["minecraft:overworld"]}, and the same getter encodes
	 * the list back.
	 */
	public static final MapCodec<DimensionPlacementModifier> MODIFIER_CODEC =
			RecordCodecBuilder.mapCodec(instance -> instance.group(
					class_2960.field_25139.listOf().fieldOf("dimensions").forGetter(modifier -> modifier.dimensions)
			).apply(instance, DimensionPlacementModifier::new));

	/**
	 * Stays null until register runs, and method_39615 hands this value out, so register must come
	 * first.
	 */
	public static class_6798<DimensionPlacementModifier> TYPE;

	private final List<class_2960> dimensions;

	public DimensionPlacementModifier(List<class_2960> dimensions) {
		this.dimensions = dimensions;
	}

	public static void register() {
		// Registers the modifier type only once
		if (TYPE != null) return;
		TYPE = class_2378.method_10230(
				class_7923.field_41148,
				class_2960.method_60655("journey-to-immortality", "dimension_filter"),
				() -> MODIFIER_CODEC
		);
	}

	@Override
	public Stream<class_2338> method_14452(class_5444 context, class_5819 random, class_2338 pos) {
		class_2960 current = context.method_34383().method_8410().method_27983().method_29177();
		// One position comes in and at most one goes out: a match yields it, otherwise the stream
		// is empty and later steps place nothing there. An empty list drops every position.
		return dimensions.contains(current) ? Stream.of(pos) : Stream.empty();
	}

	@Override
	public class_6798<?> method_39615() {
		return TYPE;
	}
}
