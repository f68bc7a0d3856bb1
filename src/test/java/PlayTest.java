/*
 * Tests play on stage 1. The @Before method brings a fresh emulator into play with plane 0, and
 * the @After method disposes of it. Each test presses keys and reads or sets the game's fields
 * through Emu. The tests cover points from shots, the bomb, item drops and pickups, losing every
 * hp and continuing, the pause menu and the repair shop's prices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private Emu emu;

    @Before
    public void play() throws Exception {
        emu = Emu.start(null);
        emu.newGame(0);
    }

    @After
    public void stop() {
        emu.stop();
    }

    @Test(timeout = 60000)
    public void shotsDestroyEnemiesForPoints() throws Exception {
        Emu.waitUntil(30000, () -> emu.num("score") > 0);
        int[] frames = (int[]) emu.get("enemyExplodeFrame");
        boolean exploded = false;
        // Any one enemy slot whose explosion frame is below 18 is enough to pass.
        for (int frame : frames) {
            exploded |= frame < 18;
        }
        assertTrue(exploded);
    }

    @Test(timeout = 60000)
    public void bombClearsTheScreen() throws Exception {
        Emu.waitUntil(20000, () -> emu.firstActive("enemyActive") >= 0);
        // The '0' key launches a bomb, and the count drops from the 3 a new game starts with to 2.
        emu.key('0');
        assertEquals(2, emu.num("bombCount"));
        // Within three seconds the bomb must leave no enemy active, and points must have been
        // earned.
        Emu.waitUntil(3000, () -> emu.firstActive("enemyActive") < 0 && emu.num("score") > 0);
        Emu.waitUntil(5000, () -> !((boolean[]) emu.get("bombActive"))[0]);
        // the bomb is spent, so no more can be launched than are left
        emu.set("bombCount", 0);
        // With the count forced to 0, a further press must leave the first wingman slot inactive.
        emu.key('0');
        assertFalse(((boolean[]) emu.get("wingmanActive"))[0]);
    }

    @Test(timeout = 90000)
    public void itemsAreDroppedAndPickedUp() throws Exception {
        int type = -1;
        // The loop ends only once an item is caught. As soon as any drop is active, the player is
        // steered onto it until it is gone, and its type is kept.
        while (type < 0) {
            int drop = emu.firstActive("dropActive");
            if (drop >= 0) {
                type = ((int[]) emu.get("dropType"))[drop];
                while (((boolean[]) emu.get("dropActive"))[drop]) {
                    emu.steer(((int[]) emu.get("dropX"))[drop], ((int[]) emu.get("dropY"))[drop]);
                }
                break;
            }
            // stay under an enemy that carries an item
            int[] types = (int[]) emu.get("enemyType");
            int i = emu.firstActive("enemyActive");
            // The last active enemy of type 46 wins. Otherwise i stays at the first active enemy,
            // which the check below skips unless it is type 46 too.
            for (int j = 0; j < types.length; j++) {
                if (types[j] == 46 && ((boolean[]) emu.get("enemyActive"))[j]) {
                    i = j;
                }
            }
            if (i >= 0 && types[i] == 46) {
                // Only x is matched and the player keeps its own y, so it stays below the carrier
                // while its shots fly up.
                emu.steer(((int[]) emu.get("enemyX"))[i], emu.num("playerY"));
            } else {
                Thread.sleep(60);
            }
        }
        // Exactly one pickup of that type is counted. Type 0 raises the weapon from level 1 to 2,
        // and type 3 adds one bomb to the starting 3.
        assertEquals(1, ((int[]) emu.get("dropPickupCount"))[type]);
        if (type == 0) {
            assertEquals(2, emu.num("weaponLevel"));
        } else if (type == 3) {
            assertEquals(4, emu.num("bombCount"));
        }
    }

    @Test(timeout = 60000)
    public void hitsTakeHpAndGameOverContinues() throws Exception {
        emu.crashIntoEnemies();
        assertFalse((Boolean) emu.get("playerAlive"));
        // After the last hp, the left soft key continues: hp is back to 3, the state is play (3)
        // again and the player revives within five seconds.
        emu.key(Emu.SOFT_LEFT);
        assertEquals(3, emu.num("hp"));
        assertEquals(3, emu.state());
        Emu.waitUntil(5000, () -> (Boolean) emu.get("playerAlive"));
    }

    @Test(timeout = 60000)
    public void pauseMenuHelpAndBackToTitle() throws Exception {
        // hiding the game pauses it
        Display.getDisplay(emu.midlet).setCurrent(new Form(""));
        Emu.waitUntil(2000, () -> emu.state() == 8);
        Display.getDisplay(emu.midlet).setCurrent(emu.game());
        // The right soft key returns from the pause menu (8) to play, and the left soft key
        // reopens it.
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(3, emu.state());
        emu.key(Emu.SOFT_LEFT);
        assertEquals(8, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(3, emu.state());
        // Down and fire here open state 4, and the right soft key goes back to the pause menu with
        // its cursor kept. A second down then reaches the entry for state 107.
        emu.keys(Emu.SOFT_LEFT, Emu.DOWN, Emu.FIRE);
        assertEquals(4, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(8, emu.state());
        emu.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(107, emu.state());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(8, emu.state());
        // Leaving state 107 resets the cursor to 0, and two ups from 0 wrap round to the same
        // entry. Its left soft key quits to the title menu (1).
        assertEquals(0, emu.num("cursor"));
        emu.keys(Emu.UP, Emu.UP, Emu.FIRE);
        assertEquals(107, emu.state());
        emu.key(Emu.SOFT_LEFT);
        assertEquals(1, emu.state());
    }

    @Test(timeout = 60000)
    public void repairShopSellsForPointsAndRefusesWhenShort() throws Exception {
        emu.key(Emu.SOFT_RIGHT);
        // The right soft key in play opens the repair shop (16). With the new game's few points,
        // the first purchase is refused and the bombs stay at 3.
        assertEquals(16, emu.state());
        emu.keys(Emu.DOWN, Emu.FIRE);
        assertTrue((Boolean) emu.get("storeRefused"));
        assertEquals(3, emu.num("bombCount"));
        emu.set("score", 5000);
        emu.key(Emu.FIRE);
        assertEquals(4, emu.num("bombCount"));
        // Trace: a bomb takes 5000 to 3200, so it costs 1800. A second bomb press then leaves 3200
        // unchanged.
        assertEquals(3200, emu.num("score"));
        emu.key(Emu.FIRE);
        assertEquals(3200, emu.num("score"));
        emu.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(2, emu.num("weaponLevel"));
        // The weapon takes 3200 to 1200, so it costs 2000.
        assertEquals(1200, emu.num("score"));
        // a life needs a lost hp as well as the points
        emu.set("score", 3000);
        emu.keys(Emu.DOWN, Emu.FIRE);
        // At full hp the life is refused even with 3000 points; at 2 hp it costs 1500 and restores
        // hp to 3.
        assertEquals(3000, emu.num("score"));
        emu.set("hp", 2);
        emu.key(Emu.FIRE);
        assertEquals(3, emu.num("hp"));
        assertEquals(1500, emu.num("score"));
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(3, emu.state());
    }
}
