import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class BossTest {
    private Emu emu;

    @After
    public void stop() {
        // The delivery flag is static, so it is turned off here or a paid test would let the next
        // test's messages through.
        Connection.deliver(false);
        if (emu != null) {
            emu.stop();
        }
    }

    // Holds 5 until the charge is full and lets go; returns once the shot has gone off.
    private void chargeShot() throws Exception {
        emu.hold('5', 1800);
        Emu.waitUntil(2000, () -> !(Boolean) emu.get("chargeRelease"));
    }

    // Once the stage's wave list is loaded, skips its waves so that the boss comes next, then
    // beats the boss with charge shots.
    private void beatTheBoss(int type) throws Exception {
        Emu.waitUntil(5000, () -> (Boolean) emu.get("scheduleLoaded"));
        // a charge shot before the boss comes leaves it unharmed
        chargeShot();
        BossFight waiting = (BossFight) emu.get("boss");
        assertEquals(waiting.maxHealth, waiting.health);
        // Setting the index to the list's length leaves no waves to spawn, which brings the boss
        // on.
        emu.set("scheduleIndex", ((int[]) emu.get("spawnSchedule")).length);
        Emu.waitUntil(5000, () -> (Boolean) emu.get("bossActive"));
        BossFight boss = (BossFight) emu.get("boss");
        assertEquals(type, boss.bossType);
        assertTrue(boss.appear);
        while (!(Boolean) emu.get("stageCleared")) {
            chargeShot();
            // Every charge shot must hurt the boss, so a shot that misses fails here.
            assertTrue(boss.health < boss.maxHealth);
        }
        // The last shot takes health below zero, not just down to zero.
        assertTrue(boss.health < 0);
    }

    @Test(timeout = 120000)
    public void stageOneBossThenStageTwo() throws Exception {
        emu = Emu.start(null);
        emu.newGame(0);
        beatTheBoss(1);
        emu.waitState(10000, 5);
        emu.waitState(2000, 13);
        assertEquals(2, emu.num("stageNo"));
        // At most 20 presses; if state 13 never ends, the wait below times out instead of this
        // loop hanging.
        for (int i = 0; i < 20 && emu.state() == 13; i++) {
            emu.key(Emu.FIRE);
        }
        // stage 2 loads, then asks for the activation
        emu.waitState(10000, 101);
        // Stage 2's boss type is already set while the game waits for the activation.
        assertEquals(2, ((BossFight) emu.get("boss")).bossType);
    }

    // Continues a game saved at the stage, paying the activation through the stand-in.
    private void continuePaidGame(int stage) throws Exception {
        // Delivery must be on before the activation is sent, or Connection refuses it and state
        // 103 never comes.
        Connection.deliver(true);
        emu = Emu.start(null);
        emu.continueSavedGame(stage);
        emu.key(Emu.SOFT_LEFT);
        emu.waitState(5000, 103);
        emu.key(Emu.FIRE);
    }

    @Test(timeout = 60000)
    public void stageThreeItemCarriersFlyDown() throws Exception {
        continuePaidGame(3);
        Emu.waitUntil(5000, () -> (Boolean) emu.get("scheduleLoaded"));
        // the first carrier of wave 59, which brings the current weapon's item
        int at = 0;
        // Runs past the end and throws if the stage 3 list holds no wave 59.
        while (((int[]) emu.get("spawnSchedule"))[at] != 59) {
            at++;
        }
        emu.set("scheduleIndex", at);
        int[] type = (int[]) emu.get("enemyType");
        int[] drop = (int[]) emu.get("enemyDrop");
        int[] carrier = {-1};
        Emu.waitUntil(5000, () -> {
            for (int i = 0; i < type.length && carrier[0] < 0; i++) {
                if (type[i] == 50 && drop[i] < 3) {
                    carrier[0] = i;
                }
            }
            return carrier[0] >= 0;
        });
        // A y past -18 shows the carrier is moving down rather than held where it started.
        Emu.waitUntil(2000, () -> ((int[]) emu.get("enemyY"))[carrier[0]] > -18);
    }

    @Test(timeout = 120000)
    public void lastBossThenTheEndingAndTheWinScreen() throws Exception {
        continuePaidGame(4);
        beatTheBoss(4);
        emu.waitState(10000, 13);
        assertTrue((Boolean) emu.get("dialogOpen"));
        emu.key(Emu.FIRE);
        emu.waitState(2000, 6);
        emu.key(Emu.SOFT_RIGHT);
        assertEquals(1, emu.state());
    }
}
