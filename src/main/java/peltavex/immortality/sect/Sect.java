package peltavex.immortality.sect;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

/**
 * Getters for members, claimed chunks, builders and the library return the live collections, so
 * changes made through them apply directly.
 */
public class Sect {

    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_ELDER = 1;
    public static final int ROLE_MASTER = 2;

    /** Lifetime donations needed to reach levels 1..10. */
    private static final long[] LEVEL_THRESHOLDS =
            {100L, 300L, 700L, 1500L, 3000L, 6000L, 12000L, 25000L, 50000L, 100000L};
    /**
     * MAX_LEVEL is the threshold count, 10, so levels run 0..10.
     */
    public static final int MAX_LEVEL = LEVEL_THRESHOLDS.length;

    private final UUID id;
    private String name;
    private UUID master;
    private final Map<UUID, String> members = new LinkedHashMap<>();
    private final Set<UUID> elders = new LinkedHashSet<>();
    /** Declared element ordinal per member. Absent / -1 = undeclared. */
    private final Map<UUID, Integer> elements = new HashMap<>();

    private long treasuryBalance;
    private long treasuryContributed;

    /** Ordinal of the sect's {@link SectPath}. */
    private int pathOrdinal;

    /** Epoch-millis until which the sect has the war-victory buff; 0 = never granted. */
    private long warBuffUntilMillis;

    /** Vassalage: the overlord sect, or null when independent. */
    private UUID overlordSect;
    /** Epoch-millis the vassalage ends; past it the tie is treated as broken. */
    private long vassalUntilMillis;

    /** Sect message of the day. */
    private String motd = "";

    /** Per-member lifetime CP contribution. */
    private final Map<UUID, Long> contributions = new HashMap<>();

    /** Sect home. */
    private boolean hasHome;
    private String homeDimension = "";
    private int homeX, homeY, homeZ;

    /** Shared technique library (technique ids). */
    private final Set<String> library = new LinkedHashSet<>();

    /** The sect's seat on a vein; absent until set. */
    private boolean hasTerritory;
    private String territoryDimension = "";
    private int veinX;
    private int veinY;
    private int veinZ;

    /** Monument position; cleared together with the territory. */
    private boolean hasMonument;
    private int monumentX;
    private int monumentY;
    private int monumentZ;

    /** Cluster power of the held vein; raises the chunk cap. */
    private int clusterPower;

    /** Accrued influence; raises the chunk cap. */
    private int influence;

    /** Chunks claimed by this sect, as packed chunk keys. */
    private final Set<Long> claimedChunks = new LinkedHashSet<>();

    /** Tax rate in percent, 0..40. */
    private int taxRate;

    /** District zone split: percentages, outermost first. */
    private int forbiddenPct = DEFAULT_FORBIDDEN_PCT;
    private int corePct = DEFAULT_CORE_PCT;
    private int innerPct = DEFAULT_INNER_PCT;

    /** UUIDs of members granted builder permission. */
    private final Set<UUID> builders = new LinkedHashSet<>();

    // ── Constants ─────────────────────────────────────────────────────────────

    /** Max sect MOTD length. */
    public static final int MAX_MOTD_LENGTH = 96;

    /** Default district zone split in percent: Forbidden outermost / Core mid / Inner tightest. */
    public static final int DEFAULT_FORBIDDEN_PCT = 70;
    public static final int DEFAULT_CORE_PCT = 45;
    public static final int DEFAULT_INNER_PCT = 20;
    /** Step size (percent) for adjusting the district zones. */
    public static final int DISTRICT_PCT_STEP = 5;

    /** +1 chunk per INFLUENCE_PER_CHUNK influence. */
    public static final int INFLUENCE_PER_CHUNK = 10;
    /** Chunk reach every sect with a seat gets. */
    public static final int BASE_CHUNKS = 25;
    /** Extra chunks per cluster-power point of the held vein. */
    public static final int CLUSTER_CHUNK_FACTOR = 4;
    /** Hard ceiling on chunks. */
    public static final int ABSOLUTE_MAX_CHUNKS = 6000;
    /** Max tax rate in percent. */
    public static final int MAX_TAX_RATE = 40;
    /** Step size (percent) for adjusting the tax rate. */
    public static final int TAX_STEP = 10;

    /** Chunk cap per level. */
    private static final int[] MAX_CHUNKS_BY_LEVEL = {50, 100, 250, 500, 800, 1200, 1700, 2300, 3000, 4000, 5000};

    /** Chunk cap for a level; out-of-range levels are clamped to the table so this never throws. */
    public static int maxChunksForLevel(int level) {
        // The table has MAX_LEVEL + 1 entries, one for each level 0..10. Example: level -3 gives
        // 50 and level 15 gives 5000.
        int l = Math.max(0, Math.min(level, MAX_CHUNKS_BY_LEVEL.length - 1));
        return MAX_CHUNKS_BY_LEVEL[l];
    }

    /** War-victory buff strength (+15%) and its duration (1 hour). */
    public static final double WAR_VICTORY_BUFF = 0.15;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long WAR_VICTORY_BUFF_MILLIS = 60L * 60L * 1000L;

    /**
     * The master is also entered in members, so isMember holds for them from the start.
     */
    public Sect(UUID id, String name, UUID masterUuid, String masterName) {
        this.id = id;
        this.name = name;
        this.master = masterUuid;
        this.members.put(masterUuid, masterName);
    }

    /** Private empty ctor for NBT load. */
    private Sect(UUID id) {
        // Every other field keeps its default until fromNbt fills it.
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getMaster() {
        return master;
    }

    public void setMaster(UUID master) {
        this.master = master;
    }

    public boolean isMaster(UUID uuid) {
        return master.equals(uuid);
    }

    public boolean isElder(UUID uuid) {
        return elders.contains(uuid);
    }

    public boolean isMember(UUID uuid) {
        return members.containsKey(uuid);
    }

    /** Role of the member, or {@link #ROLE_MEMBER} if they aren't in the sect. */
    public int roleOf(UUID uuid) {
        // The master is checked before elders, so a master still listed in elders reports
        // ROLE_MASTER.
        return isMaster(uuid) ? ROLE_MASTER : (isElder(uuid) ? ROLE_ELDER : ROLE_MEMBER);
    }

    /** Elders and the master can recruit new members. */
    public boolean canRecruit(UUID uuid) {
        return isMaster(uuid) || isElder(uuid);
    }

    /** UUID → name. Mutate freely via {@link #addMember} / {@link #removeMember}. */
    public Map<UUID, String> getMembers() {
        return members;
    }

    public void addMember(UUID uuid, String name) {
        members.put(uuid, name);
    }

    /**
     * Every per-member record is cleared too, so a rejoining player starts with no elder rank,
     * element, contribution or builder permission. master is left unchanged.
     */
    public void removeMember(UUID uuid) {
        members.remove(uuid);
        elders.remove(uuid);
        elements.remove(uuid);
        contributions.remove(uuid);
        builders.remove(uuid);
    }

    /** Sect message of the day; never null. */
    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        if (motd == null) {
            this.motd = "";
            return;
        }
        // Trimmed before truncating, so surrounding whitespace doesn't use up the 96-character
        // limit. A 100-character message keeps its first 96.
        String trimmed = motd.trim();
        this.motd = trimmed.length() > MAX_MOTD_LENGTH ? trimmed.substring(0, MAX_MOTD_LENGTH) : trimmed;
    }

    // ── Sect home ─────────────────────────────────────────────────────────────

    public boolean hasHome() {
        return hasHome;
    }

    public String getHomeDimension() {
        return homeDimension;
    }

    public int getHomeX() {
        return homeX;
    }

    public int getHomeY() {
        return homeY;
    }

    public int getHomeZ() {
        return homeZ;
    }

    public void setHome(String dimension, int x, int y, int z) {
        this.hasHome = true;
        // A null dimension is stored as "", so homeDimension is never null.
        this.homeDimension = dimension == null ? "" : dimension;
        this.homeX = x;
        this.homeY = y;
        this.homeZ = z;
    }

    public void clearHome() {
        this.hasHome = false;
        this.homeDimension = "";
        this.homeX = this.homeY = this.homeZ = 0;
    }

    // ── Territory seat ────────────────────────────────────────────────────────

    public boolean hasTerritory() {
        return hasTerritory;
    }

    public String getTerritoryDimension() {
        return territoryDimension;
    }

    public int getVeinX() {
        return veinX;
    }

    public int getVeinY() {
        return veinY;
    }

    public int getVeinZ() {
        return veinZ;
    }

    // ── Monument ──────────────────────────────────────────────────────────────

    public boolean hasMonument() {
        return hasMonument;
    }

    public int getMonumentX() {
        return monumentX;
    }

    public int getMonumentY() {
        return monumentY;
    }

    public int getMonumentZ() {
        return monumentZ;
    }

    /**
     * Sets hasMonument without checking hasTerritory. clearTerritory clears it again.
     */
    public void setMonument(int x, int y, int z) {
        this.hasMonument = true;
        this.monumentX = x;
        this.monumentY = y;
        this.monumentZ = z;
    }

    public int getClusterPower() {
        return clusterPower;
    }

    public void setClusterPower(int power) {
        // A negative power is stored as 0.
        this.clusterPower = Math.max(0, power);
    }

    /** The held vein's tier. */
    public VeinTier getVeinTier() {
        return VeinTier.byOrdinal(veinTierOrdinal);
    }

    /** Upgrade the seat to a higher tier; returns true if it went up (never down). */
    public boolean upgradeTier(VeinTier tier) {
        // A null, equal or lower tier leaves the ordinal unchanged and returns false.
        if (tier == null || tier.ordinal() <= veinTierOrdinal) return false;
        veinTierOrdinal = tier.ordinal();
        return true;
    }

    /** Set the tier (null = ordinal 0). Returns true if it changed. */
    public boolean setVeinTier(VeinTier tier) {
        // Unlike upgradeTier, this can lower the tier.
        int ord = tier == null ? 0 : tier.ordinal();
        if (ord == veinTierOrdinal) return false;
        veinTierOrdinal = ord;
        return true;
    }

    private int veinTierOrdinal;

    /** Territory radius (blocks) of the current vein tier. */
    public int territoryRadius() {
        return getVeinTier().getRadius();
    }

    // ── Influence ─────────────────────────────────────────────────────────────

    public int getInfluence() {
        return influence;
    }

    /** Add influence; never negative. */
    public void addInfluence(int amount) {
        // Floors at 0: influence 5 plus -12 gives 0.
        this.influence = Math.max(0, this.influence + amount);
    }

    /** Stake the seat on a vein. A null dimension is stored as empty, a null tier as ordinal 0. */
    public void setTerritory(String dimension, int veinX, int veinY, int veinZ, VeinTier tier) {
        this.hasTerritory = true;
        this.territoryDimension = dimension == null ? "" : dimension;
        this.veinX = veinX;
        this.veinY = veinY;
        this.veinZ = veinZ;
        this.veinTierOrdinal = tier == null ? 0 : tier.ordinal();
    }

    /**
     * Resets everything tied to the seat: monument, tier, influence, cluster power and every
     * claimed chunk. chunkCap then falls back to BASE_CHUNKS, 25.
     */
    public void clearTerritory() {
        this.hasTerritory = false;
        this.territoryDimension = "";
        this.veinX = this.veinY = this.veinZ = 0;
        this.hasMonument = false;
        this.monumentX = this.monumentY = this.monumentZ = 0;
        this.veinTierOrdinal = 0;
        this.influence = 0;
        this.clusterPower = 0;
        this.claimedChunks.clear();
    }

    // ── Claimed chunks ────────────────────────────────────────────────────────

    /** Chunks this sect currently holds (packed chunk keys). */
    public Set<Long> getClaimedChunks() {
        return claimedChunks;
    }

    public int claimedChunkCount() {
        return claimedChunks.size();
    }

    public boolean ownsChunk(long chunkKey) {
        return claimedChunks.contains(chunkKey);
    }

    public void claimChunk(long chunkKey) {
        claimedChunks.add(chunkKey);
    }

    public void unclaimChunk(long chunkKey) {
        claimedChunks.remove(chunkKey);
    }

    /** Base chunks plus the cluster-power and influence bonuses, capped at {@link #ABSOLUTE_MAX_CHUNKS}. */
    public int chunkCap() {
        // Example: clusterPower 3 and influence 47 give 25 + 12 + 4 = 41. Influence only counts in
        // whole steps of 10.
        return Math.min(ABSOLUTE_MAX_CHUNKS,
                BASE_CHUNKS + clusterPower * CLUSTER_CHUNK_FACTOR + influence / INFLUENCE_PER_CHUNK);
    }

    // ── District zone split ───────────────────────────────────────────────────
    // Percentages, outermost first.

    public int getForbiddenPct() {
        return forbiddenPct;
    }

    public int getCorePct() {
        return corePct;
    }

    public int getInnerPct() {
        return innerPct;
    }

    /** Set the zone boundaries, clamped to 0..100 and kept ordered forbidden >= core >= inner. */
    public void setDistrictPercents(int forbidden, int core, int inner) {
        // Clamped innermost first, so each outer value can be raised to the one inside it.
        // Example: (10, 30, 50) becomes 50, 50, 50, which keeps forbidden >= core >= inner.
        inner = Math.max(0, Math.min(100, inner));
        core = Math.max(inner, Math.min(100, core));
        forbidden = Math.max(core, Math.min(100, forbidden));
        this.forbiddenPct = forbidden;
        this.corePct = core;
        this.innerPct = inner;
    }

    // ── Tax rate ──────────────────────────────────────────────────────────────

    public int getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(int rate) {
        // Example: 55 becomes 40 and -10 becomes 0. TAX_STEP isn't applied here, so any value in
        // range is kept.
        this.taxRate = Math.max(0, Math.min(MAX_TAX_RATE, rate));
    }

    // ── Builder permissions ───────────────────────────────────────────────────

    public Set<UUID> getBuilders() {
        return builders;
    }

    public boolean isBuilder(UUID uuid) {
        return builders.contains(uuid);
    }

    public void addBuilder(UUID uuid) {
        // null is ignored. Membership isn't checked here, but removeMember drops the entry.
        if (uuid != null) builders.add(uuid);
    }

    public void removeBuilder(UUID uuid) {
        builders.remove(uuid);
    }

    /** Shared technique library — technique ids only. */
    public Set<String> getLibrary() {
        return library;
    }

    /** Add a technique to the library; returns true if it was newly shared. */
    public boolean addToLibrary(String techniqueId) {
        // Rejects null and empty ids. A duplicate returns false.
        return techniqueId != null && !techniqueId.isEmpty() && library.add(techniqueId);
    }

    public boolean libraryContains(String techniqueId) {
        return library.contains(techniqueId);
    }

    // ── Per-member contribution ───────────────────────────────────────────────

    public long getContribution(UUID uuid) {
        return contributions.getOrDefault(uuid, 0L);
    }

    public void addContribution(UUID uuid, long amount) {
        // Null uuids and zero or negative amounts are ignored, so a member's total never goes
        // down.
        if (uuid != null && amount > 0) {
            contributions.merge(uuid, amount, Long::sum);
        }
    }

    /** Promote a member other than the master to elder. */
    public void addElder(UUID uuid) {
        // Non-members and the current master are ignored. setMaster does not drop a new master
        // from elders.
        if (members.containsKey(uuid) && !isMaster(uuid)) elders.add(uuid);
    }

    public void removeElder(UUID uuid) {
        elders.remove(uuid);
    }

    /** Declared element ordinal, or -1 if not declared / not a member. */
    public int getElement(UUID uuid) {
        return elements.getOrDefault(uuid, -1);
    }

    /** Declare a member's element ordinal. Returns true if the declaration changed; false for non-members. */
    public boolean setElement(UUID uuid, int ordinal) {
        if (!members.containsKey(uuid)) return false;
        // Returns true on a first declaration, even one of -1.
        Integer prev = elements.put(uuid, ordinal);
        return prev == null || prev != ordinal;
    }

    /** The sect's declared path. */
    public SectPath getPath() {
        return SectPath.byOrdinal(pathOrdinal);
    }

    public int getPathOrdinal() {
        return pathOrdinal;
    }

    public void setPath(SectPath path) {
        // A null path is stored as ordinal 0.
        this.pathOrdinal = path == null ? 0 : path.ordinal();
    }

    /** Start the war-victory buff, lasting {@link #WAR_VICTORY_BUFF_MILLIS} from {@code nowMillis}. */
    public void grantWarVictoryBuff(long nowMillis) {
        this.warBuffUntilMillis = nowMillis + WAR_VICTORY_BUFF_MILLIS;
    }

    /** True while the war-victory buff is still running. */
    public boolean isWarBuffActive(long nowMillis) {
        // The buff ends exactly at warBuffUntilMillis. With the initial 0 it is never active for a
        // positive time.
        return warBuffUntilMillis > nowMillis;
    }

    /** Epoch-millis the war-victory buff ends; 0 if never granted. */
    public long getWarBuffUntilMillis() {
        return warBuffUntilMillis;
    }

    /**
     * The sect's overlord uuid, or {@code null} when independent — either never
     * set, or the tie has lapsed at {@code nowMillis}.
     */
    public UUID getOverlord(long nowMillis) {
        // Expiry is judged only when read. After the tie lapses, the overlord uuid stays recorded
        // until clearVassalage, and getOverlordRaw still returns it.
        return isVassal(nowMillis) ? overlordSect : null;
    }

    /** The raw recorded overlord uuid, ignoring expiry. */
    public UUID getOverlordRaw() {
        return overlordSect;
    }

    /** True while this sect is a vassal of someone at {@code nowMillis}. */
    public boolean isVassal(long nowMillis) {
        // Strict comparison: at exactly vassalUntilMillis the tie already counts as lapsed.
        return overlordSect != null && vassalUntilMillis > nowMillis;
    }

    /** True if {@code other} is this sect's current (non-lapsed) overlord. */
    public boolean isVassalOf(UUID other, long nowMillis) {
        return other != null && other.equals(overlordSect) && vassalUntilMillis > nowMillis;
    }

    /** Epoch-millis the vassalage ends; 0 when never set. */
    public long getVassalUntilMillis() {
        return vassalUntilMillis;
    }

    /** Store the overlord uuid and the absolute expiry so the tie lapses on its own. */
    public void setVassalage(UUID overlord, long untilMillis) {
        // untilMillis is an absolute epoch-millis time, not a duration.
        this.overlordSect = overlord;
        this.vassalUntilMillis = untilMillis;
    }

    /** Break vassalage early — clear the overlord relationship and its expiry. */
    public void clearVassalage() {
        this.overlordSect = null;
        this.vassalUntilMillis = 0L;
    }

    public long getTreasuryBalance() {
        return treasuryBalance;
    }

    public long getTreasuryContributed() {
        return treasuryContributed;
    }

    /** Add CP to the treasury. Accumulates both the spendable balance and the lifetime total. */
    public void donate(long cp) {
        // Non-positive amounts are ignored. treasuryContributed only grows, and spending never
        // lowers it, so the level never drops.
        if (cp > 0) {
            treasuryBalance += cp;
            treasuryContributed += cp;
        }
    }

    /** Spend from the balance if sufficient; returns false (no spend) if the treasury can't cover it. */
    public boolean trySpendTreasury(long cp) {
        // A zero or negative cost succeeds and changes nothing.
        if (cp <= 0) return true;
        if (treasuryBalance < cp) return false;
        treasuryBalance -= cp;
        return true;
    }

    /** Level (0..{@link #MAX_LEVEL}) reached from the lifetime donations. */
    public int getLevel() {
        // Stops at the first unmet threshold, so the table must rise. Example: 750 lifetime passes
        // 100, 300 and 700 but not 1500, giving level 3, and nextLevelThreshold returns 1500. From
        // 100000 on the level is 10.
        int level = 0;
        for (long threshold : LEVEL_THRESHOLDS) {
            if (treasuryContributed < threshold) break;
            level++;
        }
        return level;
    }

    /** Lifetime donations needed for the next level; -1 once at max level. */
    public long nextLevelThreshold() {
        return thresholdForLevel(getLevel());
    }

    /** Lifetime donations needed to advance from {@code level}; -1 when out of range. */
    public static long thresholdForLevel(int level) {
        // Indexed by the current level: level 0 needs LEVEL_THRESHOLDS[0], 100, to advance.
        // MAX_LEVEL and negative levels give -1.
        return level >= 0 && level < MAX_LEVEL ? LEVEL_THRESHOLDS[level] : -1L;
    }

    // ── NBT ────────────────────────────────────────────────────────────────────

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_25927("id", id);
        nbt.method_10582("name", name);
        nbt.method_25927("master", master);
        nbt.method_10544("treasuryBalance", treasuryBalance);
        nbt.method_10544("treasuryContributed", treasuryContributed);
        nbt.method_10569("path", pathOrdinal);
        nbt.method_10544("warBuffUntil", warBuffUntilMillis);
        // vassalUntil is written only with an overlord, and fromNbt reads it under the same
        // condition.
        if (overlordSect != null) {
            nbt.method_25927("overlordSect", overlordSect);
            nbt.method_10544("vassalUntil", vassalUntilMillis);
        }
        nbt.method_10582("motd", motd);
        nbt.method_10556("hasHome", hasHome);
        nbt.method_10582("homeDim", homeDimension);
        nbt.method_10569("homeX", homeX);
        nbt.method_10569("homeY", homeY);
        nbt.method_10569("homeZ", homeZ);
        class_2499 lib = new class_2499();
        for (String id : library) lib.add(class_2519.method_23256(id));
        nbt.method_10566("library", lib);
        nbt.method_10556("hasTerritory", hasTerritory);
        nbt.method_10582("terDim", territoryDimension);
        nbt.method_10569("veinX", veinX);
        nbt.method_10569("veinY", veinY);
        nbt.method_10569("veinZ", veinZ);
        nbt.method_10556("hasMon", hasMonument);
        nbt.method_10569("monX", monumentX);
        nbt.method_10569("monY", monumentY);
        nbt.method_10569("monZ", monumentZ);
        nbt.method_10569("veinTier", veinTierOrdinal);
        nbt.method_10569("influence", influence);
        nbt.method_10569("clusterPower", clusterPower);
        // Copied in set order, so a reload keeps the claim order.
        long[] chunkArr = new long[claimedChunks.size()];
        int ci = 0;
        for (long c : claimedChunks) chunkArr[ci++] = c;
        nbt.method_10564("claimedChunks", chunkArr);
        nbt.method_10569("taxRate", taxRate);
        nbt.method_10569("forbiddenPct", forbiddenPct);
        nbt.method_10569("corePct", corePct);
        nbt.method_10569("innerPct", innerPct);
        class_2499 builderList = new class_2499();
        for (UUID b : builders) {
            class_2487 bc = new class_2487();
            bc.method_25927("uuid", b);
            builderList.add(bc);
        }
        nbt.method_10566("builders", builderList);
        // Elder flag, element and contribution are stored inside each member entry, so those
        // records for non-members are not saved.
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, String> entry : members.entrySet()) {
            class_2487 m = new class_2487();
            m.method_25927("uuid", entry.getKey());
            m.method_10582("name", entry.getValue());
            m.method_10556("elder", elders.contains(entry.getKey()));
            m.method_10569("element", elements.getOrDefault(entry.getKey(), -1));
            m.method_10544("contrib", contributions.getOrDefault(entry.getKey(), 0L));
            list.add(m);
        }
        nbt.method_10566("members", list);
        return nbt;
    }

    public static Sect fromNbt(class_2487 nbt) {
        Sect sect = new Sect(nbt.method_25926("id"));
        sect.name = nbt.method_10558("name");
        sect.master = nbt.method_25926("master");
        sect.treasuryBalance = nbt.method_10537("treasuryBalance");
        sect.treasuryContributed = nbt.method_10537("treasuryContributed");
        sect.pathOrdinal = nbt.method_10550("path");
        sect.warBuffUntilMillis = nbt.method_10537("warBuffUntil");
        if (nbt.method_25928("overlordSect")) {
            sect.overlordSect = nbt.method_25926("overlordSect");
            sect.vassalUntilMillis = nbt.method_10537("vassalUntil");
        }
        sect.motd = nbt.method_10558("motd");
        sect.hasHome = nbt.method_10577("hasHome");
        sect.homeDimension = nbt.method_10558("homeDim");
        sect.homeX = nbt.method_10550("homeX");
        sect.homeY = nbt.method_10550("homeY");
        sect.homeZ = nbt.method_10550("homeZ");
        class_2499 lib = nbt.method_10554("library", 8);
        for (int i = 0; i < lib.size(); i++) sect.library.add(lib.method_10608(i));
        sect.hasTerritory = nbt.method_10577("hasTerritory");
        sect.territoryDimension = nbt.method_10558("terDim");
        sect.veinX = nbt.method_10550("veinX");
        sect.veinY = nbt.method_10550("veinY");
        sect.veinZ = nbt.method_10550("veinZ");
        sect.hasMonument = nbt.method_10577("hasMon");
        sect.monumentX = nbt.method_10550("monX");
        sect.monumentY = nbt.method_10550("monY");
        sect.monumentZ = nbt.method_10550("monZ");
        sect.veinTierOrdinal = nbt.method_10550("veinTier");
        sect.influence = nbt.method_10550("influence");
        sect.clusterPower = nbt.method_10550("clusterPower");
        for (long c : nbt.method_10565("claimedChunks")) sect.claimedChunks.add(c);
        sect.taxRate = nbt.method_10550("taxRate");
        // Missing district keys fall back to the defaults. Stored values are taken as is, without
        // the clamping in setDistrictPercents.
        sect.forbiddenPct = nbt.method_10545("forbiddenPct") ? nbt.method_10550("forbiddenPct") : DEFAULT_FORBIDDEN_PCT;
        sect.corePct = nbt.method_10545("corePct") ? nbt.method_10550("corePct") : DEFAULT_CORE_PCT;
        sect.innerPct = nbt.method_10545("innerPct") ? nbt.method_10550("innerPct") : DEFAULT_INNER_PCT;
        class_2499 builderList = nbt.method_10554("builders", 10);
        for (int i = 0; i < builderList.size(); i++) {
            sect.builders.add(builderList.method_10602(i).method_25926("uuid"));
        }
        class_2499 list = nbt.method_10554("members", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 m = list.method_10602(i);
            UUID uuid = m.method_25926("uuid");
            sect.members.put(uuid, m.method_10558("name"));
            if (m.method_10577("elder")) sect.elders.add(uuid);
            // A member saved without an element loads as -1. One without contrib gets no entry,
            // which getContribution reads as 0.
            sect.elements.put(uuid, m.method_10545("element") ? m.method_10550("element") : -1);
            if (m.method_10545("contrib")) sect.contributions.put(uuid, m.method_10537("contrib"));
        }
        return sect;
    }
}
