import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that creates the game thread and the canvas, links them
 * together and shows the canvas.
 */

public class MIDletFrame extends MIDlet {

    /** Contains a reference to the canvas object for this game */
    ShooterCanvas canvas = null;

    /**
     * Static so that the static exit() can reach the running instance; the constructor sets it.
     */
    private static MIDletFrame theMIDletFrame = null;

    /** The thread that handles keys and drives repainting */
    private GameThread gameThread = null;

    /** Class constructor. */
    public MIDletFrame() {
        // The AMS creates a single instance, so this holds that instance.
        theMIDletFrame = this;
    }

	  /** Called by the AMS to start up the game. */
    public void startApp() {
        // The AMS calls startApp again when resuming after a pause, so setup runs only the first
        // time and the thread is never started twice.
        if (canvas == null) {
            gameThread = new GameThread();
            canvas = new ShooterCanvas(this);
            canvas.setGameThread(gameThread);
            gameThread.setCanvas(canvas);
			
            // The thread and canvas are linked before the thread starts, because its loop reads
            // the canvas straight away.
            Display.getDisplay(this).setCurrent(canvas);
			
            gameThread.start();
        }
    }    

    /** Called by the AMS to notify the game that it is being paused.  In
     *  this implementation, the method does nothing. */
    public void pauseApp() {        
    }

    /** Called by the AMS to notify the game that it is being destroyed.
     *  In this implementation, the method does nothing. */
    public void destroyApp(boolean unconditional) {        
    }

    /** Ask the AMS to exit this MIDlet. */
    public static void exit() {
        // Under MIDP the AMS does not call destroyApp after notifyDestroyed, so cleanup must run
        // first.
        theMIDletFrame.destroyApp(true);
        theMIDletFrame.notifyDestroyed();
        // A second call finds this null and throws a NullPointerException.
        theMIDletFrame = null;
    }
}
