package peltavex.immortality.abode;

import java.util.UUID;

import peltavex.immortality.sect.Sect;
import peltavex.immortality.sect.SectService;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Query/mutation front for personal abodes, persistent state and aura bonuses.
 */
public final class AbodeManager {

    /** Aura multiplier inside one's own abode outside sect territory. */
    public static final double ABODE_AURA = 1.5;

    /** Aura multiplier when the abode's anchor lies in the player's own sect territory. */
    public static final double ABODE_AURA_IN_SECT = 2.0;

    private AbodeManager() {}

    /**
     * Abodes from every dimension share one overworld state under "journey_abodes"; each abode
     * stores its own dimension.
     */
    private static AbodeState state(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        return overworld.method_17983()
            .method_17924(AbodeState.TYPE, "journey_abodes");
    }

    /** Sets or replaces the player's personal abode anchor. */
    public static PersonalAbode setAnchor(class_3222 player, class_2338 anchor) {
        // Keyed by owner, so a player has at most one abode and a new anchor replaces the old one.
        AbodeState st = state(player.method_5682());
        String dim = player.method_51469().method_27983().method_29177().toString();
        PersonalAbode abode = new PersonalAbode(player.method_5667(), dim, anchor);
        st.set(abode);
        return abode;
    }

    /** Drop the shrine anchor occupying {@code pos}, if one exists. */
    public static void clearAnchorAt(class_3218 world, class_2338 pos) {
        MinecraftServer server = world.method_8503();
        // Without a server this is a no-op.
        if (server == null) return;
        AbodeState st = state(server);
        String dim = world.method_27983().method_29177().toString();
        UUID toRemove = null;
        // Only the first abode whose anchor matches pos is removed.
        for (PersonalAbode a : st.abodes().values()) {
            if (a.dimension().equals(dim) && a.anchor().equals(pos)) {
                toRemove = a.owner();
                break;
            }
        }
        if (toRemove != null) {
            st.remove(toRemove);
        }
    }

    public static PersonalAbode of(class_3222 player) {
        return state(player.method_5682()).get(player.method_5667());
    }

    /**
     * Build permission inside personal abodes: {@code true} for the owner of the abode
     * containing {@code pos}, {@code false} for anyone else, and {@code null} when no
     * abode covers the position (or on the client / without a player or server).
     */
    public static Boolean canBuild(class_1937 world, class_2338 pos, class_3222 player) {
        if (world == null || world.field_9236 || player == null) return null;
        MinecraftServer server = player.method_5682();
        if (server == null) return null;
        String dim = world.method_27983().method_29177().toString();
        // Where boxes overlap, the answer comes from whichever abode the map yields first.
        for (PersonalAbode a : state(server).abodes().values()) {
            if (a.contains(dim, pos.method_10263(), pos.method_10264(), pos.method_10260())) {
                return a.owner().equals(player.method_5667());
            }
        }
        return null;
    }

    /**
     * QI multiplier granted by resting at home: {@link #ABODE_AURA} inside one's own
     * abode, raised to {@link #ABODE_AURA_IN_SECT} when the abode lies in the player's
     * sect territory; 1.0 otherwise.
     */
    public static double auraMultiplier(class_3222 player) {
        if (player == null) return 1.0;
        // Only the player's own abode counts; standing in someone else's abode gives 1.0.
        PersonalAbode a = of(player);
        if (a == null) return 1.0;
        String dim = player.method_51469().method_27983().method_29177().toString();
        // Math.floor, not a plain cast, so negative coordinates map to the right block: -0.5
        // becomes -1, whereas (int) -0.5 gives 0.
        if (!a.contains(dim, (int) Math.floor(player.method_23317()),
                (int) Math.floor(player.method_23318()),
                (int) Math.floor(player.method_23321()))) return 1.0;
        return inSectTerritory(player, a) ? ABODE_AURA_IN_SECT : ABODE_AURA;
    }

    /**
     * True when the player's sect owns the chunk of the abode's anchor in the abode's
     * dimension. Always false for sectless players or sects without territory.
     */
    public static boolean inSectTerritory(class_3222 player, PersonalAbode abode) {
        Sect sect = SectService.getSectOf(player);
        if (sect == null || !sect.hasTerritory()) return false;
        if (!sect.getTerritoryDimension().equals(abode.dimension())) return false;
        // Territory is judged by the chunk of the anchor, not by where the player stands.
        return sect.ownsChunk(new class_1923(abode.anchor()).method_8324());
    }
}
