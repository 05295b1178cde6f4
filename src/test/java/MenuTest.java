/*
 * Drives the running game through the main menu with key presses and checks the fields and states
 * that ShooterCanvas draws from. It covers selection wrap-around, each entry's screen and the way
 * back, the saved and reverted option toggles, and the limits of the help pages. Each test starts
 * from toMenu, so no test depends on the state another one leaves.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    /** Opens the main menu's entry with the down key and the left soft key. */
    static void open(int entry) {
        // Entry numbers follow MENU: 0 Play, 1 Options, 2 Help, 3 Keys, 4 Score.
        RunningGame.toMenu();
        for (int i = 0; i < entry; i++) {
            RunningGame.press(GameThread.KEY_NEXT);
        }
        RunningGame.press(GameThread.KEY_SOFT_LEFT);
    }

    @Test
    public void menuWrapsBothWaysAndOpensEachScreen() {
        RunningGame.toMenu();
        RunningGame.press(GameThread.KEY_PREV);
        // Up from the first entry wraps to 5, the last of the six entries.
        assertEquals(5, RunningGame.canvas.mainSelection);
        RunningGame.press(GameThread.KEY_NEXT);
        assertEquals(0, RunningGame.canvas.mainSelection);

        // The screens of entries 1 to 4, in MENU order.
        byte[] screens = { GameThread.STATE_OPTIONS, GameThread.STATE_HELP, GameThread.STATE_KEYS, GameThread.STATE_SUBMIT_SCORE };
        for (int entry = 1; entry <= 4; entry++) {
            open(entry);
            assertEquals(screens[entry - 1], RunningGame.thread.state);
            RunningGame.waitFor(() -> RunningGame.canvas.menuBuffer != null, "the screen drawn");
            RunningGame.press(GameThread.KEY_SOFT_RIGHT);
            assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
        }

        open(0);
        RunningGame.waitFor(() -> RunningGame.canvas.player != null, "the play");
        assertEquals(GameThread.STATE_PLAY, RunningGame.thread.state);
    }

    @Test
    public void optionsToggleSaveAndRevertMusicAndVibrate() {
        open(1);
        // The options screen opens with the cursor on the music line.
        assertEquals(10, RunningGame.canvas.optionsCursorY);
        RunningGame.press(GameThread.KEY_LEFT, GameThread.KEY_SOFT_LEFT);
        assertFalse(RunningGame.canvas.musicOn);
        assertFalse(RunningGame.canvas.savedMusicOn);
        open(1);
        // Left then Save turned music off and stored it, so right then Back leaves it off.
        RunningGame.press(GameThread.KEY_RIGHT, GameThread.KEY_SOFT_RIGHT);
        assertFalse(RunningGame.canvas.musicOn);

        open(1);
        // Down moves the cursor to the vibrate line and right turns vibration on.
        RunningGame.press(GameThread.KEY_NEXT, GameThread.KEY_RIGHT, GameThread.KEY_SOFT_LEFT);
        assertTrue(RunningGame.canvas.vibrateOn);
        assertTrue(RunningGame.canvas.savedVibrateOn);
        open(1);
        // Reopening the options keeps the cursor where it was left.
        assertEquals(30, RunningGame.canvas.optionsCursorY);
        RunningGame.press(GameThread.KEY_LEFT, GameThread.KEY_SOFT_RIGHT);
        assertTrue(RunningGame.canvas.vibrateOn);
        assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
    }

    @Test
    public void helpPagesStopAtTheFirstAndLastAndGoBack() {
        open(2);
        // Up on page 0 stays there, four downs stop at page 3 of four, and leaving puts the page
        // back at 0.
        RunningGame.press(GameThread.KEY_PREV);
        assertEquals(0, RunningGame.canvas.helpPage);
        RunningGame.press(GameThread.KEY_NEXT, GameThread.KEY_NEXT, GameThread.KEY_NEXT, GameThread.KEY_NEXT);
        assertEquals(3, RunningGame.canvas.helpPage);
        RunningGame.press(GameThread.KEY_PREV);
        assertEquals(2, RunningGame.canvas.helpPage);
        RunningGame.press(GameThread.KEY_SOFT_LEFT);
        assertEquals(0, RunningGame.canvas.helpPage);
        assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
    }
}
