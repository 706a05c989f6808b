package peltavex.immortality.formation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.journal.JournalManager;
import peltavex.immortality.journal.JournalObjective;
import peltavex.immortality.network.FormationSyncPayload;
import peltavex.immortality.registry.ModBlocks;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side ruler of formations: detection, the 1-second fuel tick, the per-tick ward force, and the
 * client sync of what's active.
 */
public final class FormationManager {

    /** Flags are placed this many blocks from the centre stone, one per cardinal direction. */
    public static final int FLAG_DISTANCE = 2;

    /** Fuel drains once per this many ticks (~1 second). */
    private static final int ENERGY_INTERVAL = 20;

    /** One crystal-block per grade ordinal (0..6) — how a centre block maps to a grade. */
    private static class_2248[] gradeBlocks() {
        // Array index is the grade ordinal. The order must match Formation's
        // GRADE_DURATION_SECONDS. A new array is built on every call.
        return new class_2248[] {
                ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER,
                ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER,
                ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER,
                ModBlocks.SUPREME_GRADE_SPIRIT_STONE_CLUSTER,
                ModBlocks.PERFECT_GRADE_SPIRIT_STONE_CLUSTER,
                ModBlocks.HEAVENLY_SPIRIT_STONE_CLUSTER,
                ModBlocks.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER
        };
    }

    private FormationManager() {}

    public static void init() {
        ServerTickEvents.END_WORLD_TICK.register(FormationManager::onWorldTick);
        // Joining players get the formations of the world they spawn in.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            if (player != null) {
                syncTo(player);
            }
        });
    }

    /** The grade ordinal a crystal-block represents, or -1 if it isn't one. */
    public static int gradeOf(class_2248 block) {
        class_2248[] grades = gradeBlocks();
        for (int i = 0; i < grades.length; i++) {
            if (grades[i] == block) {
                return i;
            }
        }
        return -1;
    }

    /** The crystal-block for a grade ordinal, clamped to the known range. */
    public static class_2248 blockForGrade(int ordinal) {
        class_2248[] grades = gradeBlocks();
        // Clamped, so grades outside 0..6 map to the lowest or highest crystal.
        return grades[Math.max(0, Math.min(ordinal, grades.length - 1))];
    }

    // --- detection ----------------------------------------------------------

    /**
     * The four horizontal flag offsets relative to a centre block, one per cardinal direction. These
     * bracket the centre as a +, exactly at {@link #FLAG_DISTANCE} blocks each way.
     */
    private static final class_2338[] FLAG_OFFSETS = {
            new class_2338(FLAG_DISTANCE, 0, 0),
            new class_2338(-FLAG_DISTANCE, 0, 0),
            new class_2338(0, 0, FLAG_DISTANCE),
            new class_2338(0, 0, -FLAG_DISTANCE)
    };

    /**
     * Try to raise a formation for this centre block. Silently does nothing unless the block is a
     * formation crystal-block, all four surrounding flags are the *same* flag-type, and no formation is
     * already centred here.
     */
    public static void tryFormAt(class_3218 world, class_2338 center, @Nullable class_3222 founder) {
        // The centre must be one of the seven crystal blocks, and the grade comes from which one.
        int grade = gradeOf(world.method_8320(center).method_26204());
        if (grade < 0) {
            return;
        }
        FormationType type = ringType(world, center);
        if (type == null) {
            return;
        }
        FormationPersistentState state = getState(world);
        // Only one formation may sit on a given centre.
        if (state.findAt(center) != null) {
            return;
        }

        // Without a founder, the realm tier defaults to 2 (radius 20), and the owner is a fixed
        // UUID rather than a player's.
        int realmTier = founder == null ? 2 : CultivationManager.get(founder).getRealm().getMajorTier();
        UUID owner = founder == null ? new UUID(0L, 0L) : founder.method_5667();
        Formation formation = new Formation(UUID.randomUUID(), type, center, owner, realmTier, grade);
        state.add(formation);
        announceRaised(world, founder, formation);
        broadcast(world);

        // The journal objective only counts a qi_gathering array, not any formation.
        if (founder != null && type == FormationType.QI_GATHERING) {
            JournalManager.markComplete(founder, JournalObjective.SPIRIT_ARRAY);
        }
    }

    /**
     * Called when a flag is placed — each candidate centre lies one flag offset away from it.
     */
    public static void tryFormAroundFlag(class_3218 world, class_2338 flagPos, @Nullable class_3222 founder) {
        for (class_2338 off : FLAG_OFFSETS) {
            // A flag at P could be any of the four ring flags, so each centre two blocks away
            // along an axis is tried.
            tryFormAt(world, flagPos.method_10059(off), founder);
        }
    }

    /** The type encoded by the four flags, or {@code null} if any is missing, air, or mixed. */
    private static FormationType ringType(class_3218 world, class_2338 center) {
        FormationType type = null;
        for (class_2338 off : FLAG_OFFSETS) {
            class_2680 flagState = world.method_8320(center.method_10081(off));
            // Checked in FLAG_OFFSETS order. The first flag sets the type, and any later mismatch
            // or non-flag fails the ring.
            if (!(flagState.method_26204() instanceof FormationFlagBlock flag)) {
                return null; // any non-flag block on the ring breaks it
            }
            if (type == null) {
                type = flag.type();
            } else if (type != flag.type()) {
                return null; // mixed flags
            }
        }
        return type;
    }

    /** Re-validate a persisted formation — its centre is still the right crystal and the flag ring is
     * still intact and the same type. */
    private static boolean stillValid(class_3218 world, Formation f) {
        // Any crystal grade passes, not just the original one, because degrade swaps the centre
        // block for a lower grade.
        return gradeOf(world.method_8320(f.center()).method_26204()) >= 0 && ringType(world, f.center()) == f.type();
    }

    // --- tick ---------------------------------------------------------------

    private static final double WARD_PUSH = 0.45;

    private static void onWorldTick(class_3218 world) {
        FormationPersistentState state = getState(world);
        List<Formation> formations = state.getFormations();
        if (formations.isEmpty()) {
            return;
        }

        // Ward force runs every tick; intruders are nudged out of the volume.
        for (Formation f : formations) {
            if (f.type() == FormationType.WARD) {
                pushIntruders(world, f);
            }
        }

        // Fuel and validity are checked only every 20th game tick; the ward push runs every tick.
        if (world.method_8510() % ENERGY_INTERVAL == 0L) {
            energyPass(world, state);
        }
    }

    /** Once a second: validate, drain fuel, step the grade down as it runs low, collapse at zero. */
    private static void energyPass(class_3218 world, FormationPersistentState state) {
        boolean changed = false;
        // Iterates a copy because formations are removed mid-loop.
        for (Formation f : new ArrayList<>(state.getFormations())) {
            if (!stillValid(world, f)) {
                state.remove(f);
                changed = true;
                continue;
            }
            // Drains 20 ticks, the same as the ticks elapsed since the last pass.
            f.drain(ENERGY_INTERVAL);
            changed = true;
            // Degrade is tested first. At grade 0 shouldDegrade is false, so only then can the
            // formation collapse.
            if (f.shouldDegrade()) {
                f.degrade();
                // Flag 3 notifies neighbours and clients. The new block comes from gradeBlocks, so
                // the next stillValid still accepts it.
                world.method_8652(f.center(), blockForGrade(f.gradeOrdinal()).method_9564(), 3);
                world.method_8396(null, f.center(), class_3417.field_26979, class_3419.field_15245, 0.7F, 0.8F);
            } else if (f.isSpent()) {
                collapse(world, f);
                state.remove(f);
            }
        }
        if (changed) {
            // Drains, removals and grade steps mark the state dirty.
            state.method_80();
        }
        // Sent every pass, even with no change, so clients see the falling energy fraction.
        broadcast(world);
    }

    private static void collapse(class_3218 world, Formation f) {
        world.method_8650(f.center(), false);
        world.method_14199(class_2398.field_11204, f.center().method_10263() + 0.5, f.center().method_10264() + 0.5,
                f.center().method_10260() + 0.5, 30, 0.4, 0.4, 0.4, 0.02);
        world.method_8396(null, f.center(), class_3417.field_19344, class_3419.field_15245, 1.0F, 0.6F);
        // The owner may be offline or absent; then no message is sent.
        class_3222 owner = world.method_8503().method_3760().method_14602(f.owner());
        if (owner != null) {
            owner.method_7353(class_2561.method_43470(
                    "Your " + f.type().displayName + " collapses — its crystal is spent.").method_27692(class_124.field_1080), true);
        }
    }

    private static void pushIntruders(class_3218 world, Formation f) {
        double r = f.radius();
        class_243 origin = new class_243(f.center().method_10263() + 0.5, f.center().method_10264() + 0.5, f.center().method_10260() + 0.5);
        // The box is padded 2 blocks past the radius so entities whose bodies poke into the sphere
        // are still gathered.
        class_238 box = new class_238(origin.field_1352 - r - 2, origin.field_1351 - r - 2, origin.field_1350 - r - 2,
                origin.field_1352 + r + 2, origin.field_1351 + r + 2, origin.field_1350 + r + 2);
        List<class_1309> entities = world.method_8390(class_1309.class, box,
                e -> !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()))
                        && !e.method_5667().equals(f.owner()));
        for (class_1309 e : entities) {
            // Nearest point on the entity's bounding box to the ward centre.
            class_238 bounds = e.method_5829();
            double cpX = class_3532.method_15350(origin.field_1352, bounds.field_1323, bounds.field_1320);
            double cpY = class_3532.method_15350(origin.field_1351, bounds.field_1322, bounds.field_1325);
            double cpZ = class_3532.method_15350(origin.field_1350, bounds.field_1321, bounds.field_1324);
            double dx = cpX - origin.field_1352;
            double dy = cpY - origin.field_1351;
            double dz = cpZ - origin.field_1350;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq >= r * r) {
                continue;
            }
            // The 1e-6 floor prevents dividing by zero when the centre lies inside the entity's
            // box.
            double dist = Math.sqrt(Math.max(distSq, 1.0E-6));
            double nx = dx / dist;
            double ny = dy / dist;
            double nz = dz / dist;

            // Never push something into/through the floor: if "outward" is downward, aim horizontally;
            // a zero normal (the centre inside the entity's box) aims straight up.
            if (ny <= 0) {
                double horiz = Math.sqrt(nx * nx + nz * nz);
                if (horiz > 0.001) {
                    nx /= horiz;
                    nz /= horiz;
                    ny = 0;
                } else {
                    nx = 0;
                    ny = 1;
                    nz = 0;
                }
            }

            // The push moves the closest point 0.05 past the edge: with r = 20 and dist = 15, that
            // is 5.05 blocks.
            double push = r - dist + 0.05;
            e.method_5859(e.method_23317() + nx * push, e.method_23318() + ny * push, e.method_23321() + nz * push);
            class_243 velocity = e.method_18798();
            // The inward part of the velocity is cancelled so the entity does not drift back in.
            // Otherwise it gets a 0.45 outward kick, plus 0.1 up if outward points upward.
            double inward = velocity.field_1352 * -nx + velocity.field_1351 * -ny + velocity.field_1350 * -nz;
            if (inward > 0) {
                e.method_18800(velocity.field_1352 + nx * inward, velocity.field_1351 + ny * inward, velocity.field_1350 + nz * inward);
            } else {
                e.method_5762(nx * WARD_PUSH, ny > 0 ? 0.1 : 0.0, nz * WARD_PUSH);
            }
            e.field_6037 = true;
        }
    }

    // --- published query ----------------------------------------------------

    /**
     * The highest qi_gathering multiplier at {@code pos} in this world, or 0 if no active
     * qi_gathering volume covers it.
     */
    public static double qiBonusAt(class_3218 world, class_2338 pos) {
        FormationPersistentState state = getState(world);
        double best = 0.0;
        for (Formation f : state.getFormations()) {
            if (f.type() != FormationType.QI_GATHERING) {
                continue;
            }
            double r = f.radius();
            // Measured from block corners, with the edge inclusive. Overlapping arrays give the
            // highest bonus, not the sum.
            double dx = pos.method_10263() - f.center().method_10263();
            double dy = pos.method_10264() - f.center().method_10264();
            double dz = pos.method_10260() - f.center().method_10260();
            if (dx * dx + dy * dy + dz * dz <= r * r && f.qiBonus() > best) {
                best = f.qiBonus();
            }
        }
        return best;
    }

    // --- announcement + sync ------------------------------------------------

    private static void announceRaised(class_3218 world, @Nullable class_3222 founder, Formation f) {
        world.method_8396(null, f.center(), class_3417.field_14703, class_3419.field_15245, 0.9F, 1.3F);
        world.method_14199(class_2398.field_11207, f.center().method_10263() + 0.5, f.center().method_10264() + 1.0,
                f.center().method_10260() + 0.5, 40, 0.4, 0.6, 0.4, 0.05);
        if (founder != null) {
            // Minutes in the current grade's full pool, rounded. Grade 0 gives 2400 / 20 / 60 = 2;
            // this ignores the extra time from stepping down.
            int mins = (int) Math.round(f.energyTicks() / 20.0 / 60.0);
            founder.method_7353(class_2561.method_43470(String.format(
                    "%s raised — §bradius %d§r (your realm), §elasts ~%dm§r at this crystal grade.",
                    f.type().displayName, (int) f.radius(), mins)).method_27692(class_124.field_1075), false);
        }
    }

    private static void broadcast(class_3218 world) {
        FormationSyncPayload payload = buildPayload(world);
        for (class_3222 player : world.method_18456()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private static void syncTo(class_3222 player) {
        // Only the player's current world matters; formations are synced to same-dimension clients.
        ServerPlayNetworking.send(player, buildPayload(player.method_51469()));
    }

    private static FormationSyncPayload buildPayload(class_3218 world) {
        List<FormationSyncPayload.Entry> entries = new ArrayList<>();
        for (Formation f : getState(world).getFormations()) {
            entries.add(new FormationSyncPayload.Entry(
                    f.type().id(), f.center().method_10263() + 0.5, f.center().method_10264() + 0.5, f.center().method_10260() + 0.5,
                    f.radius(), (float) f.energyFraction()));
        }
        return new FormationSyncPayload(entries);
    }

    private static FormationPersistentState getState(class_3218 world) {
        // Each world keeps its own state under this key; renaming it abandons saved formations.
        return world.method_17983().method_17924(FormationPersistentState.TYPE, "journey_formations");
    }
}
