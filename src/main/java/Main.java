import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and runs its frame loop. The loop ends the MIDlet through
 * destroyApp when it stops.
 */
public class Main extends MIDlet {
    public static Display display;
    private GameScreen screen;
    private boolean destroyed;

    protected void startApp() {
        display = Display.getDisplay(this);
        // Coming back from pauseApp keeps the running game.
        if (screen == null) {
            screen = new GameScreen(this);
            display.setCurrent(screen);
            // The frame loop runs on its own thread so that startApp returns to the platform at
            // once.
            new Thread(screen).start();
        } else {
            display.setCurrent(screen);
        }
    }

    protected void pauseApp() {
    }

    // Called by the emulator, and by the game loop when it ends; the MIDlet ends once.
    public void destroyApp(boolean unconditional) {
        if (screen != null) {
            // Stops the loop on every call, even when the MIDlet has already been destroyed.
            screen.gameRunning = false;
        }
        if (!destroyed) {
            destroyed = true;
            notifyDestroyed();
        }
    }
}
