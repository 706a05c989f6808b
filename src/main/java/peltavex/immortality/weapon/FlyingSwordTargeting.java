package peltavex.immortality.weapon;

import java.util.UUID;

import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectService;
import peltavex.immortality.soul.NascentSoulHuskEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1569;
import net.minecraft.class_3222;

/**
 * Who a flying sword may and may not strike, enforced server-side.
 */
public final class FlyingSwordTargeting {
    private FlyingSwordTargeting() {}

    /**
     * True if {@code e} is off-limits to the owner's swords: the owner, the owner's own
     * nascent soul husks, the owner's tamed pets, and any co-sectarian player.
     */
    public static boolean isFriendly(class_3222 owner, class_1297 e) {
        // This identity check keeps the owner from ever being a target of their own swords.
        if (e == owner) return true;
        UUID ownerId = owner.method_5667();
        if (e instanceof NascentSoulHuskEntity husk && ownerId.equals(husk.getOwnerUuid())) return true;
        // A pet counts as friendly only when its owner id equals the sword owner's. A pet with no
        // owner id stays a target.
        if (e instanceof class_1321 tame && ownerId.equals(tame.method_6139())) return true;
        if (e instanceof class_3222 other) {
            // Sect membership is checked only for players, and only when the owner belongs to a
            // sect. Otherwise every other player is fair game.
            Sect mine = SectService.getSectOf(owner);
            if (mine != null && mine.isMember(other.method_5667())) return true;
        }
        return false;
    }

    /** A usable victim: a live, targetable entity that is not on the friendly list. */
    public static boolean isValidHomingTarget(class_3222 owner, class_1297 e) {
        return e instanceof class_1309 le && le.method_5805() && !isFriendly(owner, e);
    }

    /**
     * Threats a sword strikes on its own: live, non-friendly players, hostile monsters and
     * rogue cultivators.
     */
    public static boolean isAutoFoe(class_3222 owner, class_1297 e) {
        if (!(e instanceof class_1309 le) || !le.method_5805()) return false;
        if (isFriendly(owner, e)) return false;
        // Players pass without the monster test. Other non-friendly living entities that are
        // neither monsters nor rogue cultivators are never auto foes, though they stay valid
        // homing targets.
        if (e instanceof class_3222) return true;
        return e instanceof class_1569 || e instanceof RogueCultivatorEntity;
    }
}
