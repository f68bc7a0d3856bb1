/*
 * Tests the title menu's entries, each with a fresh emulator disposed of afterwards. Several tests
 * stop the emulator and start it again with the earlier RecordStoreManager. They then check what
 * survives in the record stores: the saved game, the leaderboard and a continued game's own slot.
 * Entry 1 continues, 2 opens state 105, 3 state 16, 4 the leaderboard (9), 5 state 4, 6 state 2,
 * and 7 leads through 105 to 106.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TitleMenuTest {
    private Emu emu;

    @After
    public void stop() {
        if (emu != null) {
            emu.stop();
        }
    }

    // Starts the game and opens the title menu's entry.
    private void pick(int entry) throws Exception {
        emu.waitState(10000, 10);
        // On the sound prompt (10) the right soft key turns the music off. The first fire only
        // wakes the menu, so the next fire opens the chosen entry.
        emu.keys(Emu.SOFT_RIGHT, Emu.FIRE);
        for (int i = 0; i < entry; i++) {
            emu.key(Emu.DOWN);
        }
        emu.key(Emu.FIRE);
    }

    @Test(timeout = 30000)
    public void continueWithoutASaveStaysOnTheMenu() throws Exception {
        emu = Emu.start(null);
        pick(1);
        assertEquals(1, emu.state());
        // With no saved game, continuing stays on the menu (1) and only sets the notice text.
        assertEquals("无存档！", emu.get("notice"));
    }

    @Test(timeout = 120000)
    public void continueResumesTheSavedStageAfterARestart() throws Exception {
        emu = Emu.start(null);
        emu.newGame(1);
        Emu.waitUntil(30000, () -> emu.num("score") > 0);
        // In play, the left soft key, two downs, fire and the left soft key save the game and
        // return to the title menu (1).
        emu.keys(Emu.SOFT_LEFT, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.SOFT_LEFT);
        assertEquals(1, emu.state());
        int score = emu.num("score");
        org.microemu.RecordStoreManager rms = emu.rms();
        emu.stop();
        emu = Emu.start(rms);
        pick(1);
        emu.waitState(10000, 3);
        assertEquals(score, emu.num("score"));
        assertEquals(1, emu.num("stageNo"));
        assertEquals(1, emu.num("planeType"));
        // a continued game skips the tutorial
        Thread.sleep(2000);
        assertEquals(3, emu.state());
    }

    @Test(timeout = 120000)
    public void finishedGamesEnterTheLeaderboard() throws Exception {
        emu = Emu.start(null);
        emu.newGame(0);
        Emu.waitUntil(30000, () -> emu.num("score") > 0);
        emu.crashIntoEnemies();
        int score = emu.num("score");
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
        emu.keys(Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE);
        assertEquals(9, emu.state());
        // The finished game's score is the top entry.
        assertEquals(score, ((int[]) emu.get("highScores"))[0]);
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
        // lower scores stored after it leave it first after a restart too
        Emu.addScores(1, 2, 3, 4, 5);
        org.microemu.RecordStoreManager rms = emu.rms();
        emu.stop();
        emu = Emu.start(rms);
        // Trace: the store holds score, 1, 2, 3, 4 and 5. The table keeps the five highest in
        // descending order, so the 1 drops out.
        assertArrayEquals(new int[] {score, 5, 4, 3, 2}, (int[]) emu.get("highScores"));
    }

    @Test(timeout = 120000)
    public void aContinuedGameTakesTheSlotItBeatsInTheStore() throws Exception {
        // with no score stored yet
        emu = Emu.start(null);
        emu.continueSavedGame(1);
        emu.keys(Emu.SOFT_LEFT, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.SOFT_LEFT);
        assertEquals(1, emu.state());
        Emu.addScores(9000);
        org.microemu.RecordStoreManager rms = emu.rms();
        emu.stop();
        emu = Emu.start(rms);
        // The continued game stored its 5000 points, which rank under the 9000 added later, and
        // unused slots read 0.
        assertArrayEquals(new int[] {9000, 5000, 0, 0, 0}, (int[]) emu.get("highScores"));
        // the continued game now beats its own 5000, and the 9000 stays
        emu.continueSavedGame(1);
        emu.set("score", 7000);
        emu.keys(Emu.SOFT_LEFT, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.SOFT_LEFT);
        assertEquals(1, emu.state());
        emu.stop();
        emu = Emu.start(rms);
        // At 7000 the continued game replaces its own 5000 instead of taking a second slot.
        assertArrayEquals(new int[] {9000, 7000, 0, 0, 0}, (int[]) emu.get("highScores"));
    }

    @Test(timeout = 30000)
    public void helpAboutAndShopGoBackToTheMenu() throws Exception {
        emu = Emu.start(null);
        pick(5);
        assertEquals(4, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
        emu.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(2, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
        emu.keys(Emu.UP, Emu.UP, Emu.UP, Emu.FIRE);
        assertEquals(16, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
    }

    @Test(timeout = 30000)
    public void moreGamesOpensTheGamesAddressAndEnds() throws Exception {
        emu = Emu.start(null);
        pick(2);
        assertEquals(105, emu.state());
        // The left soft key backs out of 105 to the menu. Fire on the same entry and then the
        // right soft key end the MIDlet after platformRequest has received the address.
        emu.key(Emu.SOFT_LEFT);
        assertEquals(1, emu.state());
        emu.key(Emu.FIRE);
        emu.key(Emu.SOFT_RIGHT);
        Emu.waitUntil(3000, emu::ended);
        assertEquals("http://localhost/", emu.requested);
    }

    @Test(timeout = 30000)
    public void exitGoesThroughMoreGamesAndEnds() throws Exception {
        emu = Emu.start(null);
        pick(7);
        assertEquals(105, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(106, emu.state());
        // From 106 the right soft key ends the MIDlet without any platform request.
        emu.key(Emu.SOFT_RIGHT);
        Emu.waitUntil(3000, emu::ended);
        assertTrue(emu.requested == null);
    }
}
