/*
 * Drives techniques and sword skills through keys and screens on one shared world in @Order
 * sequence; each test relies on the realm, techniques and slots left by earlier ones. Setup
 * reaches condensation_i, and fillQi tops qi up to the maximum before casts. Tests equip and slot
 * Azure Leaf Slash, cast it with alt+1, and bind, fire and render the sword array. They also
 * project the law domain, let two bells answer a blow, and wear a struck zombie's armor.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationRoots;
import peltavex.immortality.dao.LawDomainManager;
import peltavex.immortality.technique.Technique;
import peltavex.immortality.technique.TechniqueManager;
import peltavex.immortality.technique.TechniqueState;

/** Techniques and swords from the keys and screens: equip and skill slots, cast, sword array and its blades drawn, law domain. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TechniqueTest {
    static Game game;
    static class_3222 player;
    /**
     * Checked both as the equipped CORE technique and as the key for the cast's cooldown.
     */
    static final class_2960 AZURE = Technique.AZURE_SWORD_ART.id;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm condensation_i", "tick");
    }

    static TechniqueState techniques() { return CultivationManager.get(player).getTechniqueState(); }

    static void fillQi() {
        CultivationData data = CultivationManager.get(player);
        // The cap is computed from the current data, so the fill reflects the realm in force at
        // the call.
        data.setQi(CultivationManager.getMaxQiOf(data));
    }

    @Test @Order(1)
    void techniquesScreenEquipsAndSkillPickerSlots() throws Exception {
        ServerClassesTest.hold(game, "scroll_azure_sword_art", 1);
        // Using the scroll learns it; the click at 20 40 and Replace are then expected to equip it
        // as a CORE technique.
        game.run("use", "key G", "click Techniques", "click 20 40");
        String out = game.run("click Replace", "tick", "click Skills", "click Slot 1", "click Azure Leaf Slash", "tick", "screen", "key ESCAPE");
        assertTrue(techniques().equipped(Technique.Category.CORE).contains(AZURE), out);
        assertTrue(out.contains("Slot 1: Azure Leaf Slash"), out);
    }

    @Test @Order(2)
    void altDigitCastsTheSlottedSkillAtAMob() throws Exception {
        fillQi();
        String spawned = game.run("spawn minecraft:zombie 0.5 64 4.5");
        // The spawn output ends with '#' and the new entity's id, which is parsed to look the
        // zombie up; the same parse recurs below.
        class_1309 zombie = (class_1309) player.method_51469().method_8469(Integer.parseInt(spawned.substring(spawned.indexOf('#') + 1).strip()));
        float health = zombie.method_6032();
        game.run("tick", "key alt+1", "tick");
        // A cooldown on index 0 shows the skill fired; the zombie at 0.5 64 4.5 must also lose
        // health.
        assertTrue(techniques().getCooldown(AZURE, 0) > 0, "Azure Leaf Slash was not cast");
        assertTrue(zombie.method_6032() < health, "the leaf blades did not reach the zombie");
        // The zombie is removed so it does not carry into later tests.
        zombie.method_31472();
    }

    @Test @Order(3)
    void swordArrayBindsTargetsAndFires() throws Exception {
        game.run("/cultivation realm foundation", "tick");
        fillQi();
        ServerClassesTest.hold(game, "spirit_sword", 1);
        // A sneaking use with the spirit sword held precedes the keys that must report the binding
        // and the marked target.
        String spawned = game.run("sneak on", "use", "sneak off", "spawn minecraft:zombie 0.5 64 4.5");
        class_1309 zombie = (class_1309) player.method_51469().method_8469(Integer.parseInt(spawned.substring(spawned.indexOf('#') + 1).strip()));
        String out = game.run("key C", "tick", "key Y", "tick");
        assertTrue(out.contains("Sword bound into your array (1/") && out.contains("Target Mode — marked"), out);
        float health = zombie.method_6032();
        game.run("hold LMB", "tick 20", "release LMB");
        // A volley may kill the zombie outright, so its removal counts as a hit too.
        assertTrue(zombie.method_6032() < health || zombie.method_31481(), "the volley did not strike the marked zombie");
        out = game.run("key alt+C", "select 8", "key C", "tick");
        // The output must show both the role change to Attack and the array dispersing.
        assertTrue(out.contains("Sword role: Attack") && out.contains("Your sword array disperses"), out);
    }

    @Test @Order(4)
    void arrayBladesDrawOnTheirRingAroundTheOwner() throws Exception {
        // Each of the three rounds refills qi and binds one more sword, leaving three blades to
        // render.
        for (int i = 0; i < 3; i++) {
            fillQi();
            ServerClassesTest.hold(game, "spirit_sword", 1);
            game.run("sneak on", "use", "sneak off", "key C", "tick");
        }
        String out = game.run("select 8", "render");
        class_243 look = player.method_5828(1.0F);
        // The camera is at the owner's eyes; the blades' arc is centred 0.8 behind them, raised by 0.25.
        List<Double> radii = RenderTest.items(out).stream().map(b -> new class_243(b[0], b[1], b[2]).method_1022(look.method_1021(-0.8).method_1031(0, 0.25, 0))).toList();
        // All three blades must sit at the same distance from that centre, within 0.01, and that
        // radius must exceed 1.
        assertTrue(radii.size() == 3 && radii.get(0) > 1 && radii.stream().allMatch(r -> Math.abs(r - radii.get(0)) < 0.01), out);
        // Pressing C again clears the array so later tests start without one.
        game.run("key C", "tick");
    }

    @Test @Order(5)
    void radialDomainProjectsTheLawDomain() throws Exception {
        // Fire comprehended by 8000 at true_immortal is the setup the domain cast relies on.
        game.run("/cultivation realm true_immortal", "/cultivation dao comprehend fire 8000", "tick");
        fillQi();
        // Holding X with the mouse at 300 215 and releasing is expected to select and cast the law
        // domain.
        String out = game.run("hold X", "mouse 300 215", "release X", "tick");
        assertTrue(out.contains("域! Your"), out);
        assertTrue(LawDomainManager.isActive(player.method_5667()), out);
    }

    @Test @Order(6)
    void twoEchoingShieldsAnswerAHitWithoutSettingEachOtherOff() throws Exception {
        // Bob is opped so his cultivation command runs, and the two players stand one block apart.
        game.run("join Bob", "as Bob op", "as Bob /cultivation realm true_immortal", "tp 0 64 0", "as Bob tp 1 64 0");
        class_3222 bob = game.main.server().method_3760().method_14566("Bob");
        class_2960 bell = Technique.HEAVENLY_BELL_RESONANCE.id;
        // Both players get the same setup: metal root at 100, Heavenly Bell Resonance learned,
        // equipped in CORE slot 0, slotted as a skill, and full qi.
        for (class_3222 p : List.of(player, bob)) {
            CultivationData data = CultivationManager.get(p);
            data.setRootStrength(CultivationRoots.Element.METAL.ordinal(), 100);
            TechniqueManager.learn(p, bell);
            TechniqueManager.equip(p, bell, Technique.Category.CORE, 0);
            TechniqueManager.equipSkill(p, 0, bell, 1);
            data.setQi(CultivationManager.getMaxQiOf(data));
        }
        // Both cast with alt+1 so each holds an active bell before Bob strikes.
        game.run("key alt+1", "as Bob key alt+1", "tick");
        float health = bob.method_6032();
        String out = game.run("as Bob attack Player", "tick");
        // No error line and a loss of health for Bob show the player's bell answered without the
        // two bells triggering each other.
        assertFalse(out.contains("[error]"), out);
        assertTrue(bob.method_6032() < health, "Player's bell did not answer Bob's blow");
    }

    @Test @Order(7)
    void erosionTouchWearsTheArmorOfWhatThePlayerStrikes() throws Exception {
        // The player returns to 0 64 0 so the zombie spawned at z 2.5 is within reach.
        game.run("/cultivation realm true_immortal", "tp 0 64 0");
        class_2960 sand = Technique.SANDSTORM_DESOLATION.id;
        CultivationData data = CultivationManager.get(player);
        data.setRootStrength(CultivationRoots.Element.EARTH.ordinal(), 100);
        TechniqueManager.learn(player, sand);
        TechniqueManager.equip(player, sand, Technique.Category.CORE, 0);
        TechniqueManager.equipSkill(player, 0, sand, 4);
        fillQi();
        String spawned = game.run("key alt+1", "tick", "spawn minecraft:zombie 0.5 64 2.5");
        // The spawn output also carries the cast message from the preceding alt+1.
        assertTrue(spawned.contains("The desert rides your hands"), spawned);
        class_1309 zombie = (class_1309) player.method_51469().method_8469(Integer.parseInt(spawned.substring(spawned.indexOf('#') + 1).strip()));
        class_1799 helmet = new class_1799(class_1802.field_8743);
        // A fresh helmet is put on the zombie so one blow's wear can be seen on that stack.
        zombie.method_5673(class_1304.field_6169, helmet);
        game.run("attack " + zombie.method_5628(), "tick");
        assertTrue(helmet.method_7986(), "the struck zombie's helmet did not wear");
        zombie.method_31472();
    }
}
