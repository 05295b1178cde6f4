import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts MIDletFrame in MicroEmulator's headless host, in-process, as the AMS does, once for
 * each test JVM, and presses keys on the phone's event thread between two frames.
 */
class RunningGame {

    static MIDletFrame midlet;
    static ShooterCanvas canvas;
    static GameThread thread;

    static void start() {
        if (midlet == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MIDletFrame" });
            midlet = (MIDletFrame) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            thread = canvas.gameThread;
            waitFor(() -> thread.state == GameThread.STATE_MENU, "the menu");
        }
    }

    /** Runs the action on the event thread, where keys and frames are handled one at a time. */
    static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            action.run();
            done.countDown();
        });
        try {
            assertTrue("event thread", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            fail(e.toString());
        }
    }

    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            onEventThread(() -> canvas.keyPressed(keyCode));
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                fail(e.toString());
            }
        }
    }

    /** The main menu with its first entry selected, from whatever a test left. */
    static void toMenu() {
        start();
        onEventThread(() -> {
            thread.state = GameThread.STATE_MENU;
            canvas.mainSelection = 0;
        });
    }
}
