import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and runs its frame loop. The loop ends the MIDlet through
 * destroyApp when it stops.
 */
public class Main extends MIDlet {
    public static Display display;
    private GameScreen screen;

    protected void startApp() {
        display = Display.getDisplay(this);
        // Coming back from pauseApp keeps the running game.
        if (screen == null) {
            screen = new GameScreen(this);
            display.setCurrent(screen);
            new Thread(screen).start();
        } else {
            display.setCurrent(screen);
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen.gameRunning = false;
        }
        notifyDestroyed();
    }
}
