package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1068;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import peltavex.immortality.registry.ModEntities;
import peltavex.immortality.soul.NascentSoulHuskEntity;
import peltavex.immortality.soul.NascentSoulManager;

/** Nascent soul from the radial wheel's Cultivation page: project it (the husk left behind is drawn in its owner's skin, and outlasts its chunk unloading and loading again), then recall it. */
class NascentSoulTest {
    /** Holds X, flips to the Cultivation page and releases over its third entry, Nascent Soul. */
    static final String[] WHEEL = {"hold X", "click 10 10 1", "mouse 300 185", "release X", "tick"};

    @Test
    void radialProjectsThenRecallsTheSoul() throws Exception {
        Game game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm nascent_soul", "tick 300");
        String out = game.run(WHEEL);
        assertTrue(out.contains("Your Nascent Soul slips free of the flesh"), out);
        assertTrue(NascentSoulManager.isProjected(game.main.player().method_5667()));
        String skin = class_1068.method_4648(game.main.player().method_5667()).comp_1626().toString();
        assertTrue(game.run("render").matches("(?s).*\\[render\\] entity journey-to-immortality:nascent_soul_husk #\\d+ " + skin + "\n.*"), "the husk is not drawn in its owner's skin");
        // The husk's chunk unloads (the soul has flown out of view), then loads it back as a new entity with its id.
        class_3218 world = game.main.player().method_51469();
        NascentSoulHuskEntity husk = world.method_8390(NascentSoulHuskEntity.class, game.main.player().method_5829().method_1014(48), e -> true).get(0);
        husk.method_5650(class_1297.class_5529.field_27000);
        out = game.run("tick 20");
        assertFalse(out.contains("Your body has been destroyed!"), out);
        NascentSoulHuskEntity reloaded = new NascentSoulHuskEntity(ModEntities.NASCENT_SOUL_HUSK, world);
        reloaded.method_5826(husk.method_5667());
        reloaded.setOwnerUuid(husk.getOwnerUuid());
        world.method_8649(reloaded);
        game.run("tick");
        out = game.run(WHEEL);
        assertTrue(out.contains("Your soul settles back into the body."), out);
        assertFalse(NascentSoulManager.isProjected(game.main.player().method_5667()));
        assertTrue(reloaded.method_31481(), "recall left the reloaded husk standing");
    }
}
