package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.weapon.FlyingSwordManager;
import peltavex.immortality.weapon.SpiritArtifact;

/** Realm flight by a double tap of jump, sword flight with the ridden sword drawn, and void step while flying. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MovementTest {
    static Game game;
    static class_3222 player;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        player = game.main.player();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm nascent_soul", "tick 300"); // past the breakthrough scene, which holds the player in place
        CultivationData data = CultivationManager.get(player);
        data.setQi(CultivationManager.getMaxQiOf(data));
    }

    @Test @Order(1)
    void doubleJumpFliesAndRidesTheSwordInHand() throws Exception {
        ServerClassesTest.hold(game, "spirit_sword", 1);
        SpiritArtifact.bindTo(player.method_6047(), player.method_5667(), "Player", SpiritArtifact.Grade.TREASURE);
        game.run("give minecraft:iron_sword", "select 2");
        String out = game.run("key SPACE", "tick", "key SPACE", "tick");
        assertTrue(player.method_31549().field_7479, "not flying after a double jump");
        assertTrue(out.contains("御剑飞行!") && FlyingSwordManager.isSwordFlying(player), out);
    }

    @Test @Order(2)
    void riddenSwordIsDrawnUnderItsRider() throws Exception {
        String out = game.run("render");
        double[] blade = RenderTest.items(out).get(0);
        // The camera is at the rider's eyes (1.62 up): the blade is straight below, 0.35 under the feet, bobbing by 0.04.
        assertTrue(Math.abs(blade[0]) < 0.01 && Math.abs(blade[2]) < 0.01 && Math.abs(blade[1] + 1.97) < 0.05, out);
    }

    @Test @Order(3)
    void holdingVWhileFlyingStepsThroughTheVoid() throws Exception {
        double z = player.method_23321();
        game.run("hold V", "tick 2", "release V");
        assertTrue(player.method_23321() - z > 10, "z " + z + " -> " + player.method_23321());
    }
}
