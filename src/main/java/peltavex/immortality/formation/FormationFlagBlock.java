package peltavex.immortality.formation;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * One of four flags around a centre crystal block. The formation's type comes from which flags form the
 * ring, so this block needs no state of its own. Placing a flag tries to raise a formation at each
 * candidate centre around it.
 */
public class FormationFlagBlock extends class_2248 {

    /**
     * In 1/16 units: 14 wide along x, 2 thick along z, full height.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1.0, 0.0, 7.0, 15.0, 16.0, 9.0);

    private final FormationType type;

    public FormationFlagBlock(class_4970.class_2251 settings, FormationType type) {
        super(settings);
        this.type = type;
    }

    public FormationType type() {
        return type;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /**
     * Formation only runs on the server. A placer that is not a server player passes a null
     * founder, which tryFormAt treats as an ownerless, tier-2 formation.
     */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            class_3222 founder = placer instanceof class_3222 sp ? sp : null;
            FormationManager.tryFormAroundFlag(serverWorld, pos, founder);
        }
    }
}
