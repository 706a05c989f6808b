/*
 * Round-trips one cultivation record through NBT and compares realm, XP, root strengths and the
 * awakened flag field by field.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationRealm;

/** Saved cultivation progress: what toNbt writes, fromNbt reads back. */
class CultivationDataTest {
    @Test
    void nbtRoundTripKeepsRealmXpAndRoots() {
        CultivationData data = new CultivationData();
        // Uses the third declared realm, so reordering CultivationRealm changes which realm is
        // checked.
        data.setRealm(CultivationRealm.values()[2]);
        data.setXp(123.5);
        // Five root values, including a zero, so a dropped or reordered slot would fail the array
        // comparison.
        data.setAllRootStrengths(new int[] {10, 80, 35, 0, 55});
        data.setRootsAwakened(true);
        class_2487 nbt = data.toNbt();
        // fromNbt is handed the result of method_10707 on the written compound, not the compound
        // itself.
        CultivationData back = CultivationData.fromNbt(nbt.method_10707());
        assertEquals(data.getRealm(), back.getRealm());
        // 123.5 is exact in binary, so plain equality is sound here.
        assertEquals(123.5, back.getXp());
        assertArrayEquals(new int[] {10, 80, 35, 0, 55}, back.getRootStrengths());
        assertTrue(back.isRootsAwakened());
    }
}
