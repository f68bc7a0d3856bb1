/*
 * Tests the paid SMS activation and the SMS shop through Connection. Connection refuses every send
 * unless a test calls deliver(true). The @After method turns delivery off and empties the sent
 * list, so no test sees another test's messages. Each send takes about 1.5 seconds, so the tests
 * wait on sendState or on state 103 instead of reading the result at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.RecordStoreManager;
import org.microemu.cldc.sms.Connection;

public class SmsTest {
    private Emu emu;

    @After
    public void stop() {
        Connection.deliver(false);
        Connection.sent().removeAllElements();
        if (emu != null) {
            emu.stop();
        }
    }

    // Buys SMS shop item i from play and returns to play.
    private void buy(int item) throws Exception {
        // From play, the left soft key, up and fire open the SMS shop (102). The downs choose the
        // item, two left soft presses start its send, state 103 follows a delivered send, and fire
        // resumes play.
        emu.keys(Emu.SOFT_LEFT, Emu.UP, Emu.FIRE);
        assertEquals(102, emu.state());
        for (int i = 0; i < item; i++) {
            emu.key(Emu.DOWN);
        }
        emu.keys(Emu.SOFT_LEFT, Emu.SOFT_LEFT);
        emu.waitState(5000, 103);
        emu.key(Emu.FIRE);
        assertEquals(3, emu.state());
    }

    @Test(timeout = 30000)
    public void stageTwoNeedsActivationAndTheUnpaidSendIsRefused() throws Exception {
        emu = Emu.start(null);
        emu.continueSavedGame(2);
        emu.key(Emu.SOFT_LEFT);
        // sendState is 1 while the send is under way and 2 once it has failed. The trial time has
        // been set, and no message was recorded.
        assertEquals(1, emu.num("sendState"));
        Emu.waitUntil(5000, () -> emu.num("sendState") == 2);
        assertEquals(101, emu.state());
        assertNotEquals(-1L, emu.get("trialTime"));
        assertTrue(Connection.sent().isEmpty());
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
    }

    @Test(timeout = 120000)
    public void paidActivationIsSavedAndShopItemsApply() throws Exception {
        Connection.deliver(true);
        emu = Emu.start(null);
        emu.continueSavedGame(2);
        emu.key(Emu.SOFT_LEFT);
        emu.waitState(5000, 103);
        // A paid activation counts one SMS and clears the trial time to -1.
        assertEquals(1, emu.num("smsCount"));
        assertEquals(-1L, emu.get("trialTime"));
        assertEquals("sms://1234 ACTIVATE", Connection.sent().elementAt(0));
        emu.key(Emu.FIRE);
        assertEquals(3, emu.state());
        assertEquals(2, emu.num("stageNo"));
        int hp = emu.num("hp");
        // Steers into an enemy, or toward (120, 200) when none is active, until a hit costs hp.
        // That gives the first shop item a lost hp to restore.
        Emu.waitUntil(60000, () -> {
            try {
                int i = emu.firstActive("enemyActive");
                emu.steer(i < 0 ? 120 : ((int[]) emu.get("enemyX"))[i], i < 0 ? 200 : ((int[]) emu.get("enemyY"))[i]);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return emu.num("hp") < hp;
        });
        buy(0);
        assertEquals(3, emu.num("hp"));
        buy(1);
        assertEquals(5, emu.num("weaponLevel"));
        int bombs = emu.num("bombCount");
        buy(2);
        assertEquals(bombs + 10, emu.num("bombCount"));
        // One activation plus three purchases make four delivered messages.
        assertEquals(4, Connection.sent().size());
        // still activated after a restart
        RecordStoreManager rms = emu.rms();
        emu.stop();
        // Restarting with the same record stores and continuing reaches play (3) rather than the
        // activation state 101. This shows the activation was saved.
        emu = Emu.start(rms);
        emu.waitState(10000, 10);
        emu.keys(Emu.SOFT_RIGHT, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        emu.waitState(10000, 3);
    }

    @Test(timeout = 60000)
    public void unpaidShopPurchaseIsRefused() throws Exception {
        emu = Emu.start(null);
        emu.newGame(0);
        // Without delivery, buying item 1 fails and the weapon level stays at 1. The right soft
        // key then returns to play.
        emu.keys(Emu.SOFT_LEFT, Emu.UP, Emu.FIRE, Emu.DOWN, Emu.SOFT_LEFT, Emu.SOFT_LEFT);
        assertEquals(102, emu.state());
        Emu.waitUntil(5000, () -> emu.num("sendState") == 2);
        assertEquals(1, emu.num("weaponLevel"));
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(3, emu.state());
    }
}
