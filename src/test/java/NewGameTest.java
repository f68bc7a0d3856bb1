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

    static boolean any(boolean[] flags) {
        for (boolean flag : flags) {
            if (flag) {
                return true;
            }
        }
        return false;
    }

    // From the title through the film, the story, the plane choice, loading and the tutorial into
    // stage 1 with the second plane.
    static void playStageOne(Emu emu, int plane) throws Exception {
        emu.waitState(10000, 10);
        emu.keys(Emu.SOFT_RIGHT, Emu.FIRE, Emu.FIRE);
        emu.waitState(2000, 15);
        while (emu.state() == 15) {
            emu.key(Emu.SOFT_RIGHT);
        }
        assertEquals(13, emu.state());
        assertEquals(4, emu.num("stageNo"));
        for (int i = 0; i < 30 && emu.state() == 13; i++) {
            emu.key(Emu.FIRE);
        }
        assertEquals(11, emu.state());
        for (int i = 0; i < plane; i++) {
            emu.key(Emu.RIGHT);
        }
        assertEquals(plane, emu.num("planeType"));
        emu.key(Emu.FIRE);
        emu.waitState(10000, 14);
        emu.keys(Emu.SOFT_LEFT, Emu.SOFT_LEFT);
        emu.waitState(2000, 3);
    }

    @Test(timeout = 60000)
    public void newGameReachesPlayWithTheChosenPlane() throws Exception {
        emu = Emu.start(null);
        playStageOne(emu, 1);
        assertEquals(1, emu.num("stageNo"));
        assertEquals(3, emu.num("hp"));
        Emu.waitUntil(5000, () -> any((boolean[]) emu.get("playerShotActive")));
        Emu.waitUntil(10000, () -> any((boolean[]) emu.get("enemyActive")));
    }
}
