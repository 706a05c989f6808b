/*
 * Sends the territory shield list as five parallel lists, where index i in each list describes the
 * same shield. The writer sends one count, then walks dims by index and writes the matching cx,
 * cz, colour and info entries together for each shield; the reader rebuilds the five lists from
 * that count. Contest state is bit 8 of info, value 256, so an info of 0x101 is contested while
 * 0x001 is not.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Snapshot of active territory shields.
 *
 * <p>Each entry carries:
 * <ul>
 *   <li>{@code dims} — dimension id string.</li>
 *   <li>{@code cx, cz} — chunk coordinates.</li>
 *   <li>{@code colors} — packed colour.</li>
 *   <li>{@code info} — bit-packed flags, including {@link #CONTESTED_BIT}.</li>
 * </ul>
 */
public record TerritoryShieldSyncPayload(
        List<String> dims,
        List<Integer> cx,
        List<Integer> cz,
        List<Integer> colors,
        List<Integer> info
) implements class_8710 {

    /**
     * The id is under the journey-to-immortality namespace, like the other payloads in this
     * package.
     */
    public static final class_9154<TerritoryShieldSyncPayload> ID =
            new class_9154<>(class_2960.method_60655("journey-to-immortality", "territory_shield_sync"));

    /** Bit in {@code info} set when the shield is contested. */
    public static final int CONTESTED_BIT = 1 << 8;

    public static final class_9139<class_9129, TerritoryShieldSyncPayload> CODEC =
            class_9139.method_56438(
                    (TerritoryShieldSyncPayload p, class_9129 buf) -> {
                        // dims.size() is the only count sent. cx, cz, colors and info must each
                        // hold at least that many elements or get throws, and any extra elements
                        // are dropped.
                        List<String> dims = p.dims();
                        buf.method_10804(dims.size());
                        for (int i = 0; i < dims.size(); i++) {
                            buf.method_10814(dims.get(i));
                            // Elements are unboxed here, so a null entry in any of the integer
                            // lists throws during encoding.
                            buf.method_10804(p.cx().get(i));
                            buf.method_10804(p.cz().get(i));
                            // The colour goes through method_53002 and comes back through readInt,
                            // while the other numbers use method_10804 and method_10816. The two
                            // pairs must not be mixed on one field.
                            buf.method_53002(p.colors().get(i));
                            buf.method_10804(p.info().get(i));
                        }
                    },
                    (class_9129 buf) -> {
                        // The reader starts with empty lists and appends one value to each list
                        // per shield, so all five end up the same size, n.
                        int n = buf.method_10816();
                        List<String> dims = new ArrayList<>();
                        List<Integer> cxs = new ArrayList<>();
                        List<Integer> czs = new ArrayList<>();
                        List<Integer> colors = new ArrayList<>();
                        List<Integer> infos = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            dims.add(buf.method_19772());
                            cxs.add(buf.method_10816());
                            czs.add(buf.method_10816());
                            colors.add(buf.readInt());
                            infos.add(buf.method_10816());
                        }
                        return new TerritoryShieldSyncPayload(dims, cxs, czs, colors, infos);
                    });

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
