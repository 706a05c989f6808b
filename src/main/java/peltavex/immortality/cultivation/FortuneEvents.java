package peltavex.immortality.cultivation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.alchemy.PillQuality;
import peltavex.immortality.dao.Law;
import peltavex.immortality.dao.LawComprehension;
import peltavex.immortality.item.PillItem;
import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.registry.ModEntities;
import peltavex.immortality.registry.ModItems;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * Rare random events on the karmic wheel. Every 5 seconds, once a cultivator
 * has left the mortal realm, a die is rolled shaped by karma — good karma
 * raises the chance of a <b>good</b> event, bad karma raises the chance of a
 * <b>calamity</b>, and most rolls do nothing. A personal cooldown after each
 * event keeps these rare.
 *
 * <p>The event picked within each side scales with realm tier — a higher
 * cultivation realm draws from richer tables, e.g. higher-grade spirit stones.
 */
public final class FortuneEvents {
    /**
     * Static helpers only; never instantiated.
     */
    private FortuneEvents() {}

    /** Roll cadence (ticks) — 5 seconds. */
    private static final int CHECK_INTERVAL_TICKS = 100;
    /** Minimum spacing between any two fortune events for a player: 4 minutes. */
    private static final long COOLDOWN_MILLIS = 240_000L;

    /** Base (per-roll) chance of a good event for a neutral cultivator. */
    private static final double GOOD_BASE = 0.0008;
    /** Extra good-event chance per 1,000 points of positive karma. */
    private static final double GOOD_KARMA_SCALE = 0.004;
    /** Chance of a calamity per 1,000 points of negative karma. */
    private static final double BAD_KARMA_SCALE = 0.005;

    /** Per-player "do not roll before" timestamp (epoch millis). */
    private static final Map<UUID, Long> nextAllowed = new ConcurrentHashMap<>();

    /** Called from the server tick — cheap, only rolls every 5 seconds. */
    public static void tick(class_3222 player, CultivationData data) {
        // Rolls only on ticks where the counter is a multiple of 100, so at most once per 5
        // seconds per player.
        if (player.field_6012 % CHECK_INTERVAL_TICKS != 0) return;
        // Mortals never roll — rare events start with Qi Training.
        if (data.getRealm() == CultivationRealm.MORTAL) return;
        // Seclusion blocks fortune events — no loot, no calamity while isolated.
        if (SeclusionManager.isSecluding(player.method_5667())) return;
        if (!(player.method_37908() instanceof class_3218 world)) return;

        // The cooldown uses wall-clock time, not ticks. Its length does not depend on server tick
        // rate. It lives only in memory, so a restart clears every cooldown.
        long now = System.currentTimeMillis();
        Long until = nextAllowed.get(player.method_5667());
        // No entry means the player has not had an event since startup or since forget, so the
        // roll goes ahead.
        if (until != null && now < until) return;

        double karma = data.getKarma();
        class_5819 random = player.method_59922();
        // Only positive karma adds here. Negative karma keeps the base chance, so even a wicked
        // cultivator can still get good fortune. For example, karma 2,000 gives 0.0008 + 2 × 0.004
        // = 0.0088 per roll.
        double goodChance = GOOD_BASE + Math.max(0, karma) / 1000.0 * GOOD_KARMA_SCALE;
        // Only negative karma counts. For example, karma −2,000 gives 2 × 0.005 = 0.01 per roll.
        // Neutral karma gives 0.
        double badChance = Math.max(0, -karma) / 1000.0 * BAD_KARMA_SCALE;

        // One draw splits into bands: [0, good) is good fortune, [good, good+bad) is calamity, and
        // the rest is nothing. At most one event per roll.
        double r = random.method_43058();
        boolean fired;
        // At the base 0.0008 per 5-second roll, a neutral cultivator waits about 1,250 rolls
        // (roughly 104 minutes) on average.
        if (r < goodChance) {
            fired = goodFortune(player, world, data, random);
        } else if (r < goodChance + badChance) {
            fired = calamity(player, world, data, random);
        } else {
            return; // neutral roll — most of the time nothing happens
        }

        // The cooldown starts only when the handler reports an event. Both handlers here always
        // return true.
        if (fired) nextAllowed.put(player.method_5667(), now + COOLDOWN_MILLIS);
    }

    /** Drop cooldown state for a disconnected player. */
    public static void forget(UUID uuid) {
        // Without an entry, the next roll is not held back by any cooldown.
        nextAllowed.remove(uuid);
    }

    // ------------------------------------------------------------------------------------
    // Tiers / good fortune
    // ------------------------------------------------------------------------------------

    /** Realm tier shared by both the good and bad pools; a negative tier counts as 13. */
    private static int tierOf(CultivationData data) {
        // Tier 0 becomes 1 and any negative tier becomes 13. Every pool therefore sees a tier of
        // at least 1, and a negative tier lands in the top bands.
        int t = data.getRealm().getMajorTier();
        return t < 0 ? 13 : Math.max(1, t);
    }

    /** Good fortune — returns whether an event was actually applied. */
    private static boolean goodFortune(class_3222 player, class_3218 world, CultivationData data, class_5819 random) {
        // Each of the five outcomes has 1/5 odds. Case 3 falls back to spirit stones when no
        // element law is found, which raises stones to 2/5 for such players.
        switch (random.method_43048(5)) {
            case 0 -> spiritStoneCache(player, data, random);
            case 1 -> pillCache(player, data, random);
            case 2 -> techniqueScroll(player, random);
            case 3 -> { if (!daoInsight(player, data)) spiritStoneCache(player, data, random); }
            default -> lifespanBoon(player, data, random);
        }
        // Plays even if the technique-scroll pool was empty and nothing was given.
        chime(world, player, class_3417.field_15195, 1.4f);
        return true;
    }

    private static void spiritStoneCache(class_3222 player, CultivationData data, class_5819 random) {
        int t = tierOf(data);
        class_1792 stone;
        int count;
        // For tiers 1–2 the count is 4–8. Tiers 3–4 give 3–6, tiers 5–6 give 2–4, and tiers 7–9
        // give 1–3. Tier 10 and above (including the 13 used for negative tiers) gives 1–2
        // perfect-grade stones.
        if (t <= 2)       { stone = ModItems.LOW_GRADE_SPIRIT_STONE;      count = 4 + random.method_43048(5); }
        else if (t <= 4)  { stone = ModItems.MID_GRADE_SPIRIT_STONE;      count = 3 + random.method_43048(4); }
        else if (t <= 6)  { stone = ModItems.HIGH_GRADE_SPIRIT_STONE;     count = 2 + random.method_43048(3); }
        else if (t <= 9)  { stone = ModItems.SUPREME_GRADE_SPIRIT_STONE;  count = 1 + random.method_43048(3); }
        else              { stone = ModItems.PERFECT_GRADE_SPIRIT_STONE;  count = 1 + random.method_43048(2); }
        give(player, new class_1799(stone, count));
        omen(player, "机缘 — your spiritual sense snags on a hidden cache of spirit stones.");
    }

    private static void pillCache(class_3222 player, CultivationData data, class_5819 random) {
        // One chance in four for perfect quality, otherwise refined.
        give(player, PillItem.withQuality(ModItems.LONGEVITY_PILL,
                random.method_43048(4) == 0 ? PillQuality.PERFECT : PillQuality.REFINED));
        // Looked up by the current realm. A realm with no mapped pill yields null and gets only
        // the longevity pill. A mapped one is added half the time.
        class_1792 breakthrough = ModItems.BREAKTHROUGH_PILLS.get(data.getRealm());
        if (breakthrough != null && random.method_43056()) {
            give(player, PillItem.withQuality(breakthrough, PillQuality.REFINED));
        }
        omen(player, "机缘 — a forgotten pill cache, its medicine still potent after the ages.");
    }

    private static void techniqueScroll(class_3222 player, class_5819 random) {
        // An empty pool gives nothing and returns normally, so the caller still chimes and starts
        // the cooldown.
        if (ModItems.TECHNIQUE_SCROLLS.isEmpty()) return;
        class_1792[] scrolls = ModItems.TECHNIQUE_SCROLLS.values().toArray(new class_1792[0]);
        // Uniform pick over all registered scrolls.
        give(player, new class_1799(scrolls[random.method_43048(scrolls.length)]));
        omen(player, "机缘 — a predecessor's technique scroll, left for one with the fortune to find it.");
    }

    private static boolean daoInsight(class_3222 player, CultivationData data) {
        Law law = LawComprehension.elementLawFor(player);
        if (law == null) return false;
        // The gain grows with tier. For example, tier 3 gives 900.
        LawComprehension.gain(player, data, law, 300.0 * tierOf(data));
        omen(player, "机缘 — the world's truths align for a heartbeat, and you grasp a sliver of the " + law.displayName + ".");
        return true;
    }

    private static void lifespanBoon(class_3222 player, CultivationData data, class_5819 random) {
        // Tier 1 gives 45–64 years. Tier 13 gives 225–244.
        double years = 30.0 + tierOf(data) * 15.0 + random.method_43048(20);
        CultivationManager.addLifespanYears(player, years);
        omen(player, "机缘 — a wellspring of vital essence courses through you, lengthening your span.");
    }

    // ------------------------------------------------------------------------------------
    // Tiers / bad fortune
    // ------------------------------------------------------------------------------------

    /** Bad event — returns whether an event was actually applied. */
    private static boolean calamity(class_3222 player, class_3218 world, CultivationData data, class_5819 random) {
        // Toxicity is the direct outcome 1/4 of the time. It also catches a failed ambush and a
        // withering omen on an unbounded lifespan.
        switch (random.method_43048(4)) {
            case 0 -> { if (!karmicAmbush(player, world, data, random)) toxicityFlare(player, data, random); }
            case 1 -> qiScatter(player, data);
            case 2 -> witheringOmen(player, data, random);
            default -> toxicityFlare(player, data, random);
        }
        chime(world, player, class_3417.field_14792, 0.7f);
        return true;
    }

    private static void toxicityFlare(class_3222 player, CultivationData data, class_5819 random) {
        // Adds 20–35 toxicity.
        data.addPillToxicity(20 + random.method_43048(16));
        CultivationManager.markDirtyAndSync(player);
        calamityOmen(player, "劫 — ill fortune churns the toxins in your meridians (丹毒 rises).");
    }

    private static void qiScatter(class_3222 player, CultivationData data) {
        // Keeps 40% of current qi, so 1,000 drops to 400.
        data.setQi(data.getQi() * 0.4);
        // Both effects last 200 ticks (10 s) at amplifier 0.
        player.method_6092(new class_1293(class_1294.field_5909, 200, 0, false, true, true));
        player.method_6092(new class_1293(class_1294.field_5911, 200, 0, false, true, true));
        CultivationManager.markDirtyAndSync(player);
        calamityOmen(player, "劫 — your qi scatters without warning, and your limbs turn leaden.");
    }

    private static void witheringOmen(class_3222 player, CultivationData data, class_5819 random) {
        // Cultivators with unbounded lifespan never age — convert the omen into toxicity instead.
        if (CultivationProgression.isLifespanUnbounded(data.getRealm())) {
            toxicityFlare(player, data, random);
            return;
        }
        // Ages the body by 5–15 whole years, so the int cast in the message loses nothing.
        double years = 5 + random.method_43048(11);
        data.setAgeTicks(data.getAgeTicks() + CultivationProgression.yearsToTicks(years));
        CultivationManager.markDirtyAndSync(player);
        calamityOmen(player, "劫 — a chill of misfortune ages your body by " + (int) years + " years.");
    }

    /**
     * Spawns one or two rogue cultivators targeting the player. Returns
     * {@code false} when none could be spawned, so the caller can fall back to
     * a different calamity.
     */
    private static boolean karmicAmbush(class_3222 player, class_3218 world, CultivationData data, class_5819 random) {
        // One or two rogues. Each is placed on its own, and a partial pack still counts as an
        // ambush.
        int packSize = 1 + random.method_43048(2);
        int spawned = 0;
        for (int i = 0; i < packSize; i++) {
            class_2338 spot = findAmbushSpot(world, player.method_24515(), random);
            if (spot == null) continue;
            RogueCultivatorEntity rogue = ModEntities.ROGUE_CULTIVATOR.method_5883(world);
            if (rogue == null) continue;
            // The +0.5 centres the rogue on the block. The yaw is random.
            rogue.method_5808(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, random.method_43057() * 360f, 0f);
            // Initialised before it is added to the world. The target is set only after spawning.
            rogue.method_5943(world, world.method_8404(spot), class_3730.field_16467, null);
            world.method_8649(rogue);
            rogue.method_5980(player);
            spawned++;
        }
        // False lets calamity fall back to a toxicity flare instead.
        if (spawned == 0) return false;
        calamityOmen(player, "劫 — your tainted fate draws the wolves of the wilds. Rogues close in!");
        return true;
    }

    /** Finds a two-block-high open spot on solid ground, 4–8 blocks from the player on each horizontal axis. */
    private static class_2338 findAmbushSpot(class_3218 world, class_2338 center, class_5819 random) {
        for (int attempt = 0; attempt < 12; attempt++) {
            // Each horizontal offset is 4–8 blocks with a random sign. The spot is therefore never
            // closer than 4 blocks on either axis, and at most about 11.3 blocks away diagonally.
            int dx = (random.method_43056() ? 1 : -1) * (4 + random.method_43048(5));
            int dz = (random.method_43056() ? 1 : -1) * (4 + random.method_43048(5));
            // Scans from 2 above to 3 below, top first, so the highest fitting spot wins.
            for (int dy = 2; dy >= -3; dy--) {
                class_2338 pos = center.method_10069(dx, dy, dz);
                // Both the foot and head blocks must be air. The block below must be non-air and
                // pass the solidity check.
                if (world.method_8320(pos).method_26215()
                        && world.method_8320(pos.method_10084()).method_26215()
                        && !world.method_8320(pos.method_10074()).method_26215()
                        && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                    return pos;
                }
            }
        }
        // Null after 12 columns × 6 heights (up to 72 positions) all fail.
        return null;
    }

    // ------------------------------------------------------------------------------------
    // Delivery + chat helpers
    // ------------------------------------------------------------------------------------

    private static void give(class_3222 player, class_1799 stack) {
        player.method_7270(stack);
        if (!stack.method_7960()) player.method_7328(stack, false);
    }

    private static void omen(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1065), false);
    }

    private static void calamityOmen(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1079), false);
    }

    private static void chime(class_3218 world, class_3222 player, class_3414 sound, float pitch) {
        world.method_8396(null, player.method_24515(), sound, class_3419.field_15248, 0.9f, pitch);
    }
}
