/*
 * Static helpers that technique code calls to pick targets by look ray or radius, apply damage and
 * effects, move the caster, draw particles and sounds, and adjust Qi through CultivationManager.
 * Three static lists hold pending undo work: placeTemp and placeTempForced fill the block list,
 * timedModifier the modifier list, and discardAfter the entity list. Each list is emptied only by
 * its matching tick method, so those tick methods must run every server tick for anything to
 * expire. The lists are plain ArrayLists shared by every caller and are not synchronized.
 */
package peltavex.immortality.technique;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Shared helpers for technique execution: target selection, combat plumbing,
 * movement, terrain, world effect and self-buff timers.
 */
final class AbilityUtil {

    private AbilityUtil() {}

    /** First living entity the player is looking at within {@code range} blocks. */
    static class_1309 lookTarget(class_3218 world, class_3222 player, double range) {
        class_243 eye = player.method_33571();
        class_243 dir = player.method_5828(1.0f).method_1029();
        double radius = 0.6;
        // The broad-phase box spans the whole ray from the eye to the range end, padded by the 0.6
        // ray radius on every side, so any entity the ray could touch is a candidate.
        class_238 scan = new class_238(eye, eye.method_1019(dir.method_1021(range))).method_1014(radius);
        class_1309 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1309)) {
            // Vector from the eye to the entity's mid-height point, so tall and short mobs are
            // aimed at their centre rather than their feet.
            class_243 toE = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(eye);
            // Because dir is normalized, this dot product is the distance of the entity's centre
            // along the ray.
            double along = toE.method_1026(dir);
            // Entities behind the eye, or past range along the ray, are skipped even if the padded
            // box caught them.
            if (along < 0 || along > range) {
                continue;
            }
            class_243 closest = eye.method_1019(dir.method_1021(along));
            // Perpendicular distance from the entity's centre to the nearest point on the ray.
            double perp = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1022(closest);
            // The tolerance grows with the entity's width: a 0.6-wide entity is hit if its centre
            // is within 0.6 + 0.3 = 0.9 blocks of the ray. Keeping the smallest along value means
            // the nearest hit wins, not the first one listed.
            if (perp <= radius + e.method_17681() * 0.5 && along < bestDist) {
                bestDist = along;
                best = (class_1309) e;
            }
        }
        return best;
    }

    /** A world point the player is looking at, within {@code range} blocks. */
    static class_243 lookPoint(class_3218 world, class_3222 player, double range) {
        class_243 eye = player.method_33571();
        class_243 dir = player.method_5828(1.0f).method_1029();
        // A living target takes priority over terrain; the block raycast only runs when no entity
        // is on the line.
        class_1309 target = lookTarget(world, player, range);
        if (target != null) {
            return target.method_19538().method_1031(0, target.method_17682() * 0.5, 0);
        }
        class_243 end = eye.method_1019(dir.method_1021(range));
        class_239 hit = world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, player));
        // When the raycast reports a miss, the full-range endpoint is returned, so callers always
        // get a point exactly range blocks out or closer.
        return hit != null && hit.method_17783() != class_239.class_240.field_1333 ? hit.method_17784() : end;
    }

    static boolean isAlly(class_3222 player, class_1297 e) {
        // A player with no team has no allies at all, so two teamless players count each other as
        // enemies.
        class_268 team = player.method_5781();
        return team != null && e.method_5781() == team;
    }

    static List<class_1309> enemiesAround(class_3218 world, class_3222 player, double radius) {
        return livingAround(world, player, player.method_19538(), radius, e -> !isAlly(player, e));
    }

    static List<class_1309> enemiesAround(class_3218 world, class_3222 player, class_243 center, double radius) {
        return livingAround(world, player, center, radius, e -> !isAlly(player, e));
    }

    /** The caster plus any allied players within {@code radius}. */
    static List<class_3222> alliesAround(class_3218 world, class_3222 player, double radius) {
        List<class_3222> out = new ArrayList<>();
        // The caster is always first in the list, even without a team, so healing loops that skip
        // allies still reach the caster unless they filter it out.
        out.add(player);
        for (class_3222 other : world.method_18456()) {
            // Comparing squared distance with radius squared avoids a square root; radius 8 admits
            // players up to 64 squared blocks away.
            if (other == player || other.method_5858(player) > radius * radius) {
                continue;
            }
            if (isAlly(player, other)) {
                out.add(other);
            }
        }
        return out;
    }

    private static List<class_1309> livingAround(class_3218 world, class_3222 player, class_243 center,
                                                 double radius, Predicate<class_1297> filter) {
        // A cube around the centre is the coarse scan; the spherical distance check below trims
        // its corners.
        class_238 scan = new class_238(center.field_1352 - radius, center.field_1351 - radius, center.field_1350 - radius,
                center.field_1352 + radius, center.field_1351 + radius, center.field_1350 + radius);
        List<class_1309> out = new ArrayList<>();
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1309 && filter.test(x))) {
            // The distance is measured from the entity's mid-height, with the full width added as
            // slack; for radius 4 and a 0.6-wide mob the cutoff is 4.6 blocks.
            if (e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1022(center) > radius + e.method_17681()) {
                continue;
            }
            out.add((class_1309) e);
        }
        return out;
    }

    static void effect(class_1309 le, class_6880<class_1291> type, int ticks, int amplifier) {
        le.method_6092(new class_1293(type, ticks, amplifier, true, true, true));
    }

    /** Damages the target with the magic damage source. */
    static void magicDamage(class_3218 world, class_1309 target, double amount) {
        target.method_5643(world.method_48963().method_48831(), (float) amount);
    }

    /** Hard stun: heavy slowness, weakness and mining fatigue. */
    static void stun(class_1309 le, int ticks) {
        // Amplifiers are zero-based, so 9 applies level ten slowness and mining fatigue, and 4
        // applies level five weakness, all for the same duration.
        effect(le, class_1294.field_5909, ticks, 9);
        effect(le, class_1294.field_5911, ticks, 4);
        effect(le, class_1294.field_5901, ticks, 9);
    }

    /** Makes every mob within {@code radius} that targets this player drop its target. */
    static void dropAggro(class_3218 world, class_3222 player, double radius) {
        class_238 scan = player.method_5829().method_1014(radius);
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1308)) {
            class_1308 m = (class_1308) e;
            // Only mobs whose current target is this exact player are cleared; mobs hunting other
            // entities are left alone.
            if (m.method_5968() == player) {
                m.method_5980(null);
            }
        }
    }

    /** Teleports the player forward along their look by up to {@code distance} blocks. */
    static void blink(class_3218 world, class_3222 player, double distance) {
        class_243 dir = player.method_5828(1.0f).method_1029();
        // The destination is computed from the feet position, moving the full distance along the
        // look direction, upward or downward pitch included.
        double tx = player.method_23317() + dir.field_1352 * distance;
        double ty = player.method_23318() + dir.field_1351 * distance;
        double tz = player.method_23321() + dir.field_1350 * distance;
        // Don't end up inside a wall: stop just before the first solid block.
        class_239 hit = world.method_17742(new class_3959(player.method_33571(),
                new class_243(tx, ty + player.method_5751(), tz),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (hit != null && hit.method_17783() == class_239.class_240.field_1332) {
            class_243 pos = hit.method_17784();
            // On a block hit, one unit step is taken back along dir and eye height is subtracted,
            // turning the eye-level impact point into a feet position just short of the wall.
            tx = pos.field_1352 - dir.field_1352;
            ty = pos.field_1351 - dir.field_1351 - player.method_5751();
            tz = pos.field_1350 - dir.field_1350;
        }
        // Fall distance is reset so a downward blink does not cause fall damage on landing.
        player.field_6017 = 0;
        player.method_5859(tx, ty, tz);
        // Existing motion is zeroed so the player does not carry momentum out of the teleport.
        player.method_18800(0.0, 0.0, 0.0);
        player.field_6037 = true;
    }

    /** Launches the player along their look (and upward). */
    static void dash(class_3222 player, double strength, double upward) {
        class_243 dir = player.method_5828(1.0f).method_1029();
        // Horizontal motion scales with strength while vertical motion is replaced outright by
        // upward, so looking straight down still gives no downward push.
        player.method_18800(dir.field_1352 * strength, upward, dir.field_1350 * strength);
        player.field_6037 = true;
        player.field_6017 = 0;
    }

    /** A particle trace from the player's eyes along their look. {@code stopAt}, if hit, ends it. */
    static void trace(class_3218 world, class_3222 player, class_2394 particle,
                      double range, class_1309 stopAt) {
        class_243 eye = player.method_33571();
        class_243 dir = player.method_5828(1.0f).method_1029();
        // Points start 0.5 blocks out to clear the caster's face and step 0.4 apart; range 10
        // gives 24 points, from 0.5 to 9.7.
        for (double d = 0.5; d < range; d += 0.4) {
            class_243 p = eye.method_1019(dir.method_1021(d));
            world.method_14199(particle, p.field_1352, p.field_1351, p.field_1350, 1, 0.02, 0.02, 0.02, 0.0);
            // The stop check uses the target's feet position, so the trace ends once a point comes
            // within 0.8 blocks of where it stands.
            if (stopAt != null && p.method_1022(stopAt.method_19538()) < 0.8) {
                break;
            }
        }
    }

    static void ring(class_3218 world, class_2394 particle, class_243 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Angles are spaced evenly around the full circle: 8 points sit 45 degrees apart, and
            // 0 points draws nothing.
            double a = (double) i / points * Math.PI * 2;
            world.method_14199(particle, center.field_1352 + Math.cos(a) * radius, center.field_1351,
                    center.field_1350 + Math.sin(a) * radius, 1, 0.02, 0.05, 0.02, 0.0);
        }
    }

    static void sound(class_3218 world, class_2338 pos, class_3414 event, float volume, float pitch) {
        // No excluded player is passed, so the caster hears the sound too.
        world.method_8396(null, pos, event, class_3419.field_15248, volume, pitch);
    }

    static void restoreQi(class_3222 player, double fraction) {
        CultivationData data = CultivationManager.get(player);
        double maxQi = CultivationManager.getMaxQiOf(data);
        // The gain is a fraction of maximum Qi, capped at the maximum: 0.25 of a 200 maximum adds
        // 50.
        data.setQi(Math.min(maxQi, data.getQi() + maxQi * fraction));
    }

    static void drainQi(class_3222 victim, double amount) {
        CultivationData data = CultivationManager.get(victim);
        // Qi is clamped at zero, so draining more than the victim holds just empties it.
        data.setQi(Math.max(0, data.getQi() - amount));
    }

    // ========== Temporary world blocks ==========

    private record TempBlock(class_3218 world, class_2338 pos, class_2680 placed,
                             class_2680 previous, long expiryTick) {}

    private static final List<TempBlock> TEMP_BLOCKS = new ArrayList<>();

    /**
     * Places a temporary block that vanishes after {@code durationTicks}.
     * Only replaces air and replaceable blocks; the original block is restored
     * on expiry. Returns whether anything was placed.
     */
    static boolean placeTemp(class_3218 world, class_2338 pos, class_2680 state, int durationTicks) {
        class_2680 prev = world.method_8320(pos);
        // Anything other than air or a replaceable block is refused, so placeTemp never destroys
        // terrain.
        if (!prev.method_26215() && !prev.method_45474()) {
            return false;
        }
        world.method_8652(pos, state, 3);
        // The displaced state is stored so that expiry can put it back; expiry is measured in the
        // target world's own game time.
        TEMP_BLOCKS.add(new TempBlock(world, pos, state, prev, world.method_8510() + durationTicks));
        return true;
    }

    /**
     * Like {@link #placeTemp}, but will also overwrite other blocks if they are
     * breakable and have no block entity.
     */
    static boolean placeTempForced(class_3218 world, class_2338 pos, class_2680 state, int durationTicks) {
        class_2680 prev = world.method_8320(pos);
        // Negative hardness marks unbreakable blocks, which are never overwritten.
        if (prev.method_26204().method_36555() < 0.0f) {
            return false;
        }
        // Blocks with a block entity are refused because only the block state is recorded, not the
        // block entity's data.
        if (prev.method_31709()) {
            return false;
        }
        world.method_8652(pos, state, 3);
        TEMP_BLOCKS.add(new TempBlock(world, pos, state, prev, world.method_8510() + durationTicks));
        return true;
    }

    static void tickTempBlocks(MinecraftServer server) {
        if (TEMP_BLOCKS.isEmpty()) {
            return;
        }
        Iterator<TempBlock> it = TEMP_BLOCKS.iterator();
        while (it.hasNext()) {
            TempBlock entry = it.next();
            // Each entry is checked against its own world's clock, so entries in different
            // dimensions expire independently.
            if (entry.world().method_8510() < entry.expiryTick()) {
                continue;
            }
            // Only revert if our block is still what's there.
            class_2680 current = entry.world().method_8320(entry.pos());
            // Only the block type is compared, not the full state, so a placed block whose
            // properties changed is still reverted.
            if (current.method_27852(entry.placed().method_26204())) {
                entry.world().method_8652(entry.pos(), entry.previous(), 3);
            }
            // The entry is dropped even when the block was replaced by something else, so that
            // position is never restored afterwards.
            it.remove();
        }
    }

    // ========== Timed self-buffs ==========

    private record TimedModifier(UUID playerId, class_6880<class_1320> attribute,
                                 class_2960 modifierId, long expiryTick) {}

    private static final List<TimedModifier> TIMED_MODIFIERS = new ArrayList<>();

    /** Adds (replacing) an attribute modifier that is removed after {@code durationTicks}. */
    static void timedModifier(class_3222 player, class_6880<class_1320> attribute, class_2960 modifierId,
                              double value, class_1322.class_1323 op, int durationTicks) {
        class_1324 inst = player.method_5996(attribute);
        // An entity lacking the attribute gets no modifier and no timer entry.
        if (inst == null) {
            return;
        }
        if (inst.method_6199(modifierId) != null) {
            // An existing modifier with the same id is removed first, so recasting refreshes the
            // value instead of stacking a second copy.
            inst.method_6200(modifierId);
        }
        inst.method_26837(new class_1322(modifierId, value, op));
        long expiry = player.method_51469().method_8510() + durationTicks;
        // Removing any prior entry for this player and id keeps at most one timer per pair, so a
        // recast restarts the countdown.
        TIMED_MODIFIERS.removeIf(m -> m.playerId.equals(player.method_5667()) && m.modifierId.equals(modifierId));
        TIMED_MODIFIERS.add(new TimedModifier(player.method_5667(), attribute, modifierId, expiry));
    }

    static void tickTimedModifiers(MinecraftServer server) {
        if (TIMED_MODIFIERS.isEmpty()) {
            return;
        }
        // One time value is read from the server for every entry, while each expiry was set from
        // the player's own world time.
        long now = server.method_30002().method_8510();
        Iterator<TimedModifier> it = TIMED_MODIFIERS.iterator();
        while (it.hasNext()) {
            TimedModifier m = it.next();
            if (now < m.expiryTick()) {
                continue;
            }
            // Players are looked up by UUID among those online, so the stored record never holds a
            // player object.
            class_3222 p = server.method_3760().method_14602(m.playerId());
            // If the player cannot be found, the entry is kept until they are online again.
            if (p == null) {
                continue;
            }
            class_1324 inst = p.method_5996(m.attribute());
            if (inst != null && inst.method_6199(m.modifierId()) != null) {
                inst.method_6200(m.modifierId());
            }
            it.remove();
        }
    }

    // ========== Timed entities ==========

    private record TimedEntity(class_1297 entity, long expiryTick) {}

    private static final List<TimedEntity> TIMED_ENTITIES = new ArrayList<>();

    /** Discards the entity (if still alive) after {@code durationTicks}. */
    static void discardAfter(class_1297 entity, int durationTicks) {
        // Expiry uses the entity's own world time, matching the check in tickTimedEntities.
        TIMED_ENTITIES.add(new TimedEntity(entity, entity.method_37908().method_8510() + durationTicks));
    }

    static void tickTimedEntities(MinecraftServer server) {
        if (TIMED_ENTITIES.isEmpty()) {
            return;
        }
        Iterator<TimedEntity> it = TIMED_ENTITIES.iterator();
        while (it.hasNext()) {
            TimedEntity e = it.next();
            // Entities already removed by other means are dropped from the list without being
            // discarded again.
            if (e.entity().method_31481()) {
                it.remove();
                continue;
            }
            if (e.entity().method_37908().method_8510() >= e.expiryTick()) {
                e.entity().method_31472();
                it.remove();
            }
        }
    }

    /** Spawns an invisible armor stand decoy that is discarded after {@code durationTicks}. */
    static class_1531 spawnDecoy(class_3218 world, class_243 pos, int durationTicks) {
        class_1531 stand = new class_1531(world, pos.field_1352, pos.field_1351, pos.field_1350);
        stand.method_5648(true);
        stand.method_5684(false);
        stand.method_5875(false);
        // The stand is added to the world before its timer is registered, so the timer always
        // refers to a spawned entity.
        world.method_8649(stand);
        discardAfter(stand, durationTicks);
        return stand;
    }

    /** Makes every mob within {@code radius} of the player that targets it stalk the decoy instead. */
    static void redirectAggro(class_3218 world, class_3222 player, class_1309 decoy, double radius) {
        class_238 scan = player.method_5829().method_1014(radius);
        for (class_1297 e : world.method_8333(player, scan, x -> x instanceof class_1308)) {
            class_1308 m = (class_1308) e;
            // As in dropAggro, only mobs currently targeting this player are switched; the decoy
            // does not attract mobs that are idle or chasing others.
            if (m.method_5968() == player) {
                m.method_5980(decoy);
            }
        }
    }
}
