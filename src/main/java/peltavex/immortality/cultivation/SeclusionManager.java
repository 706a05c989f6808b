package peltavex.immortality.cultivation;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.dao.DaoHeart;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawComprehension;
import peltavex.immortality.item.SpiritStoneItem;
import peltavex.immortality.network.SeclusionInfoPayload;
import peltavex.immortality.network.SeclusionStatePayload;
import peltavex.immortality.registry.ModItems;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Closed-door seclusion. The player is frozen in place for a short real-time
 * window while years of age, cultivation XP and element-Law comprehension accrue.
 *
 * <p>Spirit stones are consumed up front as fuel; whatever is left unspent is
 * refunded on emergence. Each sealed year carries a small chance of qi deviation,
 * raised by pill toxicity and negative karma.
 */
public final class SeclusionManager {

    /** Real-time ticks the closed-door sealing takes (~15s). */
    private static final int WINDOW_TICKS = 300;
    /** Absolute cap on a single retreat, in years (UI slider ceiling). */
    private static final int HARD_CAP_YEARS = 1000;
    /** Years always left on the clock so a retreat can never be a death sentence. */
    private static final int SAFETY_YEARS = 5;
    /** Base deviation chance per year, before toxicity/karma modifiers. */
    private static final double BASE_RISK_PER_YEAR = 0.0015;
    /** Element-Law comprehension gained per sealed year. */
    private static final double DAO_PER_YEAR = 60.0;

    /** Spirit-stone grades, cheapest first — fuel is drawn from the top. */
    private static final class_1792[] STONES = {
            ModItems.LOW_GRADE_SPIRIT_STONE,
            ModItems.MID_GRADE_SPIRIT_STONE,
            ModItems.HIGH_GRADE_SPIRIT_STONE,
            ModItems.SUPREME_GRADE_SPIRIT_STONE,
            ModItems.PERFECT_GRADE_SPIRIT_STONE,
            ModItems.HEAVENLY_SPIRIT_STONE,
            ModItems.GRAND_HEAVENLY_SPIRIT_STONE
    };

    /** Active retreats keyed by player UUID. Server-tick owned. */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private SeclusionManager() {}

    /** Wires the per-tick ticker and the disconnect safety-net. Call once on init. */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SeclusionManager::tick);
        // A disconnect ends the retreat right away. This restores invulnerability, grants
        // comprehension and refunds unspent fuel. The tick loop skips offline players, so it does
        // not close these sessions itself.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            Session s = SESSIONS.get(handler.method_32311().method_5667());
            if (s != null) emerge(handler.method_32311(), s, EmergeReason.DISCONNECT);
        });
    }

    /** True if {@code uuid} is currently sealed away in a closed-door retreat. */
    public static boolean isSecluding(UUID uuid) {
        return SESSIONS.containsKey(uuid);
    }

    // ── INFO: server → SeclusionInfoPayload → panel ──

    /** Sends retreat stats to the client so it can offer a duration choice. */
    public static void openInfo(class_3222 player) {
        var data = CultivationManager.get(player);
        String reject = validate(player, data);
        if (reject != null) {
            player.method_7353(class_2561.method_43470(reject)
                    .method_27692(class_124.field_1061), true);
            return;
        }

        int tier = realmTier(data.getRealm());
        // Fuel grows with the square of the tier. Tier 3 costs 1500 × 3 × 3 = 13,500 qi per year.
        double fuelPerYear = fuelPerYear(tier);
        double ownedFuel = ownedFuel(player);
        boolean uncapped = CultivationProgression.isLifespanUnbounded(data.getRealm());
        double ageY = CultivationProgression.ticksToYears(data.getAgeTicks());
        // A capY of -1 marks an unbounded lifespan. maxYears ignores it whenever uncapped is true.
        double capY = uncapped
                ? -1.0
                : CultivationProgression.ticksToYears(CultivationManager.effectiveLifespanCapTicks(data));
        // Slider ceiling: limited by lifespan, fuel and the realm's remaining capacity.
        int maxYears = maxYears(player, data, fuelPerYear, ownedFuel, uncapped, ageY, capY);

        if (maxYears < 1) {
            player.method_7353(class_2561.method_43470(
                    "You lack the lifespan or spirit stones to enter seclusion.")
                    .method_27692(class_124.field_1061), true);
            return;
        }

        ServerPlayNetworking.send(player, new SeclusionInfoPayload(
                ageY, capY, maxYears, fuelPerYear, ownedFuel, riskPerYear(data)));
    }

    // ── BEGIN: panel confirm → server seals the player away ──

    /** Reserves fuel, freezes the player, and starts the timed growth session. */
    public static void begin(class_3222 player, int requestedYears) {
        var data = CultivationManager.get(player);
        String reject = validate(player, data);
        if (reject != null) {
            player.method_7353(class_2561.method_43470(reject)
                    .method_27692(class_124.field_1061), true);
            return;
        }

        int tier = realmTier(data.getRealm());
        double fuelPerYear = fuelPerYear(tier);
        double ownedFuel = ownedFuel(player);
        boolean uncapped = CultivationProgression.isLifespanUnbounded(data.getRealm());
        double ageY = CultivationProgression.ticksToYears(data.getAgeTicks());
        double capY = uncapped
                ? -1.0
                : CultivationProgression.ticksToYears(CultivationManager.effectiveLifespanCapTicks(data));
        int maxYears = maxYears(player, data, fuelPerYear, ownedFuel, uncapped, ageY, capY);
        // A request above the ceiling is cut down to it. A request of zero or less becomes one
        // year.
        int years = Math.max(1, Math.min(requestedYears, maxYears));
        if (maxYears < 1) {
            player.method_7353(class_2561.method_43470(
                    "You lack the lifespan or spirit stones to enter seclusion.")
                    .method_27692(class_124.field_1061), true);
            return;
        }

        double required = fuelPerYear * years;
        double reserved = consumeFuel(player, required);
        // The 1e-6 tolerance absorbs floating-point error in summed stone values. A short draw is
        // returned as stones before any session exists.
        if (reserved + 1e-6 < required) {
            refundFuel(player, reserved);
            player.method_7353(class_2561.method_43470(
                    "Your spirit stones fall short of the retreat.")
                    .method_27692(class_124.field_1061), true);
            return;
        }

        Session s = new Session();
        s.yearsTarget = years;
        // Spreads the whole retreat evenly over WINDOW_TICKS. For example, 150 years over 300
        // ticks is 0.5 years per tick.
        s.yearsPerTick = years / (double) WINDOW_TICKS;
        s.reservedFuel = reserved;
        s.fuelPerYear = fuelPerYear;
        // Risk is fixed here, so toxicity that falls during the retreat does not lower it.
        s.riskPerYear = riskPerYear(data);
        s.initialToxicity = data.getPillToxicity();
        s.elementLaw = LawComprehension.elementLawFor(player);
        s.anchorX = player.method_23317();
        s.anchorY = player.method_23318();
        s.anchorZ = player.method_23321();
        // Saved so that emergence puts back the player's prior invulnerability rather than forcing
        // it off.
        s.prevInvulnerable = player.method_5655();
        SESSIONS.put(player.method_5667(), s);

        player.method_5684(true); // Invulnerable — they are sealed away, out of reach

        // Meditation is ended so that its anchor and vein bonus do not persist into the sealing.
        if (data.isMeditating()) {
            data.setMeditating(false);
            data.clearMeditationAnchor();
            data.setMeditationVeinBonus(0);
        }

        ServerPlayNetworking.send(player, new SeclusionStatePayload(true, 0.0, years));
        player.method_7353(class_2561.method_43470(
                "闭关 — you seal yourself away in closed-door cultivation.")
                .method_27692(class_124.field_1076), false);
        playSound(player, class_3417.field_14891, 0.7f);
    }

    // ── Server tick: advances every retreat and decides when it ends ─────────

    private static void tick(net.minecraft.server.MinecraftServer server) {
        if (SESSIONS.isEmpty()) return;
        Iterator<Map.Entry<UUID, Session>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            if (player == null) continue; // offline — DISCONNECT handles emergence
            Session s = e.getValue();
            EmergeReason done = advance(player, s);
            if (done != null) {
                // Removed through the iterator before emerge. Emerge's own removal by key then
                // finds nothing.
                it.remove();
                emerge(player, s, done);
            }
        }
    }

    /**
     * Burns one tick of seclusion for a session.
     *
     * @return a {@link EmergeReason} to end the retreat, or {@code null} to keep sealing
     */
    private static EmergeReason advance(class_3222 player, Session s) {
        CultivationData data = CultivationManager.get(player);
        s.realTicksDone++;

        // Sealed away: freeze in place — server-authoritative immobility.
        player.method_5859(s.anchorX, s.anchorY, s.anchorZ);
        player.method_18800(0, 0, 0);
        player.field_6037 = true;
        player.field_6017 = 0;

        // The last slice is trimmed to what is left of the target and floored at zero. This keeps
        // age, fuel and XP from running past yearsTarget.
        double sliceYears = Math.min(s.yearsPerTick, s.yearsTarget - s.yearsElapsed);
        if (sliceYears < 0) sliceYears = 0;

        // Time passes — and is carved from the lifespan.
        data.setAgeTicks(data.getAgeTicks() + CultivationProgression.yearsToTicks(sliceYears));
        // The spent fuel comes out of the reservation, and whatever remains at emergence is
        // refunded. Any overshoot from drawing whole stones stays here and comes back too.
        s.reservedFuel -= s.fuelPerYear * sliceYears;

        // Cultivation XP for the years that passed; true once breakthrough-ready.
        boolean ready = CultivationManager.advanceSeclusionXp(player, data, sliceYears);

        // Pill toxicity bleeds out across the retreat.
        double progress = Math.min(1.0, s.realTicksDone / (double) WINDOW_TICKS);
        // Toxicity falls linearly to zero at the end of the window. For example, a starting 40 is
        // 20 at tick 150.
        data.setPillToxicity(s.initialToxicity * (1.0 - progress));

        s.yearsElapsed += sliceYears;

        // Periodic progress updates to the client keep the panel alive.
        if (s.realTicksDone % 5 == 0) {
            ServerPlayNetworking.send(player,
                    new SeclusionStatePayload(true, s.yearsElapsed, s.yearsTarget));
        }

        // Deviation roll, scaled by the years in this slice.
        if (player.method_59922().method_43058() < s.riskPerYear * sliceYears) {
            // With the base 0.0015 per year and 0.5-year slices, each tick carries a 0.00075
            // chance. The total chance tracks the years sealed, not the number of ticks.
            return EmergeReason.DEVIATION;
        }
        // Deviation is checked first, so it overrides readiness and completion in the same tick.
        if (ready) return EmergeReason.BREAKTHROUGH_READY;
        // Ends at the close of the real-time window or once the target is reached. The 1e-6
        // tolerance covers rounding in the summed slices.
        if (s.realTicksDone >= WINDOW_TICKS
                || s.yearsElapsed >= s.yearsTarget - 1e-6) return EmergeReason.COMPLETE;
        return null;
    }

    private enum EmergeReason { COMPLETE, BREAKTHROUGH_READY, DEVIATION, DISCONNECT }

    // ── Emergence ────────────────────────────────────────────────────────────

    private static void emerge(class_3222 player, Session s, EmergeReason reason) {
        // Removal by key is needed for the disconnect path, which does not go through the tick
        // iterator.
        SESSIONS.remove(player.method_5667());
        var data = CultivationManager.get(player);
        player.method_5684(s.prevInvulnerable);

        // Comprehension of the element Law for the years spent sealed.
        if (s.elementLaw != null && s.yearsElapsed > 0) {
            LawComprehension.gain(player, data, s.elementLaw, DAO_PER_YEAR * s.yearsElapsed);
        }

        // Any remaining toxicity is cleared on the way out.
        data.setPillToxicity(0);

        // Refund any reserved-but-unspent spirit stones.
        double refund = Math.max(0, s.reservedFuel);
        // The refund was clamped at zero above, so a reservation overspent by rounding returns
        // nothing.
        refundFuel(player, refund);

        CultivationManager.persist(player);
        CultivationManager.markDirtyAndSync(player);

        boolean online = (reason != EmergeReason.DISCONNECT);
        ServerPlayNetworking.send(player,
                new SeclusionStatePayload(false, s.yearsElapsed, s.yearsTarget));

        if (reason == EmergeReason.DEVIATION) {
            // Qi deviates on the way out.
            DaoHeart.triggerDeviation(player, data,
                    "Years of sealed cultivation strain your meridians — qi deviates! (走火入魔)",
                    "You emerged early. Recover before secluding again.");
        }

        // On disconnect, state is still persisted and stones refunded; only the messages and the
        // sound are skipped.
        if (!online) return; // no one to report to

        int years = (int) Math.round(s.yearsElapsed);
        player.method_7353(class_2561.method_43470("出关 — ")
                .method_27695(class_124.field_1075, class_124.field_1067)
                .method_10852(reasonHeadline(reason)), false);

        player.method_7353(class_2561.method_43470(
                "  Sealed for " + years + " years.")
                .method_27692(class_124.field_1080), false);

        if (!CultivationProgression.isLifespanUnbounded(data.getRealm())) {
            long ageY = Math.round(CultivationProgression.ticksToYears(data.getAgeTicks()));
            long capY = Math.round(CultivationProgression.ticksToYears(
                    CultivationManager.effectiveLifespanCapTicks(data)));
            player.method_7353(class_2561.method_43470(
                    "  寿元 " + ageY + "/" + capY + " years.")
                    .method_27692(class_124.field_1080), false);
        }

        if (CultivationManager.breakthroughReady(data)) {
            player.method_7353(class_2561.method_43470(
                    "  You stand at the brink of breakthrough.")
                    .method_27692(class_124.field_1065), false);
        }

        if (refund > 0) {
            player.method_7353(class_2561.method_43470("  Unspent spirit stones returned.")
                    .method_27692(class_124.field_1063), false);
        }

        playSound(player, class_3417.field_15195, 1.2f);
    }

    private static class_2561 reasonHeadline(EmergeReason reason) {
        return switch (reason) {
            case BREAKTHROUGH_READY -> class_2561.method_43470(
                    "You emerge at the cusp of a new realm.")
                    .method_27692(class_124.field_1065);
            case DEVIATION -> class_2561.method_43470(
                    "You are wrenched from seclusion by qi deviation!")
                    .method_27692(class_124.field_1079);
            case COMPLETE, DISCONNECT -> class_2561.method_43470(
                    "You emerge from closed-door cultivation.")
                    .method_27692(class_124.field_1075);
        };
    }

    // ── Gating & sizing ──────────────────────────────────────────────────────

    private static String validate(class_3222 player, CultivationData data) {
        // The order of these checks decides which rejection the player sees when several apply.
        if (isSecluding(player.method_5667())) return "You are already in seclusion.";
        if (!data.isRootsAwakened()) return "Only a cultivator may enter seclusion.";
        if (CultivationManager.breakthroughReady(data)) {
            return "You are already breakthrough-ready — there is nothing seclusion would add.";
        }
        if (HeavenlyTribulation.isActive(player.method_5667())
                || BreakthroughVfx.isBreakingThrough(player.method_5667())) {
            return "You cannot seclude while the heavens test you.";
        }
        if (player.field_6235 > 0) return "You cannot seclude in the heat of battle.";
        if (!player.method_24828()) return "You must be on stable ground to seclude.";
        return null;
    }

    /** Major tier, at least 1, or 13 when the realm reports no major tier. */
    private static int realmTier(CultivationRealm realm) {
        int t = realm.getMajorTier();
        // A negative tier maps to 13, the costliest fuel rate. Tier 0 counts as 1.
        return t < 0 ? 13 : Math.max(1, t);
    }

    /** Spirit-stone qi consumed per sealed year, scaling hard with current tier. */
    private static double fuelPerYear(int tier) { return 1500.0 * tier * tier; }

    private static double riskPerYear(CultivationData data) {
        // Toxicity 40 doubles the risk, and karma of -500 doubles it again. Positive karma has no
        // effect. For example, toxicity 20 and karma -250 give 0.0015 × 1.5 × 1.5 = 0.003375 per
        // year.
        double toxFactor = 1.0 + data.getPillToxicity() / 40.0;
        double karmaFactor = 1.0 + Math.max(0, -data.getKarma()) / 500.0;
        return BASE_RISK_PER_YEAR * toxFactor * karmaFactor;
    }

    /** Hard max years the player can seclude — lifespan, fuel, and the realm's remaining capacity. */
    private static int maxYears(class_3222 player, CultivationData data,
                                double fuelPerYear, double ownedFuel,
                                boolean uncapped, double ageY, double capY) {
        // Never seclude so long the lifespan runs out mid-retreat.
        int byLife = uncapped
                ? HARD_CAP_YEARS
                : (int) Math.floor(Math.max(0, capY - ageY - SAFETY_YEARS));
        // Creative-mode retreats are free, so fuel never limits them.
        int byFuel = player.method_31549().field_7477
                ? HARD_CAP_YEARS
                : (int) Math.floor(ownedFuel / Math.max(1, fuelPerYear));
        // The realm's remaining capacity, asked with HARD_CAP_YEARS as its ceiling.
        int byCap = CultivationManager.seclusionYearsToFull(player, data, HARD_CAP_YEARS);
        // The result always lies between 0 and HARD_CAP_YEARS. For example, age 80.4 with cap 100
        // gives byLife = floor(14.6) = 14.
        return Math.max(0, Math.min(Math.min(HARD_CAP_YEARS, byCap), Math.min(byLife, byFuel)));
    }

    // ── Spirit-stone fuel: inventory scan / draw / refund ────────────────────

    private static double stoneValue(class_1792 item) {
        return item instanceof SpiritStoneItem ss ? ss.qiPerStone() : 0.0;
    }

    private static double ownedFuel(class_3222 player) {
        double total = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 st = inv.method_5438(i);
            if (!st.method_7960() && st.method_7909() instanceof SpiritStoneItem ss) {
                total += ss.qiPerStone() * st.method_7947();
            }
        }
        return total;
    }

    /** Consumes spirit stones up to {@code required} qi; returns the qi actually drawn. */
    private static double consumeFuel(class_3222 player, double required) {
        // Creative mode reports a full draw without taking any stones. refundFuel also returns
        // nothing in creative, so the inventory stays untouched.
        if (player.method_31549().field_7477) return required; // creative — free
        class_1661 inv = player.method_31548();
        double got = 0;
        for (class_1792 stone : STONES) {
            double val = stoneValue(stone);
            if (val <= 0) continue;
            // Stones are drawn one at a time, so the last stone can overshoot the required amount;
            // the excess is refunded at emergence.
            while (got + 1e-6 < required) {
                int i = findStoneSlot(inv, stone);
                if (i < 0) break;
                // Shrinking the stack in place is enough, because findStoneSlot skips empty
                // stacks.
                inv.method_5438(i).method_7934(1);
                got += val;
            }
            if (got + 1e-6 >= required) break;
        }
        return got;
    }

    /** Returns qi worth of spirit stones to the player, highest grades first. */
    private static void refundFuel(class_3222 player, double value) {
        if (player.method_31549().field_7477 || value <= 0) return;
        double rem = value;
        for (int g = STONES.length - 1; g >= 0; g--) {
            class_1792 stone = STONES[g];
            double val = stoneValue(stone);
            if (val <= 0) continue;
            // Only whole stones are given. The remainder rolls down to cheaper grades, highest
            // grade first.
            int n = (int) Math.floor(rem / val);
            while (n > 0) {
                // Handed over in stacks of at most 64.
                int give = Math.min(n, 64);
                class_1799 given = new class_1799(stone, give);
                player.method_7270(given);
                // Whatever does not fit in the inventory is dropped at the player's feet.
                if (!given.method_7960()) player.method_7328(given, false);
                n -= give;
                rem -= give * val;
            }
        }
    }

    private static int findStoneSlot(class_1661 inv, class_1792 stone) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 st = inv.method_5438(i);
            if (!st.method_7960() && st.method_7909() == stone) return i;
        }
        return -1;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static void playSound(class_3222 player, class_3414 sound, float pitch) {
        player.method_51469().method_8396(null, player.method_24515(),
                sound, class_3419.field_15248, 0.9f, pitch);
    }

    // ── Session ──────────────────────────────────────────────────────────────

    private static final class Session {
        int yearsTarget;
        double yearsPerTick;
        double yearsElapsed;
        double reservedFuel;
        double fuelPerYear;
        double riskPerYear;
        double initialToxicity;
        Law elementLaw;
        double anchorX, anchorY, anchorZ;
        boolean prevInvulnerable;
        int realTicksDone;
    }
}
