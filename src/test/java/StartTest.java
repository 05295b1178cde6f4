/*
 * Starts the game and checks that it has gone through the loading screen, which lasts at least ten
 * frames, into the main menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void startShowsTheLoadingScreenThenTheMenu() {
        RunningGame.start();
        assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
        assertTrue("frames of loading", RunningGame.canvas.ticks >= 10);
    }
}
