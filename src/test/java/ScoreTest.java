/*
 * Runs the score screen against a local ScoreServer and against a port where nothing listens, and
 * checks the text that the submitter hands back. The address is put in the score.url system
 * property before the screen is opened.
 */
import java.net.ServerSocket;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoreTest {

    /** Opens the score screen (entry 4) with these points and returns what it shows. */
    static String scoreScreenFor(int points) {
        RunningGame.toMenu();
        RunningGame.onEventThread(() -> RunningGame.canvas.points = points);
        // Waits for a menu frame to drop the last visit's submitter, so the result read below
        // belongs to this visit.
        RunningGame.waitFor(() -> RunningGame.canvas.submitter == null, "the menu drawn");
        MenuTest.open(4);
        RunningGame.waitFor(() -> RunningGame.canvas.submitter != null && RunningGame.canvas.submitter.getResult() != null, "the reply");
        String result = RunningGame.canvas.submitter.getResult();
        RunningGame.press(GameThread.KEY_SOFT_RIGHT);
        return result;
    }

    @Test
    public void scoreScreenShowsTheServersRankForThePoints() throws Exception {
        ScoreServer server = new ScoreServer(0);
        System.setProperty("score.url", "http://localhost:" + server.getPort() + "/gamescore/addscore.asp?");
        try {
            assertEquals("Rank 1 of 1", scoreScreenFor(70));
            // The server keeps scores between the visits, so 30 after 70 ranks second of two.
            assertEquals("Rank 2 of 2", scoreScreenFor(30));
        } finally {
            server.stop();
        }
    }

    @Test
    public void scoreScreenShowsErrorWithNoServer() throws Exception {
        // The port is taken and then freed so that nothing listens on it, and the screen is
        // expected to show ERROR!.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("score.url", "http://localhost:" + closed.getLocalPort() + "/gamescore/addscore.asp?");
        assertEquals("ERROR!", scoreScreenFor(10));
    }
}
