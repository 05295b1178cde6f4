/*
 * Plays stage 1 from the main menu's Play and checks the rules that playFrame and the keys apply:
 * hits and points, special ammo, movement limits, targets reaching the tower, game over, stage
 * clear, pausing and the pause menu. Each case is set up quickly by changing fields on the event
 * thread between frames, such as letting a target enter at once or moving it next to the tower.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayTest {

    ShooterCanvas canvas;

    /** A new game from the main menu's Play, at stage 1 with its set-up done. */
    @Before
    public void play() {
        RunningGame.toMenu();
        canvas = RunningGame.canvas;
        // Resetting before Play means lives, stage and points start fresh whatever an earlier test
        // left, and the zero targetCount makes the first play frame prepare stage 1.
        RunningGame.onEventThread(() -> canvas.resetGame());
        RunningGame.press(GameThread.KEY_SOFT_LEFT);
        RunningGame.waitFor(() -> canvas.targetCount != 0, "the stage set-up");
    }

    /** Lets the next target enter at once. */
    Box nextTarget() {
        int before = canvas.enteredCount;
        // The next frame's ++ticks gives 20, a multiple of 20, so a target enters then.
        RunningGame.onEventThread(() -> canvas.ticks = 19);
        RunningGame.waitFor(() -> canvas.enteredCount > before, "a target");
        return (Box) canvas.targets.lastElement();
    }

    /** Puts the player level with the target and fires the basic shot at it. */
    void shoot(Box target) {
        RunningGame.onEventThread(() -> canvas.player.dy = (byte) (target.y - 5));
        RunningGame.press(Canvas.KEY_NUM1);
    }

    void toTower(Box target) {
        // Puts the target within one frame's 1-pixel step of stage 1 from the tower edge at 108.
        RunningGame.onEventThread(() -> target.x = 97);
    }

    @Test
    public void basicShotDestroysATargetAndScores() {
        shoot(nextTarget());
        RunningGame.waitFor(() -> canvas.destroyedCount == 1, "the hit");
        // 10 × stage 1 for a target that takes one hit.
        assertEquals(10, canvas.points);
        assertEquals(10, canvas.lives);
    }

    @Test
    public void specialWeaponFiresUntilItsAmmoIsSpentThenFallsBackToNone() {
        nextTarget();
        // Stage 1's weapon is (1 + 2) % 5 + 1 = 4, whose counters are ammo3Used and ammoMax3.
        assertEquals(4, RunningGame.thread.weapon);
        for (int i = 0; i < canvas.ammoMax3; i++) {
            RunningGame.press(Canvas.KEY_NUM4);
        }
        assertEquals(canvas.ammoMax3, canvas.ammo3Used);
        RunningGame.press(Canvas.KEY_NUM4);
        assertEquals(0, RunningGame.thread.weapon);
    }

    @Test
    public void upAndDownStopAtTheTowerTopAndTheGround() {
        for (int i = 0; i < 20; i++) {
            RunningGame.press(GameThread.KEY_DOWN);
        }
        // The ground limit is 114 - 16 = 98, where the player starts.
        assertEquals(canvas.groundY - canvas.playerHeight, canvas.player.dy);
        for (int i = 0; i < 20; i++) {
            RunningGame.press(GameThread.KEY_UP);
        }
        // With three floors standing, the top limit is 114 - 54 - 11 = 49.
        assertEquals(canvas.groundY - 3 * 18 - 11, canvas.player.dy);
    }

    @Test
    public void targetAtTheTowerCostsALifeAndAFloorAndTheLastFloorLosesTheFortress() {
        // Placing the player above the two-floor limit checks the push down to 70 after the top
        // floor falls.
        RunningGame.onEventThread(() -> canvas.player.dy = 40);
        toTower(nextTarget());
        RunningGame.waitFor(() -> canvas.lives == 9, "a life lost");
        assertNull(canvas.turrets[2]);
        assertNotNull(canvas.turrets[1]);
        assertTrue(canvas.fortressHit);
        assertEquals(114 - 2 * 18 - 8, canvas.player.dy);

        // Removing a floor by hand leaves one, so the next target takes the last floor and a
        // second life.
        RunningGame.onEventThread(() -> canvas.turrets[1] = null);
        toTower(nextTarget());
        RunningGame.waitFor(() -> RunningGame.thread.state == GameThread.STATE_FORTRESS_LOST, "the fortress lost");
        RunningGame.press(Canvas.KEY_NUM1);
        RunningGame.waitFor(() -> RunningGame.thread.state == GameThread.STATE_PLAY, "the retry");
        // The retry rebuilds all three floors on the same stage and keeps the 8 lives left.
        assertEquals(3, canvas.standingTurrets());
        assertEquals(8, canvas.lives);
        assertEquals(1, canvas.stage);
    }

    @Test
    public void lastLifeEndsTheGameAndTheNextGameStartsAfresh() {
        RunningGame.onEventThread(() -> {
            canvas.lives = 1;
            canvas.points = 40;
        });
        toTower(nextTarget());
        RunningGame.waitFor(() -> RunningGame.thread.state == GameThread.STATE_GAME_OVER, "the game over");
        RunningGame.press(Canvas.KEY_NUM0);
        assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
        // Points survive the return to the menu so the score screen can still send them.
        assertEquals(40, canvas.points);

        RunningGame.press(GameThread.KEY_SOFT_LEFT);
        RunningGame.waitFor(() -> canvas.lives == 10, "a new game");
        assertEquals(0, canvas.points);
        // 6 = 4 + 2 × 1 for the new game's first stage.
        assertEquals(6, canvas.targetCount);
    }

    @Test
    public void clearingAStageLeadsToTheNextWithMoreTargets() {
        // One target short of the clear, so the coming hit makes destroyedCount equal targetCount.
        RunningGame.onEventThread(() -> canvas.destroyedCount = canvas.targetCount - 1);
        shoot(nextTarget());
        RunningGame.waitFor(() -> RunningGame.thread.state == GameThread.STATE_STAGE_CLEAR, "the stage clear");
        assertEquals(2, canvas.stage);
        RunningGame.press(Canvas.KEY_NUM0);
        RunningGame.waitFor(() -> RunningGame.thread.state == GameThread.STATE_PLAY, "the next stage");
        // Stage 2 has 4 + 2 × 2 = 8 targets and gets weapon (2 + 2) % 5 + 1 = 5.
        assertEquals(8, canvas.targetCount);
        assertEquals(0, canvas.destroyedCount);
        assertEquals(5, RunningGame.thread.weapon);
    }

    @Test
    public void pauseStopsThePlayUntilAKeyResumesIt() {
        Box target = nextTarget();
        RunningGame.press(GameThread.KEY_POUND);
        int x = target.x;
        // Frames still come while paused, but the target's x does not change, since playFrame is
        // not run.
        RunningGame.waitFor(() -> canvas.pauseTicks >= 3, "paused frames");
        assertEquals(x, target.x);
        RunningGame.press(Canvas.KEY_NUM0);
        assertEquals(GameThread.STATE_PLAY, RunningGame.thread.state);
        RunningGame.waitFor(() -> target.x > x, "the play to go on");
    }

    @Test
    public void pauseMenusMainMenuResetsTheGame() {
        RunningGame.onEventThread(() -> {
            canvas.lives = 4;
            canvas.stage = 3;
            canvas.points = 50;
            // With selection 0, two downs reach Main menu, the third pause entry.
            canvas.pauseSelection = 0;
        });
        RunningGame.press(GameThread.KEY_SOFT_RIGHT);
        assertEquals(GameThread.STATE_PAUSE_MENU, RunningGame.thread.state);
        RunningGame.press(GameThread.KEY_NEXT, GameThread.KEY_NEXT, GameThread.KEY_SOFT_LEFT);
        assertEquals(GameThread.STATE_MENU, RunningGame.thread.state);
        assertEquals(10, canvas.lives);
        assertEquals(1, canvas.stage);
        assertEquals(0, canvas.points);
        // A zero targetCount makes the next Play prepare a fresh stage.
        assertEquals(0, canvas.targetCount);
    }
}
