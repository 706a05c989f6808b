/*
 * Sends a snapshot of the player's sect from server to client. Header fields come first:
 * membership flag, name, own role, treasury figures, level, element, path, tax rate and message. A
 * member table follows as five parallel lists sharing one index, so entry i of each list describes
 * the same member. The CODEC writes everything in a fixed order and the reader consumes it in that
 * same order, so both lambdas must be edited together.
 */
package peltavex.immortality.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务器 → 客户端：当前玩家宗门存档快照。
 * <p>
 * 成员列表用平铺数组形式（uuid + name + role + element + contrib）而非复合结构，
 * 按下标一一对应。
 */
public record SectMembershipSyncPayload(
        boolean inSect,
        String sectName,
        int myRole,
        long treasuryBalance,
        long treasuryContributed,
        int level,
        int myElement,
        int path,
        int taxRate,
        String motd,
        List<String> memberUuids,
        List<String> memberNames,
        List<Integer> memberRoles,
        List<Integer> memberElements,
        List<Long> memberContribs) implements class_8710 {

    public static final class_8710.class_9154<SectMembershipSyncPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("journey-to-immortality", "sect_membership_sync"));

    public static final class_9139<class_9129, SectMembershipSyncPayload> CODEC =
            class_9139.method_56438(
                    (p, buf) -> {
                        buf.method_52964(p.inSect());
                        // A null sectName is sent as an empty string, so the client always
                        // receives a non-null name; motd below follows the same rule.
                        buf.method_10814(p.sectName() == null ? "" : p.sectName());
                        buf.method_10804(p.myRole());
                        buf.method_10791(p.treasuryBalance());
                        buf.method_10791(p.treasuryContributed());
                        buf.method_10804(p.level());
                        buf.method_10804(p.myElement());
                        buf.method_10804(p.path());
                        buf.method_10804(p.taxRate());
                        buf.method_10814(p.motd() == null ? "" : p.motd());
                        // Only memberUuids supplies the count. The other four lists must be at
                        // least as long, and their Integer and Long entries must be non-null
                        // because they are unboxed when written.
                        buf.method_10804(p.memberUuids().size());
                        for (int i = 0; i < p.memberUuids().size(); i++) {
                            // Each member is written as uuid, name, role, element, contribution,
                            // which is the order the decode loop reads them back.
                            buf.method_10814(p.memberUuids().get(i));
                            buf.method_10814(p.memberNames().get(i));
                            buf.method_10804(p.memberRoles().get(i));
                            buf.method_10804(p.memberElements().get(i));
                            buf.method_10791(p.memberContribs().get(i));
                        }
                    },
                    buf -> {
                        boolean inSect = buf.readBoolean();
                        String name = buf.method_19772();
                        int myRole = buf.method_10816();
                        long balance = buf.method_10792();
                        long contributed = buf.method_10792();
                        int level = buf.method_10816();
                        int myElement = buf.method_10816();
                        int path = buf.method_10816();
                        int taxRate = buf.method_10816();
                        String motd = buf.method_19772();
                        // n is the member count written above. The loop reads n five-field groups
                        // and appends one value to each list, which keeps the lists aligned by
                        // index.
                        int n = buf.method_10816();
                        List<String> uu = new ArrayList<>();
                        List<String> nn = new ArrayList<>();
                        List<Integer> rr = new ArrayList<>();
                        List<Integer> ee = new ArrayList<>();
                        List<Long> cc = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            uu.add(buf.method_19772());
                            nn.add(buf.method_19772());
                            rr.add(buf.method_10816());
                            ee.add(buf.method_10816());
                            cc.add(buf.method_10792());
                        }
                        return new SectMembershipSyncPayload(inSect, name, myRole, balance,
                                contributed, level, myElement, path, taxRate, motd,
                                uu, nn, rr, ee, cc);
                    });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
