/*
 * Runs the new-game path from a fresh start with plane 1. It checks that play begins on stage 1
 * with 3 hp, that the player's shots start flying and that enemies appear.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class NewGameTest {
    private Emu emu;

    @After
    public void stop() {
        if (emu != null) {
            emu.stop();
        }
    }

    @Test(timeout = 60000)
    public void newGameReachesPlayWithTheChosenPlane() throws Exception {
        emu = Emu.start(null);
        emu.newGame(1);
        assertEquals(1, emu.num("stageNo"));
        assertEquals(3, emu.num("hp"));
        Emu.waitUntil(5000, () -> emu.firstActive("playerShotActive") >= 0);
        Emu.waitUntil(10000, () -> emu.firstActive("enemyActive") >= 0);
    }
}
