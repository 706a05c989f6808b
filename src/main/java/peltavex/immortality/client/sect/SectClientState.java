/*
 * Holds the client's copy of sect data received from the server in static fields, grouped into
 * personal progress, world seed, membership, wars, library, territory and territory shield chunks.
 * SectClientNetworking calls the setters on the client thread, and the getters expose the stored
 * values. Most setters replace a whole group at once and then call ClientUiSync.bump;
 * setTerritory, setTerritoryChunks, setWorldSeed and setViewedHall do not. Null strings, lists and
 * maps are swapped for empty ones, so the only getter that can return null is getViewedHall.
 */
package peltavex.immortality.client.sect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltavex.immortality.client.ClientUiSync;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;

/** Client-side cache of the sect data pushed by the server. */
@Environment(EnvType.CLIENT)
public final class SectClientState {

    /**
     * Both contribution counters are floored at zero by update.
     */
    private static long contributionPoints = 0L;
    private static long lifetimeContribution = 0L;
    private static int rankOrdinal = 0;
    /**
     * Stays 1.0 until the first update call.
     */
    private static double localQiDensity = 1.0;
    /**
     * Mission id to cooldown end value; a missing id reads as 0 through cooldownUntil.
     */
    private static Map<String, Long> missionCooldowns = new HashMap<>();
    /**
     * Null until an OpenSectScreen payload sets it through setViewedHall.
     */
    private static class_2338 viewedHall = null;

    private static long worldSeed = 0L;
    /**
     * Separates a received seed of 0 from no seed yet; setWorldSeed sets it and nothing here
     * clears it.
     */
    private static boolean hasWorldSeed = false;

    // Sect membership cache.
    private static boolean inSect = false;
    private static String sectName = "";
    /**
     * Role number: isMaster needs exactly 2 and canManage needs 1 or more.
     */
    private static int myRole = 0;
    private static long treasuryBalance = 0L;
    private static long treasuryContributed = 0L;
    private static int sectLevel = 0;
    /**
     * -1 until the first membership sync.
     */
    private static int myElement = -1;
    private static int sectPath = 0;
    private static int sectTaxRate = 0;
    /**
     * Member lists are stored as passed in, with no copy made here, so each getter returns that
     * same list object.
     */
    private static List<String> memberUuids       = new ArrayList<>();
    private static List<String> memberNames       = new ArrayList<>();
    private static List<Integer> memberRoles       = new ArrayList<>();
    private static List<Integer> memberElements    = new ArrayList<>();
    private static List<Long>   memberContribs     = new ArrayList<>();
    private static String motd = "";

    // War cache.
    private static List<String> warEnemyNames   = new ArrayList<>();
    private static List<Integer> warMyScores     = new ArrayList<>();
    private static List<Integer> warEnemyScores  = new ArrayList<>();
    /**
     * Win score used until setWars supplies one.
     */
    private static int warWinScore = 25;
    private static long warBuffUntil = 0L;

    // Library cache.
    private static List<String> library = new ArrayList<>();

    // Territory cache.
    private static boolean hasTerritory = false;
    private static String  territoryDim  = "";
    /**
     * All zero until setTerritory first runs.
     */
    private static int     veinX, veinZ, ownColor, monumentX, monumentY, monumentZ, slotCount;
    private static boolean canManageTerritory = false;

    private SectClientState() {
    }

    /**
     * Replaces every membership field at once; a null name or message becomes an empty string and
     * each null list becomes a new empty list.
     */
    public static void setMembership(boolean in, String name, int role, long balance,
                                    long contributed, int level, int element, int path, int taxRate,
                                    String sectMotd,
                                    List<String> uuids, List<String> names, List<Integer> roles,
                                    List<Integer> elements, List<Long> contribs) {
        inSect = in;
        sectName = name != null ? name : "";
        myRole = role;
        treasuryBalance = balance;
        treasuryContributed = contributed;
        sectLevel = level;
        myElement = element;
        sectPath = path;
        sectTaxRate = taxRate;
        motd = sectMotd != null ? sectMotd : "";
        memberUuids    = uuids    != null ? uuids    : new ArrayList<>();
        memberNames    = names    != null ? names    : new ArrayList<>();
        memberRoles    = roles    != null ? roles    : new ArrayList<>();
        memberElements = elements != null ? elements : new ArrayList<>();
        memberContribs = contribs != null ? contribs : new ArrayList<>();
        // Runs only after every membership field above has been assigned.
        ClientUiSync.bump();
    }
    public static String getMotd() { return motd; }
    public static List<Long> getMemberContribs() { return memberContribs; }

    public static boolean isInSect()               { return inSect; }
    public static String  getSectName()            { return sectName; }
    public static int     getMyRole()              { return myRole; }
    /**
     * Example: role 2 makes isMaster and canManage both true, role 1 makes only canManage true,
     * role 0 neither.
     */
    public static boolean isMaster()               { return myRole == 2; }
    public static boolean canManage()              { return myRole >= 1; }
    public static long    getTreasuryBalance()     { return treasuryBalance; }
    public static long    getTreasuryContributed() { return treasuryContributed; }
    public static int     getSectLevel()           { return sectLevel; }
    public static int     getMyElement()           { return myElement; }
    public static int     getSectPath()            { return sectPath; }
    public static int     getSectTaxRate()         { return sectTaxRate; }

    /**
     * Replaces the whole war cache; null lists become empty lists.
     */
    public static void setWars(List<String> enemyNames, List<Integer> myScores,
                               List<Integer> enemyScores, int winScore, long buffUntil) {
        warEnemyNames  = enemyNames  != null ? enemyNames  : new ArrayList<>();
        warMyScores    = myScores    != null ? myScores    : new ArrayList<>();
        warEnemyScores = enemyScores != null ? enemyScores : new ArrayList<>();
        warWinScore    = winScore;
        warBuffUntil   = buffUntil;
        ClientUiSync.bump();
    }
    public static List<String>  getWarEnemyNames()   { return warEnemyNames; }
    public static List<Integer> getWarMyScores()      { return warMyScores; }
    public static List<Integer> getWarEnemyScores()   { return warEnemyScores; }
    public static int           getWarWinScore()      { return warWinScore; }
    public static long          getWarBuffUntil()     { return warBuffUntil; }
    /**
     * Only the enemy name list is checked; the score lists play no part.
     */
    public static boolean       hasActiveWar()        { return !warEnemyNames.isEmpty(); }

    public static void setLibrary(List<String> ids) {
        // A null id list becomes an empty list, so getLibrary never returns null.
        library = ids != null ? ids : new ArrayList<>();
        ClientUiSync.bump();
    }
    public static List<String> getLibrary() { return library; }

    /**
     * Overwrites every territory field; a null dimension becomes an empty string.
     */
    public static void setTerritory(boolean hasTer, String dim, int vX, int vZ, int color,
                                    int monX, int monY, int monZ, int slots, boolean canManage) {
        hasTerritory      = hasTer;
        territoryDim      = dim != null ? dim : "";
        veinX = vX; veinZ = vZ; ownColor = color;
        monumentX = monX; monumentY = monY; monumentZ = monZ;
        slotCount = slots; canManageTerritory = canManage;
    }
    public static int     getVeinX()  { return veinX; }
    public static int     getVeinZ()  { return veinZ; }
    public static int     getOwnColor() { return ownColor; }
    public static int     getMonumentX() { return monumentX; }
    public static int     getMonumentY() { return monumentY; }
    public static int     getMonumentZ() { return monumentZ; }
    public static int     getSlotCount() { return slotCount; }
    public static boolean canManageTerritory() { return canManageTerritory; }

    // dimension -> (chunkKey -> [color, info])
    private static Map<String, Map<Long, int[]>> shieldByDim = new java.util.HashMap<>();

    /**
     * Builds a fresh map and assigns it only at the end, so shieldChunks never returns a
     * half-filled map. The loop runs over dims and reads cx, cz, colors and info at the same
     * index, so those lists must be at least as long as dims or get throws; a null dims list
     * leaves the cache empty.
     */
    public static void setTerritoryChunks(List<String> dims, List<Integer> cx, List<Integer> cz,
                                          List<Integer> colors, List<Integer> info) {
        Map<String, Map<Long, int[]>> map = new java.util.HashMap<>();
        if (dims != null) {
            for (int i = 0; i < dims.size(); i++) {
                // Packs the chunk X and Z into one long key; lookups in the map from shieldChunks
                // must pack coordinates the same way.
                long key = class_1923.method_8331(cx.get(i), cz.get(i));
                // A repeated dimension and chunk pair keeps the color and info from its last
                // occurrence.
                map.computeIfAbsent(dims.get(i), k -> new java.util.HashMap<>())
                        .put(key, new int[]{ colors.get(i), info.get(i) });
            }
        }
        shieldByDim = map;
    }
    /**
     * An unknown dimension yields an empty map instead of null.
     */
    public static java.util.Map<Long, int[]> shieldChunks(String dim) {
        return shieldByDim.getOrDefault(dim, java.util.Collections.emptyMap());
    }
    public static boolean hasTerritory()  { return hasTerritory; }
    public static String  getTerritoryDim() { return territoryDim; }
    public static List<Integer> getMemberElements() { return memberElements; }
    public static List<String>  getMemberUuids()    { return memberUuids; }
    public static List<String>  getMemberNames()    { return memberNames; }
    public static List<Integer> getMemberRoles()    { return memberRoles; }

    /**
     * Replaces personal progress; a null cooldown map becomes an empty one.
     */
    public static void update(long cp, long lifetime, int rank, double qiDensity,
                              Map<String, Long> cooldowns) {
        // Negative counts are floored, for example -5 is stored as 0; rank and qi density are
        // stored unchanged.
        contributionPoints = Math.max(0L, cp);
        lifetimeContribution = Math.max(0L, lifetime);
        rankOrdinal = rank;
        localQiDensity = qiDensity;
        missionCooldowns = cooldowns != null ? cooldowns : new HashMap<>();
        ClientUiSync.bump();
    }

    public static double getLocalQiDensity() {
        return localQiDensity;
    }

    public static void setWorldSeed(long seed) {
        worldSeed = seed;
        hasWorldSeed = true;
    }

    public static long getWorldSeed() {
        return worldSeed;
    }

    public static boolean hasWorldSeed() {
        return hasWorldSeed;
    }

    public static long getContributionPoints() {
        return contributionPoints;
    }

    public static long getLifetimeContribution() {
        return lifetimeContribution;
    }

    public static int getRankOrdinal() {
        return rankOrdinal;
    }

    /**
     * Read-only view over the stored map, so callers cannot change the cache through it.
     */
    public static Map<String, Long> getMissionCooldowns() {
        return Collections.unmodifiableMap(missionCooldowns);
    }

    /**
     * Returns 0 for a mission with no entry.
     */
    public static long cooldownUntil(String missionId) {
        return missionCooldowns.getOrDefault(missionId, 0L);
    }

    /**
     * SectClientNetworking calls this on every OpenSectScreen payload, before it checks whether
     * SectHallScreen is open.
     */
    public static void setViewedHall(class_2338 pos) { viewedHall = pos; }
    public static class_2338 getViewedHall() { return viewedHall; }
}
