/*
 * Turns a timed sword parry into cancelled damage and deflection, keyed by player UUID and timed
 * in absolute server ticks. parry opens a window and starts a cooldown in two shared maps. The
 * damage hook and the end-of-tick handler both read the window map. The first damage that lands
 * inside the window is cancelled and uses up the window. Until then, each server tick reflects
 * nearby projectiles and recalls flying swords the player does not own. init must run once, or an
 * opened window cancels nothing.
 */
package peltavex.immortality.weapon;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Sword parry: opens a short window in which the next incoming damage is turned aside, the
 * attacker is staggered and the parrier's sword Qi pool is fed. While the window is open,
 * nearby projectiles are sent back and foreign flying swords are recalled.
 */
public final class ParryManager {
    /**
     * A parry at tick 100 stays open through tick 107, and no new window can open before tick 124.
     */
    private static final int WINDOW_TICKS = 8;
    private static final int COOLDOWN_TICKS = 24;
    /**
     * Blocks added on every side of the player's hitbox when searching for things to deflect. For
     * a 0.6-wide player the box is 5.8 blocks across.
     */
    private static final double REFLECT_RADIUS = 2.6;

    /**
     * Tick at which each player's window closes. An entry is removed when it is used, expires or
     * its player is offline.
     */
    private static final Map<UUID, Long> WINDOW_END = new ConcurrentHashMap<>();
    /**
     * Tick before which a player cannot open another window. Entries are only ever overwritten,
     * never removed.
     */
    private static final Map<UUID, Long> COOLDOWN_END = new ConcurrentHashMap<>();

    private ParryManager() {}

    public static void init() {
        // Any damage type is cancelled for a player with an open window, not only melee.
        // Non-players always pass through.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player)) return true;
            if (!isWindowOpen(player)) return true;
            // Removing the entry before anything else means a second hit later in the same tick
            // finds no window and lands normally.
            closeWindow(player.method_5667()); // one parry per window
            onMeleeParry(player, source);
            return false; // cancel the damage entirely
        });
        ServerTickEvents.END_SERVER_TICK.register(ParryManager::tick);
    }

    /** Opens a parry window if a sword is held and the parry is off cooldown. */
    public static void parry(class_3222 player) {
        // Only the main-hand item class is checked. A refused attempt starts no cooldown.
        if (!(player.method_6047().method_7909() instanceof class_1829)) {
            player.method_7353(class_2561.method_43470(
                    "You need a sword in hand to parry.").method_27692(class_124.field_1080), true);
            return;
        }
        long now = player.method_51469().method_8503().method_3780();
        Long cd = COOLDOWN_END.get(player.method_5667());
        // Presses during the cooldown are ignored and do not reset it.
        if (cd != null && now < cd) return; // soft-gate, no spam
        // Both ends are stamped from the same tick, so the cooldown outlasts the window by 16
        // ticks.
        WINDOW_END.put(player.method_5667(), now + WINDOW_TICKS);
        COOLDOWN_END.put(player.method_5667(), now + COOLDOWN_TICKS);
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_15150, class_3419.field_15248, 0.7f, 1.6f);
        world.method_14199(class_2398.field_11227, player.method_23317(), player.method_23323(0.7),
                player.method_23321(), 2, 0.2, 0.2, 0.2, 0.0);
    }

    /**
     * At the end tick itself this already reports closed, even if the tick handler has not removed
     * the entry yet.
     */
    private static boolean isWindowOpen(class_3222 player) {
        Long end = WINDOW_END.get(player.method_5667());
        return end != null && player.method_51469().method_8503().method_3780() < end;
    }

    private static void closeWindow(UUID id) { WINDOW_END.remove(id); }

    /**
     * Runs for every cancelled hit. The stagger needs a living entity behind the damage source, so
     * environmental damage only shows the plain message.
     */
    private static void onMeleeParry(class_3222 player, class_1282 source) {
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_15104, class_3419.field_15248, 1.0f, 1.4f);
        world.method_14199(class_2398.field_11205, player.method_23317(), player.method_23323(0.8),
                player.method_23321(), 16, 0.3, 0.3, 0.3, 0.2);
        SwordQiPool.add(player, SwordQiPool.GAIN_PARRY); // feed the parrier's sword Qi pool
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1309 le) {
            le.method_6092(new class_1293(class_1294.field_5909, 40, 2, true, true, true)); // 2s Slowness III
            // The vanilla knockback moves the entity opposite to the given direction. Because that
            // direction points from attacker to player, the attacker is pushed away from the
            // parrier.
            le.method_6005(0.9, player.method_23317() - le.method_23317(), player.method_23321() - le.method_23321());
            player.method_7353(class_2561.method_43470("Parry! You turn the blow aside and stagger your foe.")
                    .method_27692(class_124.field_1075), true);
        } else {
            player.method_7353(class_2561.method_43470("Parry!").method_27692(class_124.field_1075), true);
        }
    }

    /** While any window is open, deflect nearby projectiles and foreign flying swords. */
    private static void tick(MinecraftServer server) {
        // With no open windows the handler does nothing.
        if (WINDOW_END.isEmpty()) return;
        long now = server.method_3780();
        // Iterates over a copy of the keys because expired or offline entries are removed inside
        // the loop.
        for (UUID id : new ArrayList<>(WINDOW_END.keySet())) {
            // An unused window that expires is dropped here, while the cooldown runs on
            // separately.
            if (now >= WINDOW_END.get(id)) { WINDOW_END.remove(id); continue; }
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) { WINDOW_END.remove(id); continue; }
            reflectProjectiles(player);
        }
    }

    private static void reflectProjectiles(class_3222 player) {
        class_3218 world = player.method_51469();
        // Everything in the box except the player is examined, and only projectiles and flying
        // swords are acted on.
        class_238 box = player.method_5829().method_1014(REFLECT_RADIUS);
        class_243 eye = player.method_33571();
        // Projectiles leave where the player is looking, not necessarily back toward the shooter.
        class_243 back = player.method_5828(1f).method_1029(); // along the player's facing
        boolean any = false;
        for (class_1297 e : world.method_8333(player, box, x -> true)) {
            if (e instanceof class_1676 proj) {
                class_1297 owner = proj.method_24921();
                // Ownerless projectiles are reflected too.
                if (owner != null && owner.method_5667().equals(player.method_5667())) continue;
                double speed = proj.method_18798().method_1033();
                // A projectile slower than 0.1 is treated as moving at 0.6, so it leaves at 0.72.
                // One moving at 2.0 leaves at 2.4.
                if (speed < 0.1) speed = 0.6;
                proj.method_18799(back.method_1021(speed * 1.2));
                // Marks the velocity as changed so the new motion is sent to clients.
                proj.field_6037 = true;
                proj.method_7432(player); // the hit is credited to the parrier
                any = true;
            } else if (e instanceof FlyingSwordEntity sword) {
                // A foreign flying sword caught by the parry is recalled.
                java.util.UUID swOwner = sword.getOwnerUuid();
                if (swOwner != null && swOwner.equals(player.method_5667())) continue; // your own sword is no threat
                sword.recall();
                any = true;
            }
        }
        // Qi is granted and the effects play at most once per tick however many things were
        // deflected. This can repeat on every tick of the window while something stays in range.
        if (any) {
            SwordQiPool.add(player, SwordQiPool.GAIN_PARRY);
            world.method_8396(null, player.method_24515(), class_3417.field_15150, class_3419.field_15248, 0.9f, 1.9f);
            world.method_14199(class_2398.field_11208, eye.field_1352, eye.field_1351, eye.field_1350,
                    10, 0.3, 0.3, 0.3, 0.1);
            player.method_7353(class_2561.method_43470("Deflected!")
                    .method_27692(class_124.field_1075), true);
        }
    }
}
