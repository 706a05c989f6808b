/*
 * Syncs the sect's war scoreboard as three parallel lists, one row per enemy sect, plus the win
 * score and the buff expiry. The writer emits a row count and then each row's name, own score and
 * enemy score together. The reader rebuilds the three lists from those interleaved rows, so index
 * i in each decoded list refers to the same enemy.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Per-war scores against each enemy sect, plus the war buff expiry. */
public record SectWarSyncPayload(
        List<String> enemyNames,
        List<Integer> myScores,
        List<Integer> enemyScores,
        int winScore,
        long warBuffUntil
) implements class_8710 {
    public static final class_8710.class_9154<SectWarSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("journey-to-immortality", "sect_war_sync"));

    public static final class_9139<class_9129, SectWarSyncPayload> CODEC =
            class_9139.method_56438((p, buf) -> {
                buf.method_10804(p.enemyNames().size());
                // The loop is bounded by enemyNames alone, so myScores and enemyScores must hold
                // at least that many elements. Extra score entries are not sent.
                for (int i = 0; i < p.enemyNames().size(); i++) {
                    buf.method_10814(p.enemyNames().get(i));
                    buf.method_10804(p.myScores().get(i));
                    buf.method_10804(p.enemyScores().get(i));
                }
                buf.method_10804(p.winScore());
                buf.method_10791(p.warBuffUntil());
            }, buf -> {
                int n = buf.method_10816();
                List<String> names = new ArrayList<>();
                List<Integer> mine = new ArrayList<>();
                List<Integer> enemy = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    names.add(buf.method_19772());
                    mine.add(buf.method_10816());
                    enemy.add(buf.method_10816());
                }
                int win = buf.method_10816();
                long buffUntil = buf.method_10792();
                return new SectWarSyncPayload(names, mine, enemy, win, buffUntil);
            });

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
