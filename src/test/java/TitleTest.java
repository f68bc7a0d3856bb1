/*
 * Tests the start of the game, from the logos (state 0) to the sound prompt (10). There the left
 * soft key turns music on and starts the player, and the right soft key turns it off. After that
 * comes the title menu's waking, wrapping and sleeping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class TitleTest {
    private Emu emu;

    @After
    public void stop() {
        if (emu != null) {
            emu.stop();
        }
    }

    @Test(timeout = 30000)
    public void logosSoundPromptAndTitleMenu() throws Exception {
        emu = Emu.start(null);
        assertEquals(0, emu.state());
        emu.waitState(10000, 10);
        emu.key(Emu.SOFT_LEFT);
        emu.waitState(2000, 1);
        // musicOn is static, so it is read from the class rather than through Emu.
        assertTrue(GameScreen.musicOn);
        Emu.waitUntil(2000, () -> ((Player) emu.get("player")).getState() == Player.STARTED);
        // the first key only wakes the menu
        emu.key(Emu.DOWN);
        assertEquals(1, emu.num("subState"));
        assertEquals(0, emu.num("cursor"));
        emu.key(Emu.UP);
        // Up from 0 wraps to 7, the last entry, and down from 7 wraps back to 0.
        assertEquals(7, emu.num("cursor"));
        emu.key(Emu.DOWN);
        assertEquals(0, emu.num("cursor"));
        emu.key(Emu.DOWN);
        assertEquals(1, emu.num("cursor"));
        // the right soft key puts the menu back to sleep
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(0, emu.num("subState"));
    }

    @Test(timeout = 30000)
    public void rightSoftKeyTurnsTheMusicOff() throws Exception {
        emu = Emu.start(null);
        emu.waitState(10000, 10);
        emu.key(Emu.SOFT_RIGHT);
        emu.waitState(2000, 1);
        // With music off the player is not started, though it exists.
        assertTrue(!GameScreen.musicOn);
        assertNotEquals(Player.STARTED, ((Player) emu.get("player")).getState());
    }
}
