/*
 * Drives one seclusion through the launcher. With debug commands on, the player is raised to early
 * Foundation, given 64 low-grade spirit stones and left 300 ticks to settle. The hub then opens
 * with G, Seclusion is picked and entered, and the screen and HUD text are checked. After 400 more
 * ticks the test checks that the seal was announced, that age ticks advanced and that stones were
 * spent.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.registry.ModItems;

/** Closed-door seclusion: hub → Seclusion → years → enter; the years pass, stones burn, the state shows. */
class SeclusionTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game(); }

    @Test
    void hubSeclusionSealsYearsAndBurnsStones() throws Exception {
        game.run("/gamerule jtiAllowDebugCommands true", "/cultivation realm foundation early", "give journey-to-immortality:low_grade_spirit_stone 64", "tick 300");
        String out = game.run("key G", "click Seclusion", "tick", "screen", "click Enter Seclusion", "tick", "hud");
        assertTrue(out.contains("Seclude for 8 years") && out.contains("Year 0 of 8"), out);
        out = game.run("tick 400");
        var p = game.main.player();
        assertTrue(out.contains("Sealed for 8 years."), out);
        assertTrue(CultivationManager.get(p).getAgeTicks() > 0);
        // Sums spirit stones over every inventory slot, because the burned stones may come from
        // any stack and fewer than the 64 given proves some were used.
        int stones = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++)
            if (p.method_31548().method_5438(i).method_7909() == ModItems.LOW_GRADE_SPIRIT_STONE) stones += p.method_31548().method_5438(i).method_7947();
        assertTrue(stones < 64, "stones left " + stones);
    }
}
