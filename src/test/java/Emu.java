// Test helper: starts a MIDlet inside MicroEmulator with no window, presses keys through the
// emulator's event queue and reads the game's fields.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

final class Emu {
    /**
     * Negative codes for the arrows, fire and the soft keys; digit keys are sent as their
     * characters, e.g. '0' or '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    final NoUiDisplayComponent screen = new NoUiDisplayComponent();
    MIDlet midlet;
    GameScreen canvas;
    String requested;   // the last address given to platformRequest
    /**
     * Gives MicroEmulator a display with no window, and records platformRequest addresses instead
     * of opening them.
     */
    final EmulatorContext ctx = new EmulatorContext() {
        final InputMethod im = new J2SEInputMethod();
        final DeviceDisplay dd = new J2SEDeviceDisplay(this);
        final FontManager fm = new J2SEFontManager();
        public DisplayComponent getDisplayComponent() { return screen; }
        public InputMethod getDeviceInputMethod() { return im; }
        public DeviceDisplay getDeviceDisplay() { return dd; }
        public FontManager getDeviceFontManager() { return fm; }
        public InputStream getResourceAsStream(String name) {
            // Resources load through the running MIDlet's class, so they come from the game's own
            // classpath.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }
        public boolean platformRequest(String url) {
            requested = url;
            return false;
        }
    };

    // rms: pass the store manager of an earlier start to keep its record stores, or null.
    static Emu start(RecordStoreManager rms) throws InterruptedException {
        Emu e = new Emu();
        Common common = new Common(e.ctx);
        // The system class loader makes the game's GameScreen the same class the tests cast to and
        // read by reflection; memory record stores last only as long as their manager.
        common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--usesystemclassloader",
                "--resizableDevice", "240", "320", "Main")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        if (rms != null) {
            // Reusing an earlier manager restarts the game with its saves and scores kept.
            common.setRecordStoreManager(rms);
        }
        common.initMIDlet(true);
        e.midlet = MIDletBridge.getCurrentMIDlet();
        // startApp sets the canvas on the MIDlet's own timing, so wait for it before taking it.
        waitUntil(5000, () -> e.current() != null);
        e.canvas = (GameScreen) e.current();
        return e;
    }

    Displayable current() { return Display.getDisplay(midlet).getCurrent(); }

    GameScreen game() { return canvas; }

    int state() { return GameScreen.getKeyState(game()); }

    // Presses and releases a key; the press is held for three frames so the loop reads it.
    void key(int code) throws InterruptedException { hold(code, 180); }

    void hold(int code, long ms) throws InterruptedException {
        DisplayAccess d = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        d.keyPressed(code);
        Thread.sleep(ms);
        d.keyReleased(code);
        // The pause after the release lets the loop see the key go up before any next press.
        Thread.sleep(60);
    }

    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
    }

    void waitState(long ms, int state) throws InterruptedException {
        waitUntil(ms, () -> state() == state);
    }

    Object get(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            // Fields are found by name, so renaming one in GameScreen breaks the tests only when
            // they run.
            f.setAccessible(true);
            return f.get(game());
        } catch (ReflectiveOperationException ex) {
            // A missing field fails the test rather than throwing a checked exception.
            throw new AssertionError(ex);
        }
    }

    int num(String name) { return ((Number) get(name)).intValue(); }

    // Arranges a test's starting point, e.g. the points earned so far.
    void set(String name, Object value) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(game(), value);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    // Holds the arrow key that moves the player toward (x, y) for one frame or two.
    void steer(int x, int y) throws InterruptedException {
        int dx = x - num("playerX"), dy = y - num("playerY");
        // Moves along the longer axis; a tie goes sideways, and at the target itself no key is
        // pressed.
        if (Math.abs(dx) >= Math.abs(dy) && dx != 0) {
            hold(dx < 0 ? LEFT : RIGHT, 60);
        } else if (dy != 0) {
            hold(dy < 0 ? UP : DOWN, 60);
        }
    }

    static void waitUntil(long ms, java.util.function.BooleanSupplier ok) throws InterruptedException {
        // The condition is checked before the clock, so one already true returns at once;
        // otherwise it is polled every 10 ms.
        for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    RecordStoreManager rms() { return MIDletBridge.getRecordStoreManager(); }

    /**
     * Taken as ended once the emulator's current MIDlet is no longer this one.
     */
    boolean ended() { return MIDletBridge.getCurrentMIDlet() != midlet; }

    // From the sound prompt through the film, the story, the plane choice, loading and the
    // tutorial into play of stage 1.
    void newGame(int plane) throws Exception {
        waitState(10000, 10);
        // Each step waits for or checks its state, so a changed flow fails at the first step that
        // differs instead of pressing on.
        keys(SOFT_RIGHT, FIRE, FIRE);
        waitState(2000, 15);
        // Pages through state 15 however many pages it has.
        while (state() == 15) {
            key(SOFT_RIGHT);
        }
        check(state() == 13);
        // At most 30 presses, so a state 13 that never ends fails the check below instead of
        // hanging.
        for (int i = 0; i < 30 && state() == 13; i++) {
            key(FIRE);
        }
        check(state() == 11);
        for (int i = 0; i < plane; i++) {
            // Each RIGHT moves the choice one plane on from plane 0.
            key(RIGHT);
        }
        check(num("planeType") == plane);
        key(FIRE);
        waitState(10000, 14);
        keys(SOFT_LEFT, SOFT_LEFT);
        waitState(2000, 3);
    }

    // Continues a game that an earlier session saved at the start of the stage, with weapon
    // level 4 and 5000 points; from stage 2 on the SMS activation comes first.
    void continueSavedGame(int stage) throws Exception {
        waitState(10000, 10);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The field order and widths must match what the game reads back; the stage alone is one
        // byte, so a wrong width shifts every field after it.
        out.writeInt(3);
        out.writeInt(5000);
        out.writeInt(3);
        out.writeInt(4);
        out.writeByte(stage);
        out.writeInt(0);
        // addRecord appends, so a record already in "ldz" stays beside this one.
        RecordStore store = RecordStore.openRecordStore("ldz", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        keys(SOFT_RIGHT, FIRE, DOWN, FIRE);
        waitState(10000, stage > 1 ? 101 : 3);
    }

    // Stores the scores of earlier games in the leaderboard's record store, in this order.
    static void addScores(int... scores) throws Exception {
        RecordStore store = RecordStore.openRecordStore("baiChi999", true);
        for (int score : scores) {
            // Scores are decimal text in the default charset, e.g. 5000 as the four bytes of
            // "5000".
            byte[] text = String.valueOf(score).getBytes();
            store.addRecord(text, 0, text.length);
        }
        store.closeRecordStore();
    }

    static void check(boolean ok) {
        if (!ok) {
            throw new AssertionError();
        }
    }

    /**
     * Index of the first true entry in the named GameScreen boolean array, or -1 when none is set.
     */
    int firstActive(String flags) {
        boolean[] active = (boolean[]) get(flags);
        for (int i = 0; i < active.length; i++) {
            if (active[i]) {
                return i;
            }
        }
        return -1;
    }

    // Flies into the enemies until the last hp is gone.
    void crashIntoEnemies() throws InterruptedException {
        // No time limit of its own; the test's timeout ends it if hp never reaches zero.
        while (num("hp") > 0) {
            int i = firstActive("enemyActive");
            if (i >= 0) {
                steer(((int[]) get("enemyX"))[i], ((int[]) get("enemyY"))[i]);
            } else {
                // No enemy on screen: wait about a frame and look again.
                Thread.sleep(60);
            }
        }
    }

    // destroyApp(true): the game loop must end.
    void stop() { Common.dispose(); }
}
