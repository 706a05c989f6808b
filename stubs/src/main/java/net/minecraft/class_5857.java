package net.minecraft;

import java.util.stream.IntStream;
import java.util.stream.Stream;

/** Stand-in for Minecraft's AbstractCountPlacementModifier (world/gen/placementmodifier/AbstractCountPlacementModifier): the position, count times. */
public abstract class class_5857 extends class_6797 {
    protected abstract int method_14452(class_5819 random, class_2338 pos); // getCount
    @Override public Stream<class_2338> method_14452(class_5444 context, class_5819 random, class_2338 pos) { // getPositions
        return IntStream.range(0, method_14452(random, pos)).mapToObj(i -> pos);
    }
}
