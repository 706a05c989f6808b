package peltavex.immortality.dao;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.network.DaoHeartSyncPayload;
import peltavex.immortality.network.HeartDemonBacklashPayload;
import peltavex.immortality.weapon.SwordDomainManager;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The dao heart (道心): a 0–100 resource tied to how many laws a cultivator
 * may hold in comprehension ({@link #capacity}). Each comprehended law beyond
 * the capacity strains the heart every tick, more so with deep FIRE; the heart
 * recovers slowly, faster while meditating. Emptying it is a deviation — qi
 * scatters.
 */
public final class DaoHeart {

    public static final double MAX = 100.0;
    private static final int BACKLASH_TICKS = 200;

    private DaoHeart() {}

    /** how many laws the heart can hold at full depth. */
    public static int capacity(CultivationData data) {
        // A null realm counts as tier 0.
        int tier = data.getRealm() == null ? 0 : data.getRealm().getMajorTier();
        // Capacity is 3 at tiers 0–1, 4 at tiers 2–3 and 5 at tiers 4–5.
        return 3 + (tier / 2);
    }

    public static int comprehendedCount(CultivationData data) {
        int n = 0;
        for (Law law : Law.values()) {
            // This counts raw depth, not effective depth, so anything that only changes effective
            // depth does not ease the strain.
            if (LawComprehension.rawDepth(data, law).ordinal() >= LawDepth.INSIGHT.ordinal()) n++;
        }
        return n;
    }

    /** cultivation-intake multiplier: calm heart \u2192 1.0 (stacks into the intake chain). */
    public static double speedMultiplier(CultivationData data) {
        // Suppression takes precedence over a low heart; the two penalties never combine.
        if (data.isDaoHeartSuppressed()) return 0.40;
        if (data.getDaoHeart() < 25.0) return 0.75;
        return 1.0;
    }

    public static void tick(class_3222 player, CultivationData data) {
        if (data.getDaoHeartSuppressionTicks() > 0) {
            data.setDaoHeartSuppressionTicks(data.getDaoHeartSuppressionTicks() - 1);
        }
        int over = comprehendedCount(data) - capacity(data);
        // At 20 ticks per second the recovery is 1.2/s while meditating and 0.24/s otherwise.
        double base = data.isMeditating() ? 0.060 : 0.012;   // per tick, ~1.2/s while meditating
        double strain = 0.0;
        if (over > 0) {
            // For example, two excess laws strain 0.06 per tick. That cancels meditation recovery
            // exactly and nets -0.048 per tick otherwise.
            strain += over * 0.030;                          // per tick per excess law
            if (LawComprehension.rawDepth(data, Law.FIRE).ordinal()
                    >= LawDepth.PROFOUND.ordinal()) strain += 0.020; // deep FIRE adds to the strain
        }
        double next = data.getDaoHeart() + base - strain;
        // While suppressed, no new backlash fires and the value is stored as computed.
        if (next <= 0.0 && !data.isDaoHeartSuppressed()) {
            backlash(player, data);
        } else {
            data.setDaoHeart(next);
        }
        // Syncs once a second, and only when there is something to show.
        if (player.field_6012 % 20 == 0 && (comprehendedCount(data) > 0
                || data.isDaoHeartSuppressed() || data.getDaoHeart() < MAX)) {
            ServerPlayNetworking.send(player, new DaoHeartSyncPayload((float) data.getDaoHeart(),
                    comprehendedCount(data), capacity(data), data.isDaoHeartSuppressed()));
        }
    }

    /** the dao-heart deviation itself (empty/conflicting heart). */
    private static void backlash(class_3222 player, CultivationData data) {
        triggerDeviation(player, data, "Your dao heart cracks under too many laws — qi deviates!",
                "Hold fewer laws, or steady your heart in meditation.");
    }

    /**
     * Generic qi deviation, used by the heart backlash and other callers:
     * heart → 35, suppression for 10 s, active domains dropped, some damage,
     * debuffs.
     */
    public static void triggerDeviation(class_3222 player, CultivationData data,
                                        String cause, String hint) {
        // This early return allows at most one deviation per suppression window of 200 ticks (10
        // s).
        if (data.isDaoHeartSuppressed()) return;
        data.setDaoHeart(35.0);
        data.setDaoHeartSuppressionTicks(BACKLASH_TICKS);
        SwordDomainManager.deactivate(player, null);
        LawDomainManager.deactivate(player, null);
        TimeAbilities.deactivateAll(player, null);
        float hp = player.method_6032();
        // Damage applies only above 5 health and is capped at hp - 2, so this hit alone never
        // brings health below 2. At 20 health it deals 4; at 5.5 health it deals 3.5.
        if (hp > 5.0F) player.method_5643(player.method_48923().method_48831(), Math.min(4.0F, hp - 2.0F));
        player.method_6092(new class_1293(class_1294.field_5916, BACKLASH_TICKS, 0, false, false, true));
        // Amplifier 1 is level II. Every effect lasts the same 200 ticks as the suppression.
        player.method_6092(new class_1293(class_1294.field_5911, BACKLASH_TICKS, 1, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5909, BACKLASH_TICKS, 1, false, false, true));
        player.method_6092(new class_1293(class_1294.field_5901, BACKLASH_TICKS, 1, false, false, true));
        ServerPlayNetworking.send(player, new HeartDemonBacklashPayload(BACKLASH_TICKS));
        player.method_7353(class_2561.method_43470("走火入魔! ").method_27695(class_124.field_1079, class_124.field_1067)
                .method_10852(class_2561.method_43470(cause).method_27692(class_124.field_1061)), false);
        if (hint != null && !hint.isEmpty()) {
            player.method_7353(class_2561.method_43470("  " + hint).method_27692(class_124.field_1080), false);
        }
        if (player.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15248, 1.0f, 0.4f);
        }
    }
}
