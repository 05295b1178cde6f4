/*
 * Checks that the Exit entry, reached by wrapping up from the first menu entry and chosen with the
 * left soft key, ends the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEntryEndsTheMidlet() {
        RunningGame.toMenu();
        RunningGame.press(GameThread.KEY_PREV, GameThread.KEY_SOFT_LEFT);
        RunningGame.waitFor(() -> MIDletBridge.getCurrentMIDlet() != RunningGame.midlet, "the MIDlet to end");
    }
}
