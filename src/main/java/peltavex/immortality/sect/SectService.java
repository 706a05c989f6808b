/*
 * Applies the server-side sect rules: founding, membership and roles, treasury and donations,
 * paths, wars and vassalage, home-hall recall, the technique library, spirit-vein income, builder
 * permits and territory. All persistent sect data is read and changed through the registry
 * returned by state(). Most actions check the caller's role, change a Sect, call the registry's
 * method_80 and then sync the affected online players. Territory is mostly derived rather than
 * edited: actions change a sect's vein, formation or wars, and recomputeTerritories rebuilds each
 * dimension's ownership, district and contested grids and broadcasts the resulting shield list.
 * Periodic work runs through tickWars, tickSpiritVeins, tickTerritories, tickTerritoryMessages and
 * tickVeinRegen. The in-memory recall, patrol and last-territory maps are keyed by player UUID and
 * emptied per player by the matching clear methods.
 */
package peltavex.immortality.sect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import peltavex.immortality.ModConfig;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.cultivation.QiDensityField;
import peltavex.immortality.journal.JournalManager;
import peltavex.immortality.journal.JournalObjective;
import peltavex.immortality.network.OpenMonumentScreenPayload;
import peltavex.immortality.network.SectLibrarySyncPayload;
import peltavex.immortality.network.SectMembershipSyncPayload;
import peltavex.immortality.network.SectNetworking;
import peltavex.immortality.network.SectTerritorySyncPayload;
import peltavex.immortality.network.SectWarSyncPayload;
import peltavex.immortality.network.TerritoryShieldSyncPayload;
import peltavex.immortality.registry.ModBlocks;
import peltavex.immortality.registry.ModItems;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side sect rules. All sect state lives in the overworld's
 * {@link SectRegistryState}.
 */
public final class SectService {

    /**
     * Registry key used by every lookup in state(), so a different value would point all of them
     * at a different stored entry.
     */
    private static final String STATE_KEY = "journey_to_immortality_sects";
    /**
     * Upper bound that sanitizeName applies after trimming. Longer names are cut rather than
     * refused, so a 30-character name keeps its first 24 characters.
     */
    private static final int MAX_NAME_LENGTH = 24;
    /** +2% sect buff per sect level. */
    private static final double BUFF_PER_LEVEL = 0.02;

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private SectService() {
    }

    // ===================================================================
    // Queries
    // ===================================================================

    public static SectRegistryState state(MinecraftServer server) {
        // Every lookup goes through this one world's manager, so sects are shared across
        // dimensions even though homes and territories record their own dimension strings.
        class_26 manager = server.method_30002().method_17983();
        // method_17924 is given the registry TYPE and STATE_KEY, and every accessor in this class
        // funnels through this call, so they all work on the same registry entry.
        return manager.method_17924(SectRegistryState.TYPE, STATE_KEY);
    }

    public static Sect getSectOf(class_3222 player) {
        // Returns null when the player's UUID has no sect. Callers here treat null as "not in a
        // sect" and usually stop early.
        return state(player.method_5682()).getSectOf(player.method_5667());
    }

    public static boolean isMaster(class_3222 player) {
        Sect sect = getSectOf(player);
        // Null-safe: a player with no sect is never reported as master.
        return sect != null && sect.isMaster(player.method_5667());
    }

    /**
     * A member's effective {@link SectRank}: the master always outranks, otherwise
     * their automatic realm rank.
     */
    public static SectRank effectiveRank(class_3222 player, CultivationData data) {
        // The master check comes first, so a master with a low realm still gets SECT_MASTER.
        // Everyone else is ranked by realm.
        if (isMaster(player)) {
            return SectRank.SECT_MASTER;
        }
        // The current dimension key is passed along with the realm, so the result may depend on
        // where the player stands when asked.
        return SectRank.forRealm(player.method_37908().method_27983(), data.getRealm());
    }

    /** Sect buff multiplier: a bonus per sect level, plus a war-victory bonus while active. */
    public static double sectBuffMultiplier(class_3222 player) {
        Sect sect = getSectOf(player);
        // A player with no sect gets a neutral 1.0 with no level or war bonus.
        if (sect == null) {
            return 1.0;
        }
        // Linear in level: level 5 gives 1 + 5 × 0.02 = 1.10.
        double mult = 1.0 + sect.getLevel() * BUFF_PER_LEVEL;
        // The war buff is checked against wall-clock time and stacks on top of the level bonus,
        // e.g. 1.10 + WAR_VICTORY_BUFF while it lasts.
        if (sect.isWarBuffActive(System.currentTimeMillis())) {
            mult += Sect.WAR_VICTORY_BUFF;
        }
        return mult;
    }

    // ===================================================================
    // Path gameplay effects
    // ===================================================================

    /** The member's sect path, or {@link SectPath#NONE}. */
    public static SectPath pathOf(class_3222 player) {
        Sect sect = getSectOf(player);
        // Players with no sect get SectPath.NONE, so the four path multipliers below read NONE's
        // values for them without a null check.
        return sect == null ? SectPath.NONE : sect.getPath();
    }

    /**
     * The four path multipliers delegate straight to the SectPath constant and add no scaling of
     * their own.
     */
    public static double pathCultivationSpeedMultiplier(class_3222 player) {
        return pathOf(player).cultivationSpeedMultiplier();
    }

    public static double pathQiRegenMultiplier(class_3222 player) {
        return pathOf(player).qiRegenMultiplier();
    }

    public static double pathDamageDealtMultiplier(class_3222 player) {
        return pathOf(player).damageDealtMultiplier();
    }

    public static double pathDamageTakenMultiplier(class_3222 player) {
        return pathOf(player).damageTakenMultiplier();
    }

    // ===================================================================
    // Territory gameplay effects
    // ===================================================================

    /**
     * Cultivation-speed multiplier for standing in the player's own sect
     * territory, scaled by district (strongest at the Forbidden heart). 1.0 if
     * the player is not in a sect, the sect has no territory, or the player is
     * outside it.
     */
    public static double territoryCultivationMultiplier(class_3222 player) {
        Sect sect = getSectOf(player);
        // Only the player's own sect is consulted. Standing on another sect's claimed land gives
        // 1.0 here.
        if (sect == null || !sect.hasTerritory()) {
            return 1.0;
        }
        // Dimensions are compared as identifier strings, the same form passed to setTerritory.
        String dim = player.method_51469().method_27983().method_29177().toString();
        if (!sect.getTerritoryDimension().equals(dim)) {
            return 1.0;
        }
        // The player's block position becomes a chunk position packed into a long, the key form
        // used by ownsChunk and the district grid.
        long key = new class_1923(player.method_24515()).method_8324();
        if (!sect.ownsChunk(key)) {
            return 1.0;
        }
        // The switch covers every TerritoryZone with no default branch. A chunk in the CORE
        // district, for example, gives 1.20.
        return switch (districtAt(state(player.method_5682()), dim, key)) {
            case FORBIDDEN -> 1.30;
            case CORE -> 1.20;
            case INNER -> 1.10;
            case OUTER -> 1.05;
            case FRONTIER -> 1.02;
        };
    }

    /**
     * Herb-growth chance multiplier for a pos: any sect's claimed ground grows
     * herbs +50%, and +100% where the qi density is rich (at least 1.3).
     * Unclaimed ground is untouched (1.0).
     */
    public static double territoryHerbGrowthMultiplier(class_3218 world, class_2338 pos) {
        // A missing world or server gives the neutral 1.0, so callers need not check either first.
        if (world == null || world.method_8503() == null) {
            return 1.0;
        }
        String dim = world.method_27983().method_29177().toString();
        // Any sect's claim counts, not just a particular player's, because the bonus belongs to
        // the ground itself.
        Sect owner = state(world.method_8503()).getSectByChunk(dim, new class_1923(pos).method_8324());
        if (owner == null) {
            return 1.0;
        }
        double m = 1.5;
        // Block coordinates become chunk coordinates by an arithmetic shift, so x = -1 maps to
        // chunk -1 and x = 31 maps to chunk 1.
        double qi = QiDensityField.multiplierForDimension(world.method_8412(), world.method_27983(),
                pos.method_10263() >> 4, pos.method_10260() >> 4);
        // Claimed ground gives 1.5, and claimed ground with qi of 1.3 or more gives 2.0. A value
        // of exactly 1.3 counts as rich.
        if (qi >= 1.3) {
            m += 0.5;
        }
        return m;
    }

    /**
     * Ordinal of the player's dominant spiritual root, or -1 if their roots are
     * not yet awakened.
     */
    public static int dominantElementOrdinal(class_3222 player) {
        CultivationData data = CultivationManager.get(player);
        // Players whose roots are not yet awakened report -1, the same value the membership sync
        // sends for "no element".
        if (!data.isRootsAwakened()) {
            return -1;
        }
        // dominant() may return null, which also maps to -1.
        CultivationRoots.Element dominant = CultivationRoots.dominant(data.getRootStrengths());
        return dominant == null ? -1 : dominant.ordinal();
    }

    /**
     * Attempts to pay a purchase out of the player's sect treasury. Returns
     * {@code true} — and debits the treasury — only if the player is the
     * Master or an Elder and the treasury covers {@code cost}.
     */
    public static boolean tryFundFromTreasury(class_3222 player, long cost) {
        Sect sect = getSectOf(player);
        // canRecruit is the Master-or-Elder check used throughout this class. Ordinary members get
        // false before the treasury is touched.
        if (sect == null || !sect.canRecruit(player.method_5667())) {
            return false;
        }
        if (!sect.trySpendTreasury(cost)) {
            return false;
        }
        // The registry call and the sect-wide sync run only after a successful debit, so members'
        // clients see the new balance.
        state(player.method_5682()).method_80();
        syncSect(player.method_5682(), sect);
        return true;
    }

    // ===================================================================
    // Sect lifecycle
    // ===================================================================

    public static void foundSect(class_3222 player, String rawName) {
        SectRegistryState state = state(player.method_5682());
        // Membership is checked before the name, so a player already in a sect is refused even if
        // the name is blank.
        if (state.getSectOf(player.method_5667()) != null) {
            player.method_7353(class_2561.method_43470("§cYou are already in a sect."), true);
            return;
        }
        // A whitespace-only name trims to empty and is refused.
        String name = sanitizeName(rawName);
        if (name.isEmpty()) {
            player.method_7353(class_2561.method_43470("§cEnter a sect name first."), true);
            return;
        }
        // The founder's account name is stored with the UUID. Later member lists and removal
        // messages show this name.
        Sect sect = state.createSect(name, player.method_5667(), player.method_7334().getName());
        // The founder's dominant element is recorded at creation. syncMembership refreshes it if
        // the roots change later.
        sect.setElement(player.method_5667(), dominantElementOrdinal(player));
        player.method_7353(class_2561.method_43470("§6You founded the §f" + name + "§6 and became its Sect Master!"), false);
        // At this point the founder is the sect's only member, so a personal sync is enough in
        // place of syncSect.
        syncMembership(player);
        JournalManager.markComplete(player, JournalObjective.FOUND_SECT);
    }

    /** Master only: dissolves the sect and clears membership for everyone. */
    public static void disband(class_3222 player) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        // Elders are refused as well. Only the master passes this check.
        if (sect == null || !sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master can disband the sect."), true);
            return;
        }
        // The online members and the name are read before state.disband runs, so the notices and
        // re-syncs below reach everyone who belonged.
        List<class_3222> online = onlineMembers(player.method_5682(), sect);
        String name = sect.getName();
        // A disbanded overlord frees its vassals.
        for (Sect other : state.getAllSects()) {
            // The raw overlord id is compared without the time argument that isVassalOf takes, so
            // any recorded bond to this sect is cleared, including one past its term.
            if (sect.getId().equals(other.getOverlordRaw())) {
                other.clearVassalage();
                for (class_3222 m : onlineMembers(player.method_5682(), other)) {
                    m.method_7353(class_2561.method_43470("§aThe " + name + " is no more — your sect is free of its vassalage."), false);
                }
                syncSect(player.method_5682(), other);
            }
        }
        // The vassals are freed first, while this sect is still in getAllSects, and the sect is
        // disbanded afterwards.
        state.disband(sect);
        for (class_3222 member : online) {
            member.method_7353(class_2561.method_43470("§eThe " + name + " has been disbanded."), false);
            // Each previously online member is re-synced one by one from the list captured above,
            // since the sect itself no longer exists.
            syncMembership(member);
        }
        // Once the sect is gone, the shield list is rebuilt and sent to every online player.
        broadcastTerritories(player.method_5682());
    }

    /** Master or Elder: recruits an online player into the sect. */
    public static void addMember(class_3222 recruiter, UUID targetUuid) {
        SectRegistryState state = state(recruiter.method_5682());
        Sect sect = state.getSectOf(recruiter.method_5667());
        if (sect == null || !sect.canRecruit(recruiter.method_5667())) {
            recruiter.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can recruit."), true);
            return;
        }
        // The target must be online because their name and dominant element are read from the live
        // player.
        class_3222 target = recruiter.method_5682()
                .method_3760().method_14602(targetUuid);
        if (target == null) {
            recruiter.method_7353(class_2561.method_43470("§cThat player must be online to be recruited."), true);
            return;
        }
        // A target already in any sect, including this one, is refused, so nobody can hold two
        // memberships.
        if (state.getSectOf(targetUuid) != null) {
            recruiter.method_7353(class_2561.method_43470("§c" + target.method_7334().getName()
                    + " is already in a sect."), true);
            return;
        }
        // The registry adds the member before the element is set, because setElement applies to a
        // member of this sect.
        state.addMember(sect, targetUuid, target.method_7334().getName());
        sect.setElement(targetUuid, dominantElementOrdinal(target));
        recruiter.method_7353(class_2561.method_43470("§a" + target.method_7334().getName()
                + " joined the sect."), true);
        target.method_7353(class_2561.method_43470("§6You have joined the §f" + sect.getName() + "§6!"), false);
        // syncSect also reaches the new recruit, who is now in the member list.
        syncSect(recruiter.method_5682(), sect);
    }

    /** Master only: removes a member (not the master). */
    public static void kickMember(class_3222 master, UUID targetUuid) {
        SectRegistryState state = state(master.method_5682());
        Sect sect = state.getSectOf(master.method_5667());
        if (sect == null || !sect.isMaster(master.method_5667())) {
            master.method_7353(class_2561.method_43470("§cOnly the Sect Master can remove members."), true);
            return;
        }
        // Kicking oneself or a non-member returns silently, with no message.
        if (targetUuid.equals(master.method_5667()) || !sect.isMember(targetUuid)) {
            return;
        }
        // The display name is read before removal, while the member entry still exists.
        String name = sect.getMembers().get(targetUuid);
        state.removeMember(sect, targetUuid);
        master.method_7353(class_2561.method_43470("§eRemoved " + name + " from the sect."), true);
        class_3222 target = master.method_5682().method_3760().method_14602(targetUuid);
        if (target != null) {
            target.method_7353(class_2561.method_43470("§cYou were removed from the " + sect.getName() + "."), false);
            // The removed player gets their own sync, separate from the sect-wide syncSect below.
            syncMembership(target);
        }
        syncSect(master.method_5682(), sect);
    }

    /** Any member: leaves their own sect (masters must disband instead). */
    public static void leaveSect(class_3222 player) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null) {
            return;
        }
        // The master is refused here; disband is their only way out of the sect.
        if (sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cThe Sect Master must disband the sect, not leave it."), true);
            return;
        }
        // The player gets a personal sync, and the remaining members get a syncSect so their
        // member lists drop the leaver.
        state.removeMember(sect, player.method_5667());
        player.method_7353(class_2561.method_43470("§eYou left the " + sect.getName() + "."), false);
        syncMembership(player);
        syncSect(player.method_5682(), sect);
    }

    /** Master only: promote to or demote from Sect Elder. */
    public static void setElder(class_3222 master, UUID targetUuid, boolean promote) {
        SectRegistryState state = state(master.method_5682());
        Sect sect = state.getSectOf(master.method_5667());
        if (sect == null || !sect.isMaster(master.method_5667())) {
            master.method_7353(class_2561.method_43470("§cOnly the Sect Master can change roles."), true);
            return;
        }
        // Targeting oneself or a non-member returns silently, so the master's own role never
        // changes here.
        if (targetUuid.equals(master.method_5667()) || !sect.isMember(targetUuid)) {
            return;
        }
        String name = sect.getMembers().get(targetUuid);
        // Promoting an existing Elder or demoting a plain member still sends the confirmation;
        // addElder and removeElder decide what actually changes.
        if (promote) {
            sect.addElder(targetUuid);
            master.method_7353(class_2561.method_43470("§a" + name + " is now a Sect Elder."), true);
        } else {
            sect.removeElder(targetUuid);
            master.method_7353(class_2561.method_43470("§e" + name + " is no longer an Elder."), true);
        }
        // Elder changes act on the Sect object directly, so the registry's method_80 is called
        // explicitly here.
        state.method_80();
        class_3222 target = master.method_5682().method_3760().method_14602(targetUuid);
        if (target != null) {
            target.method_7353(class_2561.method_43470(promote
                    ? "§6You have been promoted to Sect Elder of " + sect.getName() + "!"
                    : "§eYou are no longer a Sect Elder."), false);
        }
        // Sent to every online member so that everyone's role column updates, not only the
        // target's.
        syncSect(master.method_5682(), sect);
    }

    /** Any member: donates contribution points to the sect treasury. */
    public static void donate(class_3222 player, long amount) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null) {
            player.method_7353(class_2561.method_43470("§cYou are not in a sect."), true);
            return;
        }
        // Zero or negative amounts return silently. This runs after the sect check and before any
        // points are spent.
        if (amount <= 0) {
            return;
        }
        // Points are taken from the player first. If they fall short, neither the player nor the
        // treasury changes.
        if (!CultivationManager.trySpendContribution(player, amount)) {
            player.method_7353(class_2561.method_43470("§cNot enough contribution points to donate " + amount + " CP."), true);
            return;
        }
        // The level is read before and after the deposit, so a rise such as 2 to 3 is announced to
        // every online member.
        int before = sect.getLevel();
        sect.donate(amount);
        // The same amount is credited to the donor's personal contribution, which appears in the
        // member lists.
        sect.addContribution(player.method_5667(), amount);
        state.method_80();
        // sendSync refreshes the donor's own data at once. The syncSect at the end sends the sect
        // view to everyone.
        SectNetworking.sendSync(player);

        int after = sect.getLevel();
        player.method_7353(class_2561.method_43470("§aDonated §6" + amount + " CP §ato the "
                + sect.getName() + " treasury §7(" + sect.getTreasuryBalance() + " available)."), true);
        if (after > before) {
            for (class_3222 member : onlineMembers(player.method_5682(), sect)) {
                member.method_7353(class_2561.method_43470("§6The " + sect.getName()
                        + " reached Sect Level " + after + "! §eMembers now cultivate faster."), false);
            }
        }
        syncSect(player.method_5682(), sect);
    }

    /** Master only (sect Level 3+): walk a dao. Setting it costs 200 CP from the treasury. */
    public static void choosePath(class_3222 player, int pathOrdinal) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master can set the sect's path."), true);
            return;
        }
        // If the lookup yields NONE the method returns silently, so this method never sets the
        // path to NONE.
        SectPath path = SectPath.byOrdinal(pathOrdinal);
        if (path == SectPath.NONE) {
            return;
        }
        // The level and same-path checks run before the 200 CP is taken, so refused attempts cost
        // nothing.
        if (sect.getLevel() < 3) {
            player.method_7353(class_2561.method_43470("§cThe sect must reach Level 3 before it can walk a dao."), true);
            return;
        }
        if (sect.getPath() == path) {
            player.method_7353(class_2561.method_43470("§eThe sect already walks the " + path.getDisplayName() + "."), true);
            return;
        }
        // The fee comes from the sect treasury, not from the master's own points.
        if (!sect.trySpendTreasury(200)) {
            player.method_7353(class_2561.method_43470("§cSetting a path costs 200 CP from the treasury (have "
                    + sect.getTreasuryBalance() + ")."), true);
            return;
        }
        // Setting a new path replaces the old one outright. Members learn the new perks from the
        // broadcast below.
        sect.setPath(path);
        state.method_80();
        for (class_3222 member : onlineMembers(player.method_5682(), sect)) {
            member.method_7353(class_2561.method_43470("§6The " + sect.getName() + " now walks the §f"
                    + path.getDisplayName() + "§6! §e" + path.perkSummary()), false);
        }
        syncSect(player.method_5682(), sect);
    }

    /** Master or Elder: sets the sect notice; broadcast to the sect's online members. */
    public static void setMotd(class_3222 player, String rawMotd) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.canRecruit(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can set the notice."), true);
            return;
        }
        // The broadcast reads the notice back through getMotd, so members see what was actually
        // stored. An empty stored notice sends no chat line but is still synced.
        sect.setMotd(rawMotd);
        state.method_80();
        for (class_3222 m : onlineMembers(player.method_5682(), sect)) {
            if (!sect.getMotd().isEmpty()) {
                m.method_7353(class_2561.method_43470("§e[" + sect.getName() + "] §f" + sect.getMotd()), false);
            }
        }
        syncSect(player.method_5682(), sect);
    }

    /** Sends the sect notice to a player who just joined. */
    public static void sendMotdOnJoin(class_3222 player) {
        Sect sect = getSectOf(player);
        // Players with no sect, or whose sect has an empty notice, receive nothing.
        if (sect != null && !sect.getMotd().isEmpty()) {
            player.method_7353(class_2561.method_43470("§e[" + sect.getName() + " notice] §f" + sect.getMotd()), false);
        }
    }

    // ===================================================================
    // Sect wars (opt-in, symmetric, score by enemy disciple defeats)
    // ===================================================================

    /** Master only: declare war on a named sect (reciprocal). */
    public static void declareWar(class_3222 player, String targetName) {
        // The server-wide switch is checked before anything else, so even a player with no sect is
        // told that wars are disabled.
        if (!ModConfig.get().sectWarsEnabled) {
            player.method_7353(class_2561.method_43470("§cSect wars are disabled on this server."), true);
            return;
        }
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master can declare war."), true);
            return;
        }
        // A null name is treated the same as a blank one.
        String name = targetName == null ? "" : targetName.trim();
        if (name.isEmpty()) {
            player.method_7353(class_2561.method_43470("§cName the sect you wish to war."), true);
            return;
        }
        // Names are matched case-insensitively against every sect, and the first match in
        // iteration order is used.
        Sect target = findByName(state, name);
        if (target == null) {
            player.method_7353(class_2561.method_43470("§cNo sect named \"" + name + "\" exists."), true);
            return;
        }
        // Ids are compared, not names, so a sect cannot declare war on itself under different
        // capitalisation.
        if (target.getId().equals(sect.getId())) {
            player.method_7353(class_2561.method_43470("§cA sect cannot war itself."), true);
            return;
        }
        // Only one war may exist per pair: an existing war between the two sects blocks a second
        // declaration.
        if (state.getWarBetween(sect.getId(), target.getId()) != null) {
            player.method_7353(class_2561.method_43470("§eYou are already at war with the " + target.getName() + "."), true);
            return;
        }
        // An active vassal may never raise arms against its overlord.
        if (sect.isVassalOf(target.getId(), System.currentTimeMillis())) {
            player.method_7353(class_2561.method_43470("§cYou are a vassal of the " + target.getName()
                    + " and may not war your overlord."), true);
            return;
        }

        // No consent is needed. The war starts at once, and both sides are notified and synced.
        state.declareWar(sect.getId(), target.getId());
        MinecraftServer server = player.method_5682();
        for (class_3222 m : onlineMembers(server, sect)) {
            m.method_7353(class_2561.method_43470("§cThe " + sect.getName() + " has declared war on the "
                    + target.getName() + "! §7Slay their disciples to win."), false);
        }
        for (class_3222 m : onlineMembers(server, target)) {
            m.method_7353(class_2561.method_43470("§4The " + sect.getName()
                    + " has declared war on YOUR sect! §7Defend its honor."), false);
        }
        syncSect(server, sect);
        syncSect(server, target);
    }

    /**
     * Credits a sect war point when {@code killer} slays {@code victim}, if the
     * two belong to different warring sects.
     */
    public static void recordWarKill(class_3222 killer, class_3222 victim) {
        // Missing players and self-kills score nothing. The identity check compares the same
        // object.
        if (killer == null || victim == null || killer == victim) {
            return;
        }
        MinecraftServer server = killer.method_5682();
        SectRegistryState state = state(server);
        Sect killerSect = state.getSectOf(killer.method_5667());
        Sect victimSect = state.getSectOf(victim.method_5667());
        // Kills within one sect, or kills involving a player with no sect, never score.
        if (killerSect == null || victimSect == null
                || killerSect.getId().equals(victimSect.getId())) {
            return;
        }
        // A kill between sects that are not at war scores nothing.
        SectWar war = state.getWarBetween(killerSect.getId(), victimSect.getId());
        if (war == null) {
            return;
        }
        // The point goes to the killer's side of this one war only.
        war.recordKill(killerSect.getId());
        killerSect.donate(SectWar.KILL_BOUNTY);   // war effort feeds the treasury
        state.method_80();
        // Each online member of the killer's sect sees their side's score against WIN_SCORE, for
        // example 3/WIN_SCORE after the third kill.
        for (class_3222 m : onlineMembers(server, killerSect)) {
            m.method_7353(class_2561.method_43470("§6War: §f" + killer.method_7334().getName()
                    + " §7felled " + victim.method_7334().getName()
                    + " §8(" + war.scoreFor(killerSect.getId()) + "/" + SectWar.WIN_SCORE + ")"), true);
        }

        // The war is checked for a winner right after the kill. A non-null result resolves it
        // here, without waiting for tickWars.
        UUID winner = war.resolvedWinner(System.currentTimeMillis());
        if (winner != null) {
            resolveWar(server, state, war, winner);
        } else {
            // If the war goes on, both sides are re-synced to show the new score. resolveWar does
            // its own syncing.
            syncSect(server, killerSect);
            syncSect(server, victimSect);
        }
    }

    /**
     * Ends a war with {@code winnerId} as victor. The winner seizes a quarter of
     * the loser's treasury, the loser's spirit vein drops one tier, and the
     * winner earns a war-victory buff. A decisive win also binds the loser as a
     * vassal of the winner for 7 days.
     */
    private static void resolveWar(MinecraftServer server, SectRegistryState state, SectWar war, UUID winnerId) {
        Sect winner = state.getSect(winnerId);
        Sect loser = state.getSect(war.opponentOf(winnerId));
        // The war is ended before the sects are checked, so a war whose side has vanished still
        // closes.
        state.endWar(war);
        if (winner == null || loser == null) {
            state.method_80();
            return;
        }
        long now = System.currentTimeMillis();
        // The decisive flag is read once here and decides vassalage below.
        boolean decisive = war.isDecisiveFor(winnerId);

        // ── Treasury spoils. ──
        long spoils = (long) Math.floor(loser.getTreasuryBalance() * SectWar.SPOILS_FRACTION);
        // Spoils are floored. With the quarter fraction a 99 CP treasury yields 24. Zero spoils
        // skips the transfer altogether.
        if (spoils > 0 && loser.trySpendTreasury(spoils)) {
            // The winner receives spoils only after the loser's debit succeeds.
            winner.donate(spoils);
        }

        // ── Vein plunder: the loser's vein tier steps down one rung. ──
        boolean veinPlundered = false;
        // Plunder applies only to a loser with territory. The tier is clamped at ordinal 0, so a
        // vein already at the bottom is left alone and no drain is announced.
        if (loser.hasTerritory()) {
            int curTier = loser.getVeinTier().ordinal();
            // Example: with one step, ordinal 2 becomes 1 and ordinal 0 stays 0.
            int newTier = Math.max(0, curTier - SectWar.VEIN_PLUNDER_STEPS);
            if (newTier != curTier) {
                loser.setVeinTier(VeinTier.byOrdinal(newTier));
                veinPlundered = true;
            }
        }

        // ── Vassalage: only by a decisive win, and never when the winner is
        // itself the loser's vassal. ──
        boolean vassalized = false;
        // The id comparison guards against a sect winning against itself. The isVassalOf check
        // stops a vassal from binding its own overlord.
        if (decisive && !loser.getId().equals(winner.getId())
                && !winner.isVassalOf(loser.getId(), now)) {
            // The term is an absolute wall-clock time: now plus VASSALAGE_MILLIS.
            loser.setVassalage(winner.getId(), now + SectWar.VASSALAGE_MILLIS);
            vassalized = true;
        }

        // The winner gets the victory buff on any win, decisive or not.
        winner.grantWarVictoryBuff(now);
        state.method_80();

        // The vein changed — re-derive the lands now.
        recomputeTerritories(server);

        // The optional fragments are empty strings when nothing happened, so the victory line
        // reads correctly either way.
        String winExtra = (veinPlundered ? " §6drained their spirit vein," : "")
                + (vassalized ? " §6and bound them as a §cvassal §6for 7 days," : "");
        for (class_3222 m : onlineMembers(server, winner)) {
            m.method_7353(class_2561.method_43470("§6Victory! The " + winner.getName()
                    + " has triumphed over the " + loser.getName()
                    + " — §eseized " + spoils + " CP," + winExtra
                    + " §6and earned a war-victory blessing!"), false);
        }
        String loseExtra = (veinPlundered ? " §cYour spirit vein is drained — your lands recede." : "")
                + (vassalized ? " §4You are now a vassal of the " + winner.getName() + "." : "");
        for (class_3222 m : onlineMembers(server, loser)) {
            m.method_7353(class_2561.method_43470("§4Defeat. The " + winner.getName()
                    + " has bested your sect — §c" + spoils + " CP plundered from the treasury."
                    + loseExtra), false);
        }
        // Both sides are synced last, after the territory recompute, so clients receive the final
        // balances and lands.
        syncSect(server, winner);
        syncSect(server, loser);
    }

    /** Resolve expired wars and lapsed vassalages. */
    public static void tickWars(MinecraftServer server) {
        SectRegistryState state = state(server);
        long now = System.currentTimeMillis();
        // Expired wars resolve to a winner, or end in a truce.
        List<SectWar> expired = new ArrayList<>();
        // Expired wars are gathered first, so the loop over getWars() finishes before any war is
        // ended or resolved.
        for (SectWar war : state.getWars()) {
            if (war.isExpired(now)) {
                expired.add(war);
            }
        }
        for (SectWar war : expired) {
            // An expired war may still have a winner. Only a null result ends it as a truce.
            UUID winner = war.resolvedWinner(now);
            if (winner != null) {
                resolveWar(server, state, war, winner);
            } else {
                // A truce brings no spoils, plunder or buff. Each side that still exists is told
                // and synced.
                state.endWar(war);
                Sect a = state.getSect(war.getSectA());
                Sect b = state.getSect(war.getSectB());
                if (a != null) {
                    for (class_3222 m : onlineMembers(server, a)) {
                        m.method_7353(class_2561.method_43470("§7The war has ended in an inconclusive truce."), false);
                    }
                    syncSect(server, a);
                }
                if (b != null) {
                    for (class_3222 m : onlineMembers(server, b)) {
                        m.method_7353(class_2561.method_43470("§7The war has ended in an inconclusive truce."), false);
                    }
                    syncSect(server, b);
                }
            }
        }
        // Lapsed vassalages are handled after the wars, so this pass also covers any bond set by a
        // war resolved just above.
        expireVassalages(server, state, now);
    }

    /**
     * Lapses vassalages whose term has ended, or whose overlord no longer
     * exists.
     */
    private static void expireVassalages(MinecraftServer server, SectRegistryState state, long now) {
        for (Sect sect : state.getAllSects()) {
            UUID overlordId = sect.getOverlordRaw();
            // Sects that have never been bound, or whose bond was cleared, are skipped.
            if (overlordId == null) {
                continue;
            }
            // A missing overlord frees the vassal even before the term runs out.
            boolean overlordGone = state.getSect(overlordId) == null;
            if (overlordGone || !sect.isVassal(now)) {
                sect.clearVassalage();
                state.method_80();
                // When the overlord is gone the bond is cleared without a message, but the sect is
                // still synced.
                if (!overlordGone) {
                    for (class_3222 m : onlineMembers(server, sect)) {
                        m.method_7353(class_2561.method_43470("§aYour sect is free — the vassalage has ended."), false);
                    }
                }
                syncSect(server, sect);
            }
        }
    }

    /** A short vassalage summary for UI. */
    public static String vassalageSummary(MinecraftServer server, Sect sect) {
        if (sect == null) {
            return "";
        }
        SectRegistryState state = state(server);
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        // Uses the time-aware getOverlord, unlike the raw id that expireVassalages reads.
        UUID overlordId = sect.getOverlord(now);
        if (overlordId != null) {
            Sect overlord = state.getSect(overlordId);
            // Whole days left, rounded down and never negative: 36 hours left shows 1d, and an end
            // already past shows 0d.
            long daysLeft = Math.max(0, (sect.getVassalUntilMillis() - now) / 86_400_000L);
            // An overlord that no longer exists is shown as "another sect" instead of failing.
            sb.append("§4Vassal of §f").append(overlord != null ? overlord.getName() : "another sect")
                    .append(" §7(").append(daysLeft).append("d left)");
        }
        List<String> vassals = new ArrayList<>();
        for (Sect other : state.getAllSects()) {
            // Lists every sect currently bound to this one, in getAllSects order.
            if (other.isVassalOf(sect.getId(), now)) {
                vassals.add(other.getName());
            }
        }
        if (!vassals.isEmpty()) {
            // The separator appears only when both parts are present. With neither part the result
            // is an empty string.
            if (sb.length() > 0) {
                sb.append(" §7| ");
            }
            sb.append("§6Vassals: §f").append(String.join(", ", vassals));
        }
        return sb.toString();
    }

    /** Finds a sect by name, case-insensitively. */
    private static Sect findByName(SectRegistryState state, String name) {
        for (Sect sect : state.getAllSects()) {
            // Returns the first case-insensitive match. Later sects with the same name cannot be
            // found through this lookup.
            if (sect.getName().equalsIgnoreCase(name)) {
                return sect;
            }
        }
        return null;
    }

    // ===================================================================
    // Sect home hall and recall.
    // ===================================================================

    private static final Map<UUID, Long> RECALL_READY = new ConcurrentHashMap<>();
    /**
     * One minute between recalls. RECALL_READY maps a player UUID to the earliest time of their
     * next recall; it lives only in memory, so a restart drops every cooldown.
     */
    private static final long RECALL_COOLDOWN_MS = 60_000L;

    /** Master only, at a Sect Hall: set the sect home. Anchors the spirit vein and recall. */
    public static void setHome(class_3222 player, class_2338 pos) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master can set the sect home."), true);
            return;
        }
        class_3218 world = player.method_51469();
        // The position must hold a SectHallBlock in the player's current world. Passing null is
        // refused with the same message.
        if (pos == null || !(world.method_8320(pos).method_26204() instanceof SectHallBlock)) {
            player.method_7353(class_2561.method_43470("§cOpen a Sect Hall to make it the sect home."), true);
            return;
        }
        // The home stores that world's id as a string, so recall and the vein ticks can find it
        // from any dimension.
        sect.setHome(world.method_27983().method_29177().toString(), pos.method_10263(), pos.method_10264(),
                pos.method_10260());
        state.method_80();
        for (class_3222 m : onlineMembers(player.method_5682(), sect)) {
            m.method_7353(class_2561.method_43470("§6The " + sect.getName()
                    + "'s home hall is established — members may recall here, and it draws on nearby spirit veins."), false);
        }
        // Setting a new home replaces the old one. The syncSect tells all online members.
        syncSect(player.method_5682(), sect);
    }

    /** Any member with a set sect home: recall to the hall (60s cooldown). */
    public static void recallToHall(class_3222 player) {
        Sect sect = getSectOf(player);
        if (sect == null) {
            player.method_7353(class_2561.method_43470("§cYou are not in a sect."), true);
            return;
        }
        if (!sect.hasHome()) {
            player.method_7353(class_2561.method_43470("§cYour sect has no home hall. A Sect Master must set one."), true);
            return;
        }
        long now = System.currentTimeMillis();
        Long ready = RECALL_READY.get(player.method_5667());
        // Seconds shown are whole seconds plus one: 2,500 ms left shows 3s and 1,000 ms shows 2s.
        if (ready != null && ready > now) {
            player.method_7353(class_2561.method_43470("§eRecall is recharging ("
                    + ((ready - now) / 1000 + 1) + "s)."), true);
            return;
        }
        // The stored dimension string is rebuilt into a world key. If no world loads for that key,
        // recall fails with a message.
        class_5321<class_1937> dimKey = class_5321.method_29179(
                class_7924.field_41223, class_2960.method_60654(sect.getHomeDimension()));
        class_3218 target = player.method_5682().method_3847(dimKey);
        if (target == null) {
            player.method_7353(class_2561.method_43470("§cThe sect home's realm is not available."), true);
            return;
        }
        // The cooldown is set only after the target world is found and before the teleport, so a
        // failed lookup costs nothing.
        RECALL_READY.put(player.method_5667(), now + RECALL_COOLDOWN_MS);
        // The player lands one block above the stored home, centred on its x and z.
        player.method_48105(target, sect.getHomeX() + 0.5, sect.getHomeY() + 1.0, sect.getHomeZ() + 0.5,
                Set.of(), player.method_36454(), player.method_36455());
        player.method_7353(class_2561.method_43470("§bYou fold space and return to the sect hall."), true);
        // The sound plays in the destination world at the player's new position.
        target.method_8396(null, player.method_24515(),
                class_3417.field_14879,
                class_3419.field_15248, 1.0f, 1.1f);
    }

    // ===================================================================
    // Sect library — the Master or an Elder deposits their known
    // techniques; any member learns a listed one for contribution points.
    // ===================================================================

    /** Contribution-point price of one learn-from-library copy. */
    private static final long LIBRARY_LEARN_COST = 80;

    /** Master or Elder: deposit every known technique into the library. */
    public static void depositTechniques(class_3222 player) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        // Only the Master or an Elder may deposit; the learn path below is open to every member.
        if (sect == null || !sect.canRecruit(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can stock the library."), true);
            return;
        }
        CultivationData data = CultivationManager.get(player);
        // Counts only ids that resolve to a Technique definition and that addToLibrary accepts.
        int added = 0;
        for (class_2960 id : data.getTechniqueState().known()) {
            if (Technique.get(id) != null && sect.addToLibrary(id.toString())) {
                added++;
            }
        }
        // When nothing was added there is no registry call and no sync.
        if (added == 0) {
            player.method_7353(class_2561.method_43470("§eThe library already holds all your techniques."), true);
            return;
        }
        state.method_80();
        player.method_7353(class_2561.method_43470("§aDeposited " + added + " technique(s) into the sect library."), true);
        syncSect(player.method_5682(), sect);
    }

    /** Any member: learn one technique from the library for contribution points. */
    public static void learnFromLibrary(class_3222 player, String techniqueId) {
        Sect sect = getSectOf(player);
        // Library membership is checked on the raw string before parsing, so an id the library
        // does not list is refused with a message.
        if (sect == null || !sect.libraryContains(techniqueId)) {
            player.method_7353(class_2561.method_43470("§cThat technique is not in your sect's library."), true);
            return;
        }
        class_2960 id = class_2960.method_12829(techniqueId);
        // A null parse result returns silently, and so does an id that has no Technique
        // definition.
        if (id == null) {
            return;
        }
        Technique.Definition def = Technique.get(id);
        if (def == null) {
            return;
        }
        CultivationData data = CultivationManager.get(player);
        // A player who already knows the technique is told so and charged nothing.
        if (data.getTechniqueState().known().contains(id)) {
            player.method_7353(class_2561.method_43470("§eYou already know " + def.displayName + "."), true);
            return;
        }
        // The technique's realm and root gates still apply.
        int units = Technique.progressUnits(data.getRealm(), data.getSubstage());
        // The realm and root gates run before payment, so a player refused here keeps their
        // points.
        if (units < def.minProgressUnits()) {
            player.method_7353(class_2561.method_43470("§cYour realm is too low to grasp " + def.displayName + "."), true);
            return;
        }
        // When a root gate is present, the player's strength in that root must reach minStrength.
        if (def.rootGate != null && data.getRootStrength(def.rootGate.rootIndex()) < def.rootGate.minStrength()) {
            player.method_7353(class_2561.method_43470("§cYour roots are unsuited to " + def.displayName + "."), true);
            return;
        }
        // The 80 CP is taken from the player's own points. The sect treasury is not touched.
        if (!CultivationManager.trySpendContribution(player, LIBRARY_LEARN_COST)) {
            player.method_7353(class_2561.method_43470("§cLearning costs " + LIBRARY_LEARN_COST + " CP (have "
                    + CultivationManager.getContributionPoints(player) + ")."), true);
            return;
        }
        // The technique is learned only after payment succeeds. sendSync then refreshes the
        // player's synced data.
        TechniqueManager.learn(player, id);
        SectNetworking.sendSync(player);
    }

    // ===================================================================
    // Spirit veins — spirit stone clusters around a sect's home hall feed
    // contribution points into its treasury.
    // ===================================================================

    private static final int VEIN_SCAN_RADIUS = 10;
    /** Most CP a single hall's vein may feed the treasury per tick. */
    private static final long VEIN_CP_CAP = 25;

    /** Periodic scan around each home hall; weighted cluster count feeds the sect. */
    public static void tickSpiritVeins(MinecraftServer server) {
        SectRegistryState state = state(server);
        // One registry call at the end covers every sect changed in the loop.
        boolean dirty = false;
        for (Sect sect : state.getAllSects()) {
            if (!sect.hasHome()) {
                continue;
            }
            class_5321<class_1937> dimKey = class_5321.method_29179(
                    class_7924.field_41223, class_2960.method_60654(sect.getHomeDimension()));
            class_3218 world = server.method_3847(dimKey);
            if (world == null) {
                continue;
            }
            class_2338 home = new class_2338(sect.getHomeX(), sect.getHomeY(), sect.getHomeZ());
            // Halls in unloaded chunks are skipped, so a vein pays only while its hall's chunk is
            // loaded.
            if (!world.method_8393(home.method_10263() >> 4, home.method_10260() >> 4)) {
                continue;
            }
            // If the hall block is gone, the home is cleared, and recall and vein income stop
            // until a master sets a new one.
            if (!(world.method_8320(home).method_26204() instanceof SectHallBlock)) {
                sect.clearHome();
                dirty = true;
                continue;
            }
            // Halls with no clusters in range donate nothing and trigger no sync.
            long weight = scanVeinWeight(world, home);
            if (weight <= 0) {
                continue;
            }
            // Income is capped per call: a hall surrounded by 40 weight of clusters still donates
            // only 25.
            long cp = Math.min(VEIN_CP_CAP, weight);
            sect.donate(cp);
            dirty = true;
            syncSect(server, sect);
        }
        if (dirty) {
            state.method_80();
        }
    }

    /** Weighted spirit-stone cluster count around the hall. */
    private static long scanVeinWeight(class_3218 world, class_2338 center) {
        long weight = 0;
        class_2338.class_2339 m = new class_2338.class_2339();
        // Scans a 21 × 21 × 21 cube centred on the hall, which is 9,261 block reads per hall per
        // call.
        for (int dx = -VEIN_SCAN_RADIUS; dx <= VEIN_SCAN_RADIUS; dx++) {
            for (int dy = -VEIN_SCAN_RADIUS; dy <= VEIN_SCAN_RADIUS; dy++) {
                for (int dz = -VEIN_SCAN_RADIUS; dz <= VEIN_SCAN_RADIUS; dz++) {
                    m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    class_2248 block = world.method_8320(m).method_26204();
                    weight += clusterWeight(block);
                }
            }
        }
        return weight;
    }

    private static long clusterWeight(class_2248 block) {
        // Weights double per grade, from 1 up to 64, and any other block weighs 0. Three low-grade
        // clusters and one high-grade cluster weigh 3 + 4 = 7.
        if (block == ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER) {
            return 1;
        }
        if (block == ModBlocks.MID_GRADE_SPIRIT_STONE_CLUSTER) {
            return 2;
        }
        if (block == ModBlocks.HIGH_GRADE_SPIRIT_STONE_CLUSTER) {
            return 4;
        }
        if (block == ModBlocks.SUPREME_GRADE_SPIRIT_STONE_CLUSTER) {
            return 8;
        }
        if (block == ModBlocks.PERFECT_GRADE_SPIRIT_STONE_CLUSTER) {
            return 16;
        }
        if (block == ModBlocks.HEAVENLY_SPIRIT_STONE_CLUSTER) {
            return 32;
        }
        if (block == ModBlocks.GRAND_HEAVENLY_SPIRIT_STONE_CLUSTER) {
            return 64;
        }
        return 0;
    }

    /**
     * Removes the player's recall cooldown, so their next recall is allowed at once.
     */
    public static void clearRecallCooldown(UUID uuid) {
        RECALL_READY.remove(uuid);
    }

    /** Gives a sect member a Sect Compass unless they already hold one. */
    public static void giveSectCompass(class_3222 player) {
        Sect sect = getSectOf(player);
        if (sect == null) {
            player.method_7353(class_2561.method_43470("§cYou are not in a sect."), true);
            return;
        }
        class_1799 compass = new class_1799(ModItems.SECT_COMPASS);
        // At most one compass is handed out. If the inventory check finds one already, nothing is
        // given.
        if (player.method_31548().method_7379(compass)) {
            player.method_7353(class_2561.method_43470("§eYou already hold a Sect Compass."), true);
            return;
        }
        player.method_7270(compass);
        player.method_7353(class_2561.method_43470("§aReceived a Sect Compass — hold it to bear toward your sect's vein."), true);
    }

    // ===================================================================
    // Builder's Permits — a permitted disciple may build anywhere in their
    // sect's lands regardless of district.
    // ===================================================================

    /** Master or Elder: grant an online player a Builder's Permit. */
    public static void issueBuilderPermit(class_3222 issuer, UUID targetUuid) {
        SectRegistryState state = state(issuer.method_5682());
        Sect sect = state.getSectOf(issuer.method_5667());
        if (sect == null || !sect.canRecruit(issuer.method_5667())) {
            issuer.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can issue permits."), true);
            return;
        }
        class_3222 target = issuer.method_5682()
                .method_3760().method_14602(targetUuid);
        if (target == null) {
            issuer.method_7353(class_2561.method_43470("§cThat player must be online."), true);
            return;
        }
        // The permit goes into the sect's builder set, which canBuildAt reads, and any online
        // player can be given one. canBuildAt checks membership before the builder set, though, so
        // only members gain building rights.
        sect.addBuilder(targetUuid);
        state.method_80();
        // The item is handed over after the sect record is changed.
        target.method_7270(new class_1799(ModItems.SECT_BUILDERS_PERMIT));
        issuer.method_7353(class_2561.method_43470("§aIssued a Builder's Permit to "
                + target.method_7334().getName() + "."), true);
        target.method_7353(class_2561.method_43470("§6You may now build within the " + sect.getName()
                + "'s territory."), false);
    }

    /** Master or Elder: grant a permit to every online member who does not yet hold one. */
    public static void issueBuilderPermitsToOnline(class_3222 issuer) {
        SectRegistryState state = state(issuer.method_5682());
        Sect sect = state.getSectOf(issuer.method_5667());
        if (sect == null || !sect.canRecruit(issuer.method_5667())) {
            issuer.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can issue permits."), true);
            return;
        }
        int issued = 0;
        for (UUID member : sect.getMembers().keySet()) {
            if (sect.canRecruit(member)) {
                continue; // elders and the master may already build everywhere
            }
            class_3222 p = issuer.method_5682()
                    .method_3760().method_14602(member);
            // Offline members and existing holders are skipped. Offline members receive nothing
            // when they log in later.
            if (p == null || sect.isBuilder(member)) {
                continue;
            }
            sect.addBuilder(member);
            p.method_7270(new class_1799(ModItems.SECT_BUILDERS_PERMIT));
            p.method_7353(class_2561.method_43470("§6You may now build within the " + sect.getName()
                    + "'s territory."), false);
            issued++;
        }
        // method_80 runs even when no permit was issued.
        state.method_80();
        issuer.method_7353(class_2561.method_43470(issued > 0
                ? "§aIssued " + issued + " builder's permit(s) to online members."
                : "§eNo eligible online members needed a permit."), true);
    }

    /** Master or Elder: revoke all permits and clear the held permit items of online holders. */
    public static void recallBuilderPermits(class_3222 caller) {
        SectRegistryState state = state(caller.method_5682());
        Sect sect = state.getSectOf(caller.method_5667());
        if (sect == null || !sect.canRecruit(caller.method_5667())) {
            caller.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can recall permits."), true);
            return;
        }
        // The builder ids are copied before clear(), so the loop below still knows whom to strip.
        List<UUID> revoked = new ArrayList<>(sect.getBuilders());
        sect.getBuilders().clear();
        state.method_80();
        // Strip any held Builder's Permit items so the recall is total.
        class_1792 permit = ModItems.SECT_BUILDERS_PERMIT;
        for (UUID u : revoked) {
            class_3222 p = caller.method_5682()
                    .method_3760().method_14602(u);
            // Offline holders lose their rights through the clear above but keep any permit items
            // they carry.
            if (p == null) {
                continue;
            }
            class_1661 inv = p.method_31548();
            // Every inventory slot holding a permit item is emptied, including extra copies.
            for (int i = 0; i < inv.method_5439(); i++) {
                if (inv.method_5438(i).method_31574(permit)) {
                    inv.method_5447(i, class_1799.field_8037);
                }
            }
            p.method_7353(class_2561.method_43470("§eYour Builder's Permit for the "
                    + sect.getName() + " has been recalled."), true);
        }
        // The count includes offline holders whose items were left untouched.
        caller.method_7353(class_2561.method_43470("§eRecalled " + revoked.size()
                + " builder's permit(s)."), true);
    }

    /**
     * Establishes the sect's TERRITORY: a Primary Vein anchored on the chunk at
     * {@code monumentPos}, its tier set by the Spirit Stone Clusters in the
     * formation around the monument base. One vein per sect; Master or Elder.
     *
     * @return true if the vein was established
     */
    public static boolean establishTerritory(class_3222 player, class_2338 monumentPos) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null) {
            player.method_7353(class_2561.method_43470("§cYou must found a sect before raising a Sect Monument."), false);
            return false;
        }
        // The checks run from cheapest to most specific. Every refusal is sent as a chat line and
        // returns false.
        if (!sect.canRecruit(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can raise a Sect Monument."), false);
            return false;
        }
        // Each sect anchors at most one vein. A second monument is refused while the first
        // territory stands.
        if (sect.hasTerritory()) {
            player.method_7353(class_2561.method_43470("§cYour sect already anchors a Primary Vein."), false);
            return false;
        }
        class_3218 world = player.method_51469();
        String dim = world.method_27983().method_29177().toString();
        long centerChunk = new class_1923(monumentPos).method_8324();
        // Only the centre chunk is checked against existing claims. The surrounding lands are
        // settled later by recomputeTerritories.
        if (state.getSectByChunk(dim, centerChunk) != null) {
            player.method_7353(class_2561.method_43470("§cThis chunk already lies within another sect's territory."), false);
            return false;
        }

        // The strongest crystal in the formation sets the vein tier; the summed
        // crystal weight sets the cluster power.
        VeinScan scan = scanSlots(world, monumentPos, SectFormation.slotCount(sect.getLevel()));
        // The formation is scanned with the slot count for the sect's current level.
        VeinTier tier = scan.tier();

        // The territory anchor and the monument are both set at the monument position.
        sect.setTerritory(dim, monumentPos.method_10263(), monumentPos.method_10264(), monumentPos.method_10260(), tier);
        sect.setMonument(monumentPos.method_10263(), monumentPos.method_10264(), monumentPos.method_10260());
        sect.setClusterPower(scan.power());
        // The centre chunk is claimed directly, before the recompute derives the lands around it.
        state.claimChunk(sect, centerChunk);
        recomputeTerritories(player.method_5682()); // derives the lands + shields

        // Recomputed from the level for the member message; it is the same count used for the scan
        // above.
        int slots = SectFormation.slotCount(sect.getLevel());
        for (class_3222 m : onlineMembers(player.method_5682(), sect)) {
            m.method_7353(class_2561.method_43470("§6The " + sect.getName() + " raises its Sect Monument! "
                    + "§7The formation has §f" + slots + " slots §7— place Spirit Stone Clusters in the "
                    + "glowing boxes around the monument to feed and expand your territory. "
                    + "§8(Higher-grade crystals and a stronger vein reach further.)"), false);
        }
        syncSect(player.method_5682(), sect);
        // recomputeTerritories has already broadcast once; this sends the shield list again after
        // the member sync.
        broadcastTerritories(player.method_5682());
        return true;
    }

    /** Monument interaction: open the management screen, or establish the territory. */
    public static void interactMonument(class_3222 player, class_2338 pos) {
        Sect sect = getSectOf(player);
        // Members of a sect that already has territory get the screen, wherever this monument
        // stands. Everyone else tries to establish, and establishTerritory makes its own checks.
        if (sect != null && sect.hasTerritory()) {
            sendMonumentScreen(player, sect);
        } else {
            establishTerritory(player, pos);
        }
    }

    /** A monument was broken — dissolve the territory it anchored (keeps the sect). */
    public static void onMonumentBroken(class_3218 world, class_2338 pos) {
        MinecraftServer server = world.method_8503();
        if (server == null) {
            return;
        }
        SectRegistryState state = state(server);
        String dim = world.method_27983().method_29177().toString();
        for (Sect sect : state.getAllSects()) {
            // The monument must match the dimension and all three coordinates exactly.
            if (sect.hasTerritory() && sect.hasMonument()
                    && sect.getTerritoryDimension().equals(dim)
                    && sect.getMonumentX() == pos.method_10263()
                    && sect.getMonumentY() == pos.method_10264()
                    && sect.getMonumentZ() == pos.method_10260()) {
                dissolveTerritory(server, state, sect, "Its Sect Monument has been destroyed");
                recomputeTerritories(server); // re-derive the remaining lands
                // Only the first matching sect is dissolved, and the method then returns.
                return;
            }
        }
    }

    /** Opens the Sect Monument's management screen for a sect member. */
    public static void sendMonumentScreen(class_3222 player, Sect sect) {
        // The screen receives whether the viewer can manage (Master or Elder) and whether they are
        // the Master, along with the three district percentages, the claimed chunk count and the
        // tax rate.
        ServerPlayNetworking.send(player, new OpenMonumentScreenPayload(
                sect.canRecruit(player.method_5667()),
                sect.isMaster(player.method_5667()),
                sect.getForbiddenPct(), sect.getCorePct(), sect.getInnerPct(),
                sect.claimedChunkCount(), sect.getTaxRate()));
    }

    /** Result of a formation scan: the strongest crystal tier found and the summed crystal weight. */
    private record VeinScan(class_2338 pos, VeinTier tier, int power) {
    }

    /**
     * Scans the {@code slotCount} formation slots around the monument base,
     * resolving the strongest crystal for the vein tier and summing every
     * crystal's weight. Empty slots contribute nothing.
     */
    private static VeinScan scanSlots(class_3218 world, class_2338 monumentPos, int slotCount) {
        // Because the scan starts at MINOR, an empty formation still yields a MINOR vein with
        // power 0.
        VeinTier best = VeinTier.MINOR;
        int power = 0;
        class_2338.class_2339 m = new class_2338.class_2339();
        // Slots are read only on the monument's own Y level, offset in x and z by each pair that
        // slotOffsets returns.
        for (int[] off : SectFormation.slotOffsets(slotCount)) {
            m.method_10103(monumentPos.method_10263() + off[0], monumentPos.method_10264(), monumentPos.method_10260() + off[1]);
            class_2248 crystal = world.method_8320(m).method_26204();
            // Blocks that are not clusters give a null tier and add no power.
            VeinTier t = VeinTier.fromClusterBlock(crystal);
            if (t != null) {
                power += (int) clusterWeight(crystal);
                // Example: one low-grade and one high-grade cluster give the high-grade tier and
                // power 1 + 4 = 5, using the same weights as the home-hall vein scan.
                if (t.ordinal() > best.ordinal()) {
                    best = t;
                }
            }
        }
        return new VeinScan(monumentPos, best, power);
    }

    // ===================================================================
    // Territory districts, from the heart outward: FORBIDDEN, CORE, INNER,
    // OUTER, FRONTIER. Outsiders may not build in a sect's lands; the Master,
    // Elders and permit holders build anywhere in their own; other members
    // never in FORBIDDEN, in CORE from Elder rank, in INNER from Officer rank.
    // ===================================================================

    /** Upper bound on claimed chunks sent in one shield sync. */
    private static final int MAX_SHIELD_CHUNKS = 8000;

    /** Whether {@code player} may build at {@code pos}. */
    public static boolean canBuildAt(class_1937 world, class_2338 pos, class_3222 player) {
        // A null world, a world with field_9236 set, or a null player allows the action. Only
        // server-side checks with a known player can refuse.
        if (world == null || world.field_9236 || player == null) {
            return true;
        }
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return true;
        }
        SectRegistryState state = state(server);
        String dimId = world.method_27983().method_29177().toString();
        Sect owner = state.getSectByChunk(dimId, new class_1923(pos).method_8324());
        // Chunks with no owner are open to everyone. This includes plain unclaimed land and
        // contested chunks between sects at peace.
        if (owner == null) {
            return true;
        }
        UUID u = player.method_5667();
        // Any player who is not a member is refused on claimed land, whatever permit they were
        // given.
        if (!owner.isMember(u)) {
            return false;
        }
        // The Master, Elders and members in the builder set pass before any district is looked up.
        if (owner.canRecruit(u) || owner.isBuilder(u)) {
            return true;
        }
        TerritoryZone zone = districtAt(state, dimId, new class_1923(pos).method_8324());
        // Ranks are compared by ordinal, so the checks below rely on the declaration order of
        // SectRank.
        int rank = effectiveRank(player, CultivationManager.get(player)).ordinal();
        return switch (zone) {
            // FORBIDDEN is closed to ordinary members of any rank. The Master, Elders and permit
            // holders were already let through above.
            case FORBIDDEN -> false;
            case CORE -> rank >= SectRank.ELDER.ordinal();
            case INNER -> rank >= SectRank.OFFICER.ordinal();
            case OUTER, FRONTIER -> true;
        };
    }

    /** The district of a claimed chunk; unknown ordinals read as OUTER. */
    public static TerritoryZone districtAt(SectRegistryState state, String dim, long chunkKey) {
        int ord = state.districtOrdinalAt(dim, chunkKey);
        TerritoryZone[] zones = TerritoryZone.values();
        // An ordinal outside the enum, such as -1 for a chunk with no recorded district, reads as
        // OUTER.
        return ord >= 0 && ord < zones.length ? zones[ord] : TerritoryZone.OUTER;
    }

    /** Master only: sets the contribution-tax rate taken on members' mission gains. */
    public static void setTaxRate(class_3222 player, int rate) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.isMaster(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master can set the sect tax."), true);
            return;
        }
        // The broadcast reads the rate back with getTaxRate, so members see the value actually
        // stored.
        sect.setTaxRate(rate);
        state.method_80();
        for (class_3222 m : onlineMembers(player.method_5682(), sect)) {
            m.method_7353(class_2561.method_43470("§eThe " + sect.getName() + "'s contribution tax is now §6"
                    + sect.getTaxRate() + "%§e."), true);
        }
        syncSect(player.method_5682(), sect);
        // The monument screen is re-sent so the master sees the new rate there at once.
        sendMonumentScreen(player, sect);
    }

    /**
     * Applies the member's sect contribution tax to a mission gain: a
     * {@code taxRate}% cut is donated to the sect treasury and credited to the
     * member's merit. Returns the net gain the player keeps. No sect or a zero
     * rate leaves the gain untouched.
     */
    public static long applyMissionTax(class_3222 player, long gross) {
        Sect sect = getSectOf(player);
        if (sect == null || sect.getTaxRate() <= 0 || gross <= 0) {
            return gross;
        }
        // Integer percent, rounded down: a 250 CP gain at 10% is taxed 25 and the player keeps
        // 225.
        long tax = gross * sect.getTaxRate() / 100;
        // Small gains can round down to zero tax, as 5 CP at 10% does, and then pass through
        // untouched.
        if (tax <= 0) {
            return gross;
        }
        sect.donate(tax);
        // The tax counts as the member's personal contribution, just as a donation would.
        sect.addContribution(player.method_5667(), tax);
        state(player.method_5682()).method_80();
        syncSect(player.method_5682(), sect);
        player.method_7353(class_2561.method_43470("§7(" + tax + " CP tithed to the " + sect.getName() + ".)"), true);
        return gross - tax;
    }

    /** Master or Elder: sets the territory's three district percentages. */
    public static void configureZones(class_3222 player, int forbiddenPct, int corePct, int innerPct) {
        SectRegistryState state = state(player.method_5682());
        Sect sect = state.getSectOf(player.method_5667());
        if (sect == null || !sect.canRecruit(player.method_5667())) {
            player.method_7353(class_2561.method_43470("§cOnly the Sect Master or an Elder can set the district boundaries."), true);
            return;
        }
        if (!sect.hasTerritory()) {
            player.method_7353(class_2561.method_43470("§cYour sect has no territory yet."), true);
            return;
        }
        // District boundaries can be changed only while the sect holds a territory.
        sect.setDistrictPercents(forbiddenPct, corePct, innerPct);
        state.method_80();
        // No recompute runs here. The stored district grids change at the next
        // recomputeTerritories, such as the one at the end of tickTerritories.
        broadcastTerritories(player.method_5682());
        sendMonumentScreen(player, sect);
    }

    // ===================================================================
    // Territory economics — rewards for holding and walking the lands.
    // ===================================================================

    /** Per-player cooldown between patrol rewards. */
    private static final Map<UUID, Long> PATROL_READY = new ConcurrentHashMap<>();
    /**
     * Two minutes between patrol rewards per player, kept in PATROL_READY.
     */
    private static final long PATROL_COOLDOWN_MS = 120_000L;
    /**
     * CP paid per patrol reward, added to the player's own points.
     */
    private static final long PATROL_REWARD = 3;
    /** Passive tithe: 1 CP per this many claimed chunks, per tick, capped low. */
    private static final int TITHE_PER_CHUNKS = 40;
    /**
     * The cap applies before the qi-rich bonus, so a rich vein can pay up to round(6 × 1.5) = 9.
     */
    private static final int TITHE_CAP = 6;

    /**
     * Each tick, for every sect with territory: keeps the formation in check,
     * grows influence from online and meditating members (more on a qi-rich
     * vein), runs the territory economy, then re-derives all lands.
     */
    public static void tickTerritories(MinecraftServer server) {
        SectRegistryState state = state(server);
        for (Sect sect : state.getAllSects()) {
            if (!sect.hasTerritory()) {
                continue;
            }
            class_5321<class_1937> dimKey = class_5321.method_29179(
                    class_7924.field_41223, class_2960.method_60654(sect.getTerritoryDimension()));
            class_3218 world = server.method_3847(dimKey);
            if (world == null) {
                continue;
            }
            // Formation upkeep comes first, so influence and the economy never run for a territory
            // that has just dissolved.
            if (!maintainFormation(server, state, sect, world)) {
                continue; // the monument is gone and the territory dissolved
            }
            // Influence: online members count, meditating members count more.
            int online = 0;
            int meditating = 0;
            // Only online members count. A meditating member counts both as online and as
            // meditating.
            for (UUID member : sect.getMembers().keySet()) {
                class_3222 p = server.method_3760().method_14602(member);
                if (p != null) {
                    online++;
                    if (CultivationManager.get(p).isMeditating()) {
                        meditating++;
                    }
                }
            }
            // Example: 3 members online, 1 of them meditating, give 3 × 2 + 1 × 3 = 9. On qi-rich
            // ground this becomes round(13.5) = 14.
            int gain = online * 2 + meditating * 3;
            // Qi is read at the vein's chunk. The same 1.3 threshold also sets the tithe bonus
            // below.
            double veinQi = QiDensityField.multiplierForDimension(world.method_8412(),
                    dimKey, sect.getVeinX() >> 4, sect.getVeinZ() >> 4);
            if (veinQi >= 1.3) {
                gain = (int) Math.round(gain * 1.5); // qi-rich ground boosts the gain
            }
            // With no member online the gain is 0 and nothing is added or saved.
            if (gain > 0) {
                sect.addInfluence(gain);
                state.method_80();
            }

            tickTerritoryEconomy(server, sect, veinQi >= 1.3);
        }
        // The lands are rebuilt once per call, after every sect has been updated, rather than once
        // per sect.
        recomputeTerritories(server);
    }

    /**
     * Keeps the sect's formation in check while its territory stands: a
     * broken monument dissolves the lands, and a changed formation updates the
     * cluster power and vein tier.
     *
     * @return true while the territory still stands
     */
    private static boolean maintainFormation(MinecraftServer server, SectRegistryState state, Sect sect,
            class_3218 world) {
        class_2338 monPos = new class_2338(sect.getMonumentX(), sect.getMonumentY(), sect.getMonumentZ());
        // With no monument, or with its chunk unloaded, the territory counts as still standing,
        // and the scans below are skipped.
        if (!sect.hasMonument() || !world.method_8393(monPos.method_10263() >> 4, monPos.method_10260() >> 4)) {
            return true; // no monument, or its chunk is not loaded — no judgement either way
        }
        // A loaded chunk without a SectMonumentBlock at the stored spot means the monument is
        // gone, so the territory is dissolved.
        if (!(world.method_8320(monPos).method_26204() instanceof SectMonumentBlock)) {
            dissolveTerritory(server, state, sect, "Its Sect Monument has been destroyed");
            return false;
        }
        // The slot count follows the current sect level, so a level-up can bring more slots into
        // the scan.
        VeinScan rescan = scanSlots(world, monPos, SectFormation.slotCount(sect.getLevel()));
        // Cluster power is stored only when it differs, so an unchanged formation costs no
        // registry call.
        if (rescan.power() != sect.getClusterPower()) {
            sect.setClusterPower(rescan.power());
            state.method_80();
        }
        // When setVeinTier returns true, members are told the new reach in chunks: the radius
        // divided by 16, so a radius of 128 reads as 8.
        if (sect.setVeinTier(rescan.tier())) {
            state.method_80(); // the reach changes on the next recompute
            for (class_3222 m : onlineMembers(server, sect)) {
                m.method_7353(class_2561.method_43470("§6The " + sect.getName()
                        + "'s formation attunes to a §f" + rescan.tier().getDisplayName()
                        + "§6 — territory may now reach " + (rescan.tier().getRadius() / 16)
                        + " chunks."), false);
            }
        }
        return true;
    }

    /** Tears down a territory whose monument died; its land frees up. */
    private static void dissolveTerritory(MinecraftServer server, SectRegistryState state,
            Sect sect, String reason) {
        // The dimension is read first so that the contested reset below targets the territory's
        // own dimension.
        String dim = sect.getTerritoryDimension();
        state.releaseTerritory(sect);
        state.setContested(dim, null); // clears the dimension's contested cells
        for (class_3222 m : onlineMembers(server, sect)) {
            m.method_7353(class_2561.method_43470("§c" + reason
                    + " — the " + sect.getName() + "'s territory has dissolved."), false);
        }
        // Every online player receives the updated shield list, because the freed land is visible
        // to all of them.
        broadcastTerritories(server);
    }

    // ===================================================================
    // Territory derivation. Each sect's vein emits influence that falls off
    // with distance; every chunk goes to the strongest emitter there. Where
    // two sects come within 12% of each other the chunk is contested: sects
    // at war still hold it, sects at peace leave it unclaimed. A vein's own
    // chunk is always its sect's Forbidden ground.
    // ===================================================================

    /** Hard cap on any emitter's reach, in chunks. */
    private static final int MAX_SCAN_CHUNK_RADIUS = 96;

    /**
     * One sect's vein as an influence source: sect id, source strength, vein chunk coordinates,
     * capped reach and the packed key of the vein chunk.
     */
    private record Emitter(UUID sectId, double sourceNumber, int scx, int scz, int maxReach, long sourceChunkKey) {
    }

    /** Strongest and second-strongest influence seen at one chunk. */
    private static final class Cell {
        /**
         * Fields start at null and 0.0, so the first offer with a positive number becomes best.
         */
        UUID best;
        double bestNum;
        double bestSource;
        int bestReach;
        UUID second;
        double secondNum;

        /**
         * A new best pushes the old best down to second. A value equal to the best competes only
         * for second. Offers of 50, 80 and 60 leave best 80 and second 60.
         */
        void offer(UUID sectId, double num, double sourceNum, int reach) {
            if (num > bestNum) {
                second = best;
                secondNum = bestNum;
                best = sectId;
                bestNum = num;
                bestSource = sourceNum;
                bestReach = reach;
            } else if (num > secondNum) {
                second = sectId;
                secondNum = num;
            }
        }
    }

    /** Rebuilds every dimension's ownership, district and contested grids. */
    public static void recomputeTerritories(MinecraftServer server) {
        SectRegistryState state = state(server);
        Map<String, List<Emitter>> byDim = new HashMap<>();
        Map<UUID, Sect> sectById = new HashMap<>();
        Map<String, class_3218> worlds = new HashMap<>();
        for (Sect sect : state.getAllSects()) {
            if (!sect.hasTerritory()) {
                continue;
            }
            String dimId = sect.getTerritoryDimension();
            // Worlds are cached per dimension id for this pass. If no world is available for a
            // dimension, its sects emit nothing.
            class_3218 world = worlds.computeIfAbsent(dimId, id -> {
                class_5321<class_1937> k = class_5321.method_29179(
                        class_7924.field_41223, class_2960.method_60654(id));
                return server.method_3847(k);
            });
            if (world == null) {
                continue;
            }
            sectById.put(sect.getId(), sect);
            // A sect at war projects 20% stronger.
            double mult = state.getWarsOf(sect.getId()).isEmpty() ? 1.0 : SectInfluence.WAR_POWER_MULT;
            // The vein position becomes chunk coordinates; emitters work in chunks from here on.
            int scx = sect.getVeinX() >> 4;
            int scz = sect.getVeinZ() >> 4;
            // Source strength is the sect strength times the war multiplier times the qi at the
            // vein chunk, so a qi-rich vein projects more strongly.
            double sourceNumber = SectInfluence.sourceStrength(sect) * mult
                    * qiAt(world, scx, scz);
            // Reach is capped at 96 chunks, which bounds each emitter's scan to a 193 × 193 square
            // of chunk offsets.
            int maxReach = Math.min(MAX_SCAN_CHUNK_RADIUS, SectInfluence.maxChunkReach(sect));
            long sourceChunkKey = new class_1923(scx, scz).method_8324();
            byDim.computeIfAbsent(dimId, k -> new ArrayList<>()).add(
                    new Emitter(sect.getId(), sourceNumber, scx, scz, maxReach, sourceChunkKey));
        }
        for (Map.Entry<String, List<Emitter>> entry : byDim.entrySet()) {
            String dim = entry.getKey();
            List<Emitter> emitters = entry.getValue();
            Map<Long, Cell> cells = new HashMap<>();
            for (Emitter em : emitters) {
                for (int dx = -em.maxReach(); dx <= em.maxReach(); dx++) {
                    for (int dz = -em.maxReach(); dz <= em.maxReach(); dz++) {
                        // Offsets beyond the circle of radius maxReach are dropped, so lands form
                        // discs rather than squares.
                        double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                        if (dist > em.maxReach()) {
                            continue;
                        }
                        double num = SectInfluence.chunkNumber(em.sourceNumber(), dist);
                        // Influence below 20.0 claims nothing, so a chunk past the falloff stays
                        // unclaimed even within reach.
                        if (num < 20.0) {
                            continue;
                        }
                        long key = new class_1923(em.scx() + dx, em.scz() + dz).method_8324();
                        // Each chunk keeps only its two strongest offers across all emitters in
                        // the dimension.
                        cells.computeIfAbsent(key, k -> new Cell())
                                .offer(em.sectId(), num, em.sourceNumber(), em.maxReach());
                    }
                }
            }
            Map<Long, UUID> owners = new HashMap<>();
            Map<Long, Integer> districts = new HashMap<>();
            Set<Long> contested = new HashSet<>();
            for (Map.Entry<Long, Cell> ce : cells.entrySet()) {
                long key = ce.getKey();
                Cell cell = ce.getValue();
                // A tie means the runner-up is within CONTEST_MARGIN of the best, measured
                // relative to the best. With a 0.12 margin, 100 against 90 gives 0.10 and is a
                // tie; 100 against 85 gives 0.15 and is not.
                boolean tie = cell.second != null && (cell.bestNum - cell.secondNum) / cell.bestNum < SectInfluence.CONTEST_MARGIN;
                // When the tied sects are at peace, the chunk stays unowned but is marked
                // contested. When they are at war, the stronger sect holds it and it is still
                // marked contested.
                if (tie && state.getWarBetween(cell.best, cell.second) == null) {
                    contested.add(key); // at peace: left unclaimed
                    continue;
                }
                if (tie) {
                    contested.add(key);
                }
                owners.put(key, cell.best);
                Sect ws = sectById.get(cell.best);
                if (ws != null) {
                    // A district is recorded only when the owning sect is known to this pass. It
                    // is chosen from the owner's influence at the chunk together with its source
                    // strength and reach.
                    districts.put(key,
                            SectInfluence.districtFor(ws, cell.bestNum, cell.bestSource, cell.bestReach).ordinal());
                }
            }
            // Every source's own chunk is FORBIDDEN ground owned by its sect.
            for (Emitter em : emitters) {
                // This runs after the cell pass, so a vein chunk goes to its own sect even where a
                // rival's influence was higher, and it is never left contested.
                owners.put(em.sourceChunkKey(), em.sectId());
                districts.put(em.sourceChunkKey(), TerritoryZone.FORBIDDEN.ordinal());
                contested.remove(em.sourceChunkKey());
            }
            // Each dimension with at least one emitter has its three grids replaced wholesale.
            state.rebuildDimensionOwnership(dim, owners);
            state.setDistricts(dim, districts);
            state.setContested(dim, contested);
        }
        // After every dimension is rebuilt, the shield list goes to all players and each sect's
        // online members get their anchor refreshed.
        state.method_80();
        broadcastTerritories(server);
        for (Sect sect : state.getAllSects()) {
            syncSectTerritory(server, sect);
        }
    }

    /** Qi-density multiplier at the given chunk. */
    private static double qiAt(class_3218 world, int chunkX, int chunkZ) {
        // Reads the same qi field used for herb growth and influence gain, at chunk coordinates.
        return QiDensityField.multiplierForDimension(
                world.method_8412(), world.method_27983(), chunkX, chunkZ);
    }

    /**
     * Maps a player UUID to the territory key last seen for them. A missing entry counts as the
     * empty key for unclaimed ground.
     */
    private static final Map<UUID, String> LAST_TERRITORY = new ConcurrentHashMap<>();

    /**
     * Pings a player on territory transitions (a cached key per player detects
     * the change) and applies outsider suppression — slowness, weakness and
     * mining fatigue in deep territory.
     */
    public static void tickTerritoryMessages(MinecraftServer server) {
        SectRegistryState state = state(server);
        for (class_3222 p : server.method_3760().method_14571()) {
            String dim = p.method_51469().method_27983().method_29177().toString();
            long chunkKey = new class_1923(p.method_24515()).method_8324();
            Sect owner = state.getSectByChunk(dim, chunkKey);
            boolean contested = state.isContested(dim, chunkKey);
            TerritoryZone zone = owner == null ? null : districtAt(state, dim, chunkKey);
            // The key is empty on unclaimed ground and "contested" on unowned contested ground.
            // Otherwise it is the sect id, the district name and an optional "/c", for example
            // "<id>/CORE/c".
            String key = owner == null ? (contested ? "contested" : "")
                    : owner.getId() + "/" + zone.name() + (contested ? "/c" : "");
            String last = LAST_TERRITORY.getOrDefault(p.method_5667(), "");
            // A message is sent only when the key changes, so walking within one district is
            // quiet. Moving onto plain unclaimed ground updates the key without a message.
            if (!key.equals(last)) {
                LAST_TERRITORY.put(p.method_5667(), key);
                if (owner != null) {
                    String msg = "§6You are entering §f" + owner.getName() + "§6's §e"
                            + zone.getDisplayName() + "§6.";
                    if (contested) {
                        msg += " §c⚔ Contested ground!";
                    }
                    p.method_7353(class_2561.method_43470(msg), true);
                } else if (contested) {
                    p.method_7353(class_2561.method_43470("§c⚔ Contested ground — rival formations clash here."), true);
                }
            }
            // Outsiders in a sect's inner districts are suppressed.
            if (owner != null && !owner.isMember(p.method_5667())) {
                // Suppression is reapplied on every call while an outsider stands in the district,
                // independent of the message key.
                applySuppression(p, zone);
            }
        }
    }

    /**
     * Applies the per-district hostility to outsiders:
     * FORBIDDEN → Slowness II + Weakness II + Mining Fatigue I;
     * CORE → Slowness I + Weakness I;
     * INNER → Slowness I; OUTER/FRONTIER → nothing.
     */
    private static void applySuppression(class_3222 player, TerritoryZone zone) {
        int slow = -1, weak = -1, fatigue = -1;
        switch (zone) {
            case FORBIDDEN -> { slow = 1; weak = 1; fatigue = 0; }
            case CORE -> { slow = 0; weak = 0; }
            case INNER -> { slow = 0; }
            case OUTER, FRONTIER -> { return; }
        }
        // All three effects share this duration of 40, so they last only as long as later calls
        // keep renewing them.
        int dur = 40;
        if (slow >= 0) {
            player.method_6092(new class_1293(
                    class_1294.field_5909, dur, slow, true, false, true));
        }
        if (weak >= 0) {
            player.method_6092(new class_1293(
                    class_1294.field_5911, dur, weak, true, false, true));
        }
        if (fatigue >= 0) {
            player.method_6092(new class_1293(
                    class_1294.field_5901, dur, fatigue, true, false, true));
        }
    }

    /**
     * Forgets the player's last key, so on their next tick they are told about the territory they
     * stand in, unless that ground is unclaimed and uncontested.
     */
    public static void clearTerritoryMessageCache(UUID uuid) {
        LAST_TERRITORY.remove(uuid);
    }

    /** Passive tithe, vassal tribute and patrol rewards for one sect's territory. */
    private static void tickTerritoryEconomy(MinecraftServer server, Sect sect, boolean qiRich) {
        // Passive tithe — larger empires fund the treasury.
        long tithe = Math.min(TITHE_CAP, sect.claimedChunkCount() / TITHE_PER_CHUNKS);
        // Example: 200 claimed chunks give min(6, 200 / 40) = 5 CP, and a qi-rich vein turns that
        // into round(7.5) = 8. Fewer than 40 chunks give 0.
        if (qiRich) {
            // +50% on a qi-rich vein.
            tithe = Math.round(tithe * 1.5);
        }
        if (tithe > 0) {
            sect.donate(tithe);
            state(server).method_80();
        }

        // Vassal tribute — bound sects pay a slice of their tithe upward.
        // A vanished overlord ends the vassalage instead.
        long now = System.currentTimeMillis();
        // Tribute is paid only on ticks that earned a tithe, and only while the bond is active at
        // this time.
        if (tithe > 0 && sect.isVassal(now)) {
            SectRegistryState state = state(server);
            Sect overlord = state.getSect(sect.getOverlordRaw());
            // A vanished overlord ends the vassalage instead of receiving tribute.
            if (overlord == null) {
                sect.clearVassalage();
            } else {
                // Tribute is a floored fraction of this tick's tithe and comes out of the vassal's
                // treasury. It is paid only if that debit succeeds.
                long tribute = (long) Math.floor(tithe * SectWar.TRIBUTE_FRACTION);
                if (tribute > 0 && sect.trySpendTreasury(tribute)) {
                    overlord.donate(tribute);
                }
            }
            state.method_80();
        }

        // Patrol — online members inside their sect's lands earn CP.
        String dim = sect.getTerritoryDimension();
        for (UUID member : sect.getMembers().keySet()) {
            class_3222 p = server.method_3760().method_14602(member);
            // Only online members in the territory's dimension can earn a patrol reward, and only
            // while standing in a chunk this sect owns.
            if (p == null || !p.method_51469().method_27983().method_29177().toString().equals(dim)) {
                continue;
            }
            long key = new class_1923(p.method_24515()).method_8324();
            if (!sect.ownsChunk(key)) {
                continue;
            }
            Long ready = PATROL_READY.get(member);
            if (ready != null && ready > now) {
                continue;
            }
            // The cooldown is set before paying, so each player is rewarded at most once per 120
            // s.
            PATROL_READY.put(member, now + PATROL_COOLDOWN_MS);
            CultivationManager.addContributionPoints(p, PATROL_REWARD);
            SectNetworking.sendSync(p);
            p.method_7353(class_2561.method_43470("§6Vein patrol: §e+" + PATROL_REWARD
                    + " CP §7for warding the sect's lands."), true);
        }
    }

    /**
     * Removes the player's patrol cooldown, so their next tick inside the lands can pay at once.
     */
    public static void clearPatrolCooldown(UUID uuid) {
        PATROL_READY.remove(uuid);
    }

    // ===================================================================
    // Spirit-vein crystal regrowth helpers.
    // ===================================================================

    private static final int VEIN_REGEN_RADIUS = 6;
    /**
     * Regrowth stops once 24 or more clusters lie within the 13 × 13 × 13 cube around the hall.
     */
    private static final int VEIN_REGEN_CAP = 24;
    /**
     * Each eligible hall has a 35% chance per call to attempt a growth.
     */
    private static final float VEIN_REGEN_CHANCE = 0.35f;

    /** Vein regrowth tick: a home hall with fewer than the cap of clusters near it may grow one. */
    public static void tickVeinRegen(MinecraftServer server) {
        for (Sect sect : state(server).getAllSects()) {
            if (!sect.hasHome()) {
                continue;
            }
            class_3218 world = server.method_3847(class_5321.method_29179(
                    class_7924.field_41223, class_2960.method_60654(sect.getHomeDimension())));
            class_2338 home = new class_2338(sect.getHomeX(), sect.getHomeY(), sect.getHomeZ());
            // Unloaded hall chunks are skipped rather than loaded just to count crystals.
            if (world == null || !world.method_8393(home.method_10263() >> 4, home.method_10260() >> 4)) {
                continue;
            }
            // The cluster count is taken first, and the random roll happens only when the count is
            // below the cap.
            if (countNearbyClusters(world, home) < VEIN_REGEN_CAP
                    && world.method_8409().method_43057() < VEIN_REGEN_CHANCE) {
                tryGrowCluster(world, home);
            }
        }
    }

    private static int countNearbyClusters(class_3218 world, class_2338 center) {
        int n = 0;
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dx = -VEIN_REGEN_RADIUS; dx <= VEIN_REGEN_RADIUS; dx++) {
            for (int dy = -VEIN_REGEN_RADIUS; dy <= VEIN_REGEN_RADIUS; dy++) {
                for (int dz = -VEIN_REGEN_RADIUS; dz <= VEIN_REGEN_RADIUS; dz++) {
                    m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    // Any block that VeinTier recognises as a cluster counts as one, whatever its
                    // grade.
                    if (VeinTier.fromClusterBlock(world.method_8320(m).method_26204()) != null) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    private static void tryGrowCluster(class_3218 world, class_2338 center) {
        class_5819 rand = world.method_8409();
        // Regrowth only ever places the lowest grade; higher grades must be placed by players.
        class_2248 cluster = ModBlocks.LOW_GRADE_SPIRIT_STONE_CLUSTER; // lowest grade
        // Up to 8 random spots are tried. A spot must pass method_26215 or hold the
        // class_2246.field_10543 block, and must pass the cluster's method_26184 check. If none
        // qualifies, nothing grows this call.
        for (int attempt = 0; attempt < 8; attempt++) {
            // Offsets are drawn between -VEIN_REGEN_RADIUS and VEIN_REGEN_RADIUS on each axis,
            // within the same cube that countNearbyClusters scans.
            int x = center.method_10263() + rand.method_39332(-VEIN_REGEN_RADIUS, VEIN_REGEN_RADIUS);
            int y = center.method_10264() + rand.method_39332(-VEIN_REGEN_RADIUS, VEIN_REGEN_RADIUS);
            int z = center.method_10260() + rand.method_39332(-VEIN_REGEN_RADIUS, VEIN_REGEN_RADIUS);
            class_2338 at = new class_2338(x, y, z);
            class_2680 target = world.method_8320(at);
            if (!target.method_26215() && !target.method_27852(class_2246.field_10543)) {
                continue;
            }
            class_2680 grown = cluster.method_9564();
            if (grown.method_26184(world, at)) {
                // The first successful placement ends the attempts, so at most one cluster grows
                // per call.
                world.method_8652(at, grown, 3);
                return;
            }
        }
    }

    // ===================================================================
    // Tribulation witnessing (advisory contribution reward)
    // ===================================================================

    /** Tribulation bounties: the sect's treasury, and a little for witnesses. */
    private static final long TRIBULATION_SECT_REWARD = 50;
    /**
     * Paid directly to each online witness who belongs to the ascender's sect.
     */
    private static final long TRIBULATION_WITNESS_REWARD = 25;

    /**
     * Called when a player finishes a breakthrough while their
     * {@code witnesses} stand nearby. If the ascender is in a sect, the sect
     * treasury benefits and any online sect members among the witnesses earn
     * bonus contribution points. Never affects the ascension itself.
     */
    public static void celebrateTribulation(class_3222 ascender, Set<UUID> witnesses) {
        if (ascender == null || ascender.method_5682() == null) {
            return;
        }
        MinecraftServer server = ascender.method_5682();
        SectRegistryState state = state(server);
        // Only the ascender's sect counts. If the ascender has no sect, nobody is rewarded.
        Sect sect = state.getSectOf(ascender.method_5667());
        if (sect == null) {
            return;
        }
        // The treasury gains 50 CP, and the ascender is credited the same 50 as personal merit
        // without spending any points of their own.
        sect.donate(TRIBULATION_SECT_REWARD);
        sect.addContribution(ascender.method_5667(), TRIBULATION_SECT_REWARD); // merit for surviving it
        state.method_80();

        if (witnesses != null) {
            for (UUID id : witnesses) {
                // A witness must belong to the ascender's sect and be online to be paid.
                if (!sect.isMember(id)) {
                    continue;
                }
                class_3222 w = server.method_3760().method_14602(id);
                if (w == null) {
                    continue;
                }
                // The witness reward goes to the witness's own points, not the treasury, and
                // sendSync refreshes them at once.
                CultivationManager.addContributionPoints(w, TRIBULATION_WITNESS_REWARD);
                SectNetworking.sendSync(w);
                w.method_7353(class_2561.method_43470("§6A sect-mate crossed their tribulation — §e+"
                        + TRIBULATION_WITNESS_REWARD + " CP §6for bearing witness."), false);
            }
        }

        for (class_3222 m : onlineMembers(server, sect)) {
            m.method_7353(class_2561.method_43470("§6The " + sect.getName() + " celebrates §f"
                    + ascender.method_7334().getName()
                    + "§6's breakthrough! §e+" + TRIBULATION_SECT_REWARD + " CP to the treasury."), false);
        }
        syncSect(server, sect);
    }

    // ===================================================================
    // Sync helpers
    // ===================================================================

    /** Pushes fresh sync packets to every online member of the sect. */
    public static void syncSect(MinecraftServer server, Sect sect) {
        // Each online member gets the full view through syncMembership, which sends several
        // packets per member.
        for (class_3222 member : onlineMembers(server, sect)) {
            syncMembership(member);
        }
    }

    /** Pushes the player's own authoritative sect view to them. */
    public static void syncMembership(class_3222 player) {
        // The player's own data sync is sent first, whether or not they are in a sect.
        SectNetworking.sendSync(player);
        Sect sect = getSectOf(player);
        if (sect == null) {
            // A player with no sect receives zeroed and empty payloads for membership, wars,
            // library and territory, with -1 for the element.
            ServerPlayNetworking.send(player, new SectMembershipSyncPayload(
                    false, "", 0, 0L, 0L, 0, -1, 0, 0, "",
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
            ServerPlayNetworking.send(player, new SectWarSyncPayload(
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), SectWar.WIN_SCORE, 0L));
            ServerPlayNetworking.send(player, new SectLibrarySyncPayload(new ArrayList<>()));
            sendTerritorySync(player);
            return;
        }
        // The stored element is refreshed on every sync. method_80 runs only when setElement
        // reports a change.
        if (sect.setElement(player.method_5667(), dominantElementOrdinal(player))) {
            state(player.method_5682()).method_80();
        }
        List<String> uuids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> roles = new ArrayList<>();
        List<Integer> elements = new ArrayList<>();
        List<Long> contribs = new ArrayList<>();
        // The master is listed first. appendMember skips them if they are missing from the member
        // map.
        appendMember(sect, sect.getMaster(), uuids, names, roles, elements, contribs);
        for (Map.Entry<UUID, String> entry : sect.getMembers().entrySet()) {
            // The master is skipped in this loop so they do not appear twice.
            if (!entry.getKey().equals(sect.getMaster())) {
                uuids.add(entry.getKey().toString());
                names.add(entry.getValue());
                roles.add(sect.roleOf(entry.getKey()));
                elements.add(sect.getElement(entry.getKey()));
                contribs.add(sect.getContribution(entry.getKey()));
            }
        }
        // The five member lists are parallel: index i in each list describes the same member.
        ServerPlayNetworking.send(player, new SectMembershipSyncPayload(
                true,
                sect.getName(),
                sect.roleOf(player.method_5667()),
                sect.getTreasuryBalance(),
                sect.getTreasuryContributed(),
                sect.getLevel(),
                sect.getElement(player.method_5667()),
                sect.getPathOrdinal(),
                sect.getTaxRate(),
                sect.getMotd(),
                uuids, names, roles, elements, contribs));

        // Active wars, side by side (your score first).
        SectRegistryState state = state(player.method_5682());
        List<String> enemyNames = new ArrayList<>();
        List<Integer> myScores = new ArrayList<>();
        List<Integer> enemyScores = new ArrayList<>();
        // One entry per active war. A vanished opponent shows as "?", and the player's own score
        // comes first in each pair.
        for (SectWar war : state.getWarsOf(sect.getId())) {
            UUID enemyId = war.opponentOf(sect.getId());
            Sect enemy = state.getSect(enemyId);
            enemyNames.add(enemy == null ? "?" : enemy.getName());
            myScores.add(war.scoreFor(sect.getId()));
            enemyScores.add(war.scoreFor(enemyId));
        }
        ServerPlayNetworking.send(player, new SectWarSyncPayload(
                enemyNames, myScores, enemyScores,
                SectWar.WIN_SCORE, sect.getWarBuffUntilMillis()));
        // The library ids are copied into a new list for the payload.
        ServerPlayNetworking.send(player, new SectLibrarySyncPayload(
                new ArrayList<>(sect.getLibrary())));
        sendTerritorySync(player);
    }

    /** Pushes the player's own sect territory anchor to them. */
    public static void sendTerritorySync(class_3222 player) {
        Sect sect = getSectOf(player);
        // A player with no sect, or whose sect has no territory, gets an empty anchor with every
        // flag false.
        if (sect == null || !sect.hasTerritory()) {
            ServerPlayNetworking.send(player,
                    new SectTerritorySyncPayload(false, "", 0, 0, 0, 0, 0, 0, 0, false));
            return;
        }
        // The final flag tells the client whether this player may manage the formation, that is,
        // whether they are the Master or an Elder.
        ServerPlayNetworking.send(player, new SectTerritorySyncPayload(
                true,
                sect.getTerritoryDimension(),
                sect.getVeinX(),
                sect.getVeinZ(),
                colorFor(sect),
                sect.getMonumentX(), sect.getMonumentY(), sect.getMonumentZ(),
                SectFormation.slotCount(sect.getLevel()),
                sect.canRecruit(player.method_5667())));
    }

    /** Refreshes every online member's territory anchor (after a claim/dissolve). */
    public static void syncSectTerritory(MinecraftServer server, Sect sect) {
        // Only the anchor is sent here. Unlike syncSect, no membership, war or library data goes
        // out.
        for (class_3222 m : onlineMembers(server, sect)) {
            sendTerritorySync(m);
        }
    }

    /**
     * Builds the sect-territory list: one entry per claimed chunk across every
     * sect, with its district and contested flag packed together. Capped at
     * {@link #MAX_SHIELD_CHUNKS} entries.
     */
    private static TerritoryShieldSyncPayload buildShieldList(MinecraftServer server) {
        SectRegistryState state = state(server);
        List<String> dims = new ArrayList<>();
        List<Integer> cxs = new ArrayList<>();
        List<Integer> czs = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<Integer> info = new ArrayList<>();
        for (Sect sect : state.getAllSects()) {
            if (!sect.hasTerritory()) {
                continue;
            }
            String dim = sect.getTerritoryDimension();
            int color = colorFor(sect);
            // Chunks are emitted sect by sect in getAllSects order, so once the cap is reached it
            // is the later sects that are left out.
            for (long key : sect.getClaimedChunks()) {
                // The break leaves only this sect's loop. Each later sect hits it on its first
                // chunk, so the total stays at the cap.
                if (dims.size() >= MAX_SHIELD_CHUNKS) {
                    break;
                }
                class_1923 cp = new class_1923(key);
                // The district ordinal goes in the low bits, with -1 clamped to 0, and bit 0x100
                // marks a contested chunk. Ordinal 2 on contested ground packs to 258.
                int packed = Math.max(0, state.districtOrdinalAt(dim, key))
                        | (state.isContested(dim, key) ? 0x100 : 0);
                dims.add(dim);
                // The x and z lists hold chunk coordinates, unpacked from the same long key.
                cxs.add(cp.field_9181);
                czs.add(cp.field_9180);
                colors.add(color);
                info.add(packed);
            }
        }
        return new TerritoryShieldSyncPayload(dims, cxs, czs, colors, info);
    }

    /** A stable mid-bright tint per sect (distinct, readable, same on every client). */
    private static int colorFor(Sect sect) {
        // The tint comes only from the sect id's hashCode, so it is the same wherever it is
        // computed.
        int h = sect.getId().hashCode();
        // A low byte of 0xFF masks to 0x73, giving 140 + 115 = 255; a low byte of 0x00 gives 140.
        int r = 0x8C + (h & 0x73);        // each channel stays in 140-255
        int g = 0x8C + ((h >> 8) & 0x73);
        int b = 0x8C + ((h >> 16) & 0x73);
        // The channels pack as 0xRRGGBB with no alpha byte.
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Builds a fresh shield list for one player. broadcastTerritories builds it once and sends
     * that same payload to everyone.
     */
    public static void sendTerritoriesTo(class_3222 player) {
        ServerPlayNetworking.send(player, buildShieldList(player.method_5682()));
    }

    /**
     * Each call rebuilds the list from the registry's current claims, capped at MAX_SHIELD_CHUNKS
     * entries.
     */
    public static void broadcastTerritories(MinecraftServer server) {
        TerritoryShieldSyncPayload payload = buildShieldList(server);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * Adds nothing when the id is not in the member map, which keeps the five lists aligned.
     */
    private static void appendMember(Sect sect, UUID uuid, List<String> uuids, List<String> names,
            List<Integer> roles, List<Integer> elements, List<Long> contribs) {
        String name = sect.getMembers().get(uuid);
        if (name != null) {
            uuids.add(uuid.toString());
            names.add(name);
            roles.add(sect.roleOf(uuid));
            elements.add(sect.getElement(uuid));
            contribs.add(sect.getContribution(uuid));
        }
    }

    /**
     * Members the player manager does not return, such as those offline, are left out. The order
     * follows getMembers().
     */
    private static List<class_3222> onlineMembers(MinecraftServer server, Sect sect) {
        List<class_3222> result = new ArrayList<>();
        for (UUID member : sect.getMembers().keySet()) {
            class_3222 p = server.method_3760().method_14602(member);
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    private static String sanitizeName(String raw) {
        // A null name becomes empty, which foundSect then refuses.
        if (raw == null) {
            return "";
        }
        String name = raw.trim();
        // The name is trimmed first and then cut, so surrounding spaces do not use up any of the
        // 24 characters.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }
        return name;
    }
}
