/*
 * Drives client screens, key bindings and payloads on one game at the foundation realm. The two
 * ordered heart-demon tests run first. Under JUnit's order annotation the unordered tests follow
 * them, so the Dao comprehension they leave is still set for the later tests.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_5617;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import peltavex.immortality.client.SenseClient;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.dao.Law;
import peltavex.immortality.network.HeartDemonScreenPayload;

/** Client start, the Sense settings, Roots from Stats, Shift+C quick-equip, heart-demon screens. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation", "tick");
    }

    static void fillQi() {
        CultivationData data = CultivationManager.get(game.main.player());
        data.setQi(CultivationManager.getMaxQiOf(data));
    }

    @Test
    void clientStartRegistersTheKeysAndARendererForEveryModEntity() {
        // The binding keys must be exactly G, X, B, C, Y, F, V in this order, so adding or
        // reordering a binding fails here.
        assertEquals(List.of(GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_V),
                KeyBindingHelper.KEY_BINDINGS.stream().map(k -> k.method_1429().method_1444()).toList());
        int mod = 0;
        // Goes through every registered entity type whose id namespace is the mod's. Each one
        // needs a factory that builds a non-null renderer from a fresh context.
        for (var type : class_7923.field_41177) {
            if (!class_7923.field_41177.method_10221(type).method_12836().equals("journey-to-immortality")) continue;
            class_5617<?> factory = EntityRendererRegistry.RENDERERS.get(type);
            assertTrue(factory != null && factory.create(new class_5617.class_5618()) != null, "no renderer for " + type);
            mod++;
        }
        // Requires at least one mod entity, so an empty loop cannot pass without checking
        // anything.
        assertTrue(mod > 0);
    }

    @Test
    void senseSettingsAreKeptAcrossOpenings() throws Exception {
        // Each button label shows the current value, so clicking toggles it. The labels reread
        // after reopening must show the flipped values.
        String out = game.run("key G", "click Spiritual Sense", "click Hostile Lines (red): true", "click Toggle Neutral: false",
                "click Save", "key G", "click Spiritual Sense", "screen", "key ESCAPE");
        assertTrue(out.contains("[button] Hostile Lines (red): false") && out.contains("[button] Toggle Neutral: true"), out);
        // The kept settings must also show in SenseClient's static flags.
        assertTrue(!SenseClient.isDrawHostileLines() && SenseClient.isDrawPlayerLines());
    }

    @Test
    void statsScreenOpensTheRootsScreen() throws Exception {
        String out = game.run("key G", "click Cultivation Stats", "click View Spiritual Roots", "screen", "key ESCAPE");
        assertTrue(out.contains("[screen] RootsScreen"), out);
        assertTrue(out.contains("Constitution: Single  (1 active root)"), out);
    }

    @Test
    void shiftCBindsEveryClaimedSword() throws Exception {
        // After the two swords are given, only hotbar slots 0 to 8 are scanned. Each spirit_sword
        // found gets full qi and a sneaking use, and shift+C must then report both as bound.
        game.run("give journey-to-immortality:spirit_sword 2");
        var inv = game.main.player().method_31548();
        for (int i = 0; i < 9; i++) {
            if (!class_7923.field_41178.method_10221(inv.method_5438(i).method_7909()).method_12832().equals("spirit_sword")) continue;
            fillQi();
            game.run("select " + i, "sneak on", "use", "sneak off");
        }
        String out = game.run("select 8", "key shift+C", "tick");
        assertTrue(out.contains("[actionbar] Bound 2 swords into your array (2/"), out);
    }

    @Test @Order(1)
    void heartDemonIllusionShowsAndCloses() throws Exception {
        // Mode 2 with text opens the illusion screen, and mode 0 with empty text must leave no
        // screen open.
        ServerPlayNetworking.send(game.main.player(), new HeartDemonScreenPayload(2, "Nothing is real."));
        String out = game.run("screen");
        assertTrue(out.contains("[screen] HeartDemonIllusionScreen") && out.contains("Nothing is real."), out);
        ServerPlayNetworking.send(game.main.player(), new HeartDemonScreenPayload(0, ""));
        assertTrue(game.run("screen").contains("[screen] none"));
    }

    @Test @Order(2)
    void crackedDaoHeartFlashesTheBacklashOnTheHud() throws Exception {
        // Comprehends every Law by 600 and ticks 2000. The HUD must then show both the heart-demon
        // and the qi-deviation markers.
        for (Law law : Law.values()) game.run("/cultivation dao comprehend " + law.name() + " 600");
        String out = game.run("tick 2000", "hud");
        assertTrue(out.contains("心魔") && out.contains("走火入魔 — qi deviation"), out);
    }
}
