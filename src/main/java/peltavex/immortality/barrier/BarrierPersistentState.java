/*
 * Stores every barrier as saved world data and converts the list to and from NBT under a
 * "barriers" list tag. BarrierManager reads and changes the live list from getBarriers. add and
 * remove call method_80 themselves; code that edits the list directly must call it too.
 */
package peltavex.immortality.barrier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * Saved data holder for the barrier system, one per world's persistent
 * state manager. BarrierManager filters by dimension at runtime.
 */
public class BarrierPersistentState extends class_18 {

    /**
     * Pairs the no-argument constructor, used for a fresh world, with fromNbt, used when loading;
     * BarrierManager fetches or creates the state through this together with its key.
     */
    public static final class_18.class_8645<BarrierPersistentState> TYPE =
            new class_18.class_8645<>(
                    BarrierPersistentState::new,
                    BarrierPersistentState::fromNbt,
                    class_4284.field_19212
            );

    private final List<Barrier> barriers = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so removals made through it are real.
     */
    public List<Barrier> getBarriers() {
        return barriers;
    }

    public void add(Barrier barrier) {
        barriers.add(barrier);
        method_80();
    }

    public boolean remove(Barrier barrier) {
        // Only a successful removal calls method_80.
        boolean removed = barriers.remove(barrier);
        if (removed) method_80();
        return removed;
    }

    public static BarrierPersistentState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        BarrierPersistentState state = new BarrierPersistentState();
        // 10 = compound tag type
        class_2499 list = nbt.method_10554("barriers", 10);
        for (class_2520 el : list) {
            state.barriers.add(Barrier.fromNbt((class_2487) el));
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (Barrier b : barriers) {
            list.add(b.toNbt());
        }
        nbt.method_10566("barriers", list);
        return nbt;
    }
}
