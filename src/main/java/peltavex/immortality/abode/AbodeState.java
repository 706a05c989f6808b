/*
 * Persists every personal abode in one map keyed by owner UUID, saved as a list of compounds under
 * the "abodes" key; each player holds at most one abode, since setting a new one replaces the old
 * entry.
 */
package peltavex.immortality.abode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * Overworld-attached state holding every abode anchor, keyed by owner.
 */
public class AbodeState extends class_18 {

    public static final class_18.class_8645<AbodeState> TYPE = new class_18.class_8645<>(
        AbodeState::new,
        AbodeState::fromNbt,
        class_4284.field_19212
    );

    private final Map<UUID, PersonalAbode> abodes = new HashMap<>();

    /**
     * Returns the live map; changes made through it skip the method_80 call that set and remove
     * make.
     */
    public Map<UUID, PersonalAbode> abodes() { return abodes; }

    public PersonalAbode get(UUID owner) {
        return abodes.get(owner);
    }

    public void set(PersonalAbode abode) {
        abodes.put(abode.owner(), abode);
        method_80();
    }

    public void remove(UUID owner) {
        // method_80 is called only when an entry was actually removed.
        if (abodes.remove(owner) != null) method_80();
    }

    public static AbodeState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        AbodeState s = new AbodeState();
        class_2499 list = nbt.method_10554("abodes", 10); // 10 = TAG_Compound
        for (class_2520 el : list) {
            PersonalAbode a = PersonalAbode.fromNbt((class_2487) el);
            // If two stored entries share an owner, the later one in the list wins.
            s.abodes.put(a.owner(), a);
        }
        return s;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (PersonalAbode a : abodes.values()) list.add(a.toNbt());
        nbt.method_10566("abodes", list);
        return nbt;
    }
}
