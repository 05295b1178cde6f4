/*
 * Checks that the music plays once the game has started, and that each left press on the options
 * screen's music line first stops the player and then starts a new one.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MusicTest {

    @Test
    public void musicPlaysFromTheStartAndFollowsTheOptions() {
        RunningGame.start();
        assertEquals(Player.STARTED, RunningGame.canvas.music.getState());
        MenuTest.open(1);
        RunningGame.press(GameThread.KEY_LEFT);
        assertNull(RunningGame.canvas.music);
        RunningGame.press(GameThread.KEY_LEFT);
        assertEquals(Player.STARTED, RunningGame.canvas.music.getState());
    }
}
