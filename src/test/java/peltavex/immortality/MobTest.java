/*
 * Spawns mobs through launcher commands, reads their realm tier with MobScalingManager, kills them
 * with repeated player attacks and searches the world's item entities for drops. All tests share
 * one game set to the foundation realm in start, so drops left by one test stay in the world and
 * later drop checks also see them. Most checks rest on chance over many spawns: 20 or 60 zombies,
 * 12 wardens.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.item.ScrollItem;
import peltavex.immortality.mob.MobRealm;
import peltavex.immortality.mob.MobScalingManager;
import peltavex.immortality.mob.RogueCultivatorEntity;
import peltavex.immortality.registry.ModItems;

/** Mobs: realm grade and label on spawn, monster cores and scrolls on a player kill, rogue cultivators drawn with their skin. */
class MobTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation");
    }

    static class_1937 world() { return game.main.player().method_37908(); }

    /** Spawns n mobs of the type and returns the new ones (the launcher prints "#id" for each). */
    static List<class_1309> spawn(String type, int n) throws Exception {
        String[] lines = new String[n];
        Arrays.fill(lines, "spawn " + type);
        String out = game.run(lines);
        // Only "[spawned]" lines count, with the id read from after '#' to the line's end, so a
        // failed spawn just shortens the list.
        return out.lines().filter(l -> l.startsWith("[spawned]"))
                .map(l -> (class_1309) world().method_8469(Integer.parseInt(l.substring(l.indexOf('#') + 1)))).toList();
    }

    /** Kills each mob with the player's attacks, ticking past the hurt cooldown between blows. */
    static void kill(List<class_1309> mobs) throws Exception {
        for (class_1309 mob : mobs) {
            // Up to 50 rounds of one attack plus 11 ticks. A mob still alive after that is left
            // standing without failing here.
            for (int i = 0; i < 50 && mob.method_5805(); i++) game.run("attack " + mob.method_5628(), "tick 11");
        }
    }

    static List<class_1542> drops() {
        // Collects every item entity in the world, including drops from earlier tests in this
        // class.
        return world().entities().stream().filter(e -> e instanceof class_1542).map(e -> (class_1542) e).toList();
    }

    @Test
    void spawnedZombiesGetRealmGradeLabel() throws Exception {
        List<class_1309> zombies = spawn("minecraft:zombie", 20);
        // A null tier marks an ungraded zombie, and orElseThrow fails the test if none of the 20
        // got a grade.
        class_1309 graded = zombies.stream().filter(z -> MobScalingManager.readTier(z) != null).findFirst().orElseThrow();
        MobRealm tier = MobScalingManager.readTier(graded);
        String label = graded.method_5797().getString();
        // From R11 upward the label starts with the tier's display name. Below it, the label
        // starts with "R" and the number, e.g. tier 3 gives "R3".
        assertTrue(label.startsWith(tier.tier() >= MobRealm.R11.tier() ? tier.displayName() : "R" + tier.tier()), label);
    }

    @Test
    void killedGradedMobsDropMonsterCores() throws Exception {
        List<class_1309> graded = spawn("minecraft:zombie", 60).stream().filter(z -> MobScalingManager.readTier(z) != null).toList();
        kill(graded);
        List<?> cores = Arrays.asList(ModItems.MONSTER_CORES);
        // The message carries the count of graded kills, so a run with no graded zombies shows as
        // zero.
        assertTrue(drops().stream().anyMatch(d -> cores.contains(d.method_6983().method_7909())), "no core from " + graded.size() + " kills");
    }

    @Test
    void rogueCultivatorsDrawWithTheirWideOrSlimSkin() throws Exception {
        // The vertex count before the rogues spawn is the baseline that the final assertion
        // compares against.
        int before = RenderTest.vertices(game.run("render"));
        List<class_1309> rogues = spawn("journey-to-immortality:rogue_cultivator", 6);
        String out = game.run("render");
        rogues.forEach(class_1309::method_31472);
        for (class_1309 rogue : rogues) {
            // isSlim picks which of the two player skin textures the render line must name.
            String skin = ((RogueCultivatorEntity) rogue).isSlim() ? "slim/alex" : "wide/steve";
            assertTrue(out.contains("[render] entity journey-to-immortality:rogue_cultivator #" + rogue.method_5628() + " minecraft:textures/entity/player/" + skin + ".png"), out);
        }
        assertTrue(RenderTest.vertices(out) > before, out);
    }

    @Test
    void wardenKilledByPlayerDropsScroll() throws Exception {
        kill(spawn("minecraft:warden", 12));
        assertTrue(drops().stream().anyMatch(d -> d.method_6983().method_7909() instanceof ScrollItem));
    }
}
