/*
 * Types debug and sect commands as the player through one shared Game with debug commands enabled,
 * and checks the chat output and the player's CultivationData. data() fetches that data afresh on
 * each call, so it always reflects the latest command. Only realmSkipAndFillXp changes the realm,
 * so its "Mortal ->" check holds whatever order the tests run in.
 */
package peltavex.immortality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import peltavex.immortality.cultivation.CultivationData;
import peltavex.immortality.cultivation.CultivationManager;
import peltavex.immortality.cultivation.CultivationProgression;
import peltavex.immortality.network.FoundSectPayload;

/** The debug and sect commands, as the player types them. */
class CommandJobsTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.run("/gamerule jtiAllowDebugCommands true");
    }

    static CultivationData data() { return CultivationManager.get(game.main.player()); }

    @Test
    void realmSkipAndFillXp() throws Exception {
        // Sets Foundation Early; skip then moves it one substage on, to Middle.
        String out = game.run("/cultivation realm foundation", "/cultivation skip");
        assertTrue(out.contains("Realm set: Mortal -> Foundation Establishment Early"), out);
        assertTrue(out.contains("Fast-tracked: Foundation Establishment Early -> Foundation Establishment Middle"), out);
        game.run("/cultivation fillxp");
        // fillxp must leave XP exactly at the maximum for the realm and substage now held.
        assertEquals(CultivationProgression.getMaxXp(data().getRealm(), data().getSubstage()), data().getXp());
    }

    @Test
    void daoPrimaryAndComprehend() throws Exception {
        String out = game.run("/cultivation dao primary fire", "/cultivation dao comprehend fire 50", "/cultivation dao");
        assertTrue(out.contains("Primary Dao (主修) set to the Dao of Fire."), out);
        assertTrue(out.contains("Dao of Fire (火): Glimpse — 50 pts"), out);
    }

    @Test
    void lifespanAgeExtendRejuvenate() throws Exception {
        String before = game.run("/cultivation lifespan");
        // (?s) lets .* cross newlines, so the whole output collapses to the cap after "Age N /";
        // if the pattern is missing, the string is left whole and parseInt throws.
        int cap = Integer.parseInt(before.replaceAll("(?s).*Age \\d+ / (\\d+) years.*", "$1"));
        String out = game.run("/cultivation lifespan age 100", "/cultivation lifespan extend 50",
                "/cultivation lifespan rejuvenate 30", "/cultivation lifespan");
        assertTrue(out.contains("Your lifespan is extended by 50 years."), out);
        // Age 100, 50 years added to the cap and 30 years removed by rejuvenation give age 70 with
        // cap + 50.
        assertTrue(out.contains("Age 70 / " + (cap + 50) + " years"), out);
    }

    @Test
    void karmaAddAndSet() throws Exception {
        // Setting 10 and then adding 100 gives 110.
        String out = game.run("/cultivation karma set 10", "/cultivation karma add 100");
        assertTrue(out.contains("Karma is now 110"), out);
        assertEquals(110.0, data().getKarma());
    }

    @Test
    void sectFoundInfoLeaveDisband() throws Exception {
        // The payload is sent straight from the client, skipping the Sect Hall screen; the tick
        // lets the server handle it.
        ClientPlayNetworking.send(new FoundSectPayload("Azure Cloud"));
        String out = game.run("tick", "/sect info", "/sect leave", "/sect disband", "/sect info");
        assertTrue(out.contains("You founded the Azure Cloud and became its Sect Master!"), out);
        assertTrue(out.contains("Azure Cloud — you are a Sect Master. Members: 1"), out);
        // A Sect Master's leave is refused, so disband is what ends the sect, and the last info
        // reports no sect.
        assertTrue(out.contains("The Sect Master must disband the sect, not leave it."), out);
        assertTrue(out.contains("The Azure Cloud has been disbanded."), out);
        assertTrue(out.contains("You are not in a sect. Found one with a Sect Hall"), out);
    }
}
