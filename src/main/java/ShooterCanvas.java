/*
 * Draws whatever screen GameThread's state names and, inside paint, also runs the game. Each paint
 * in the play state is one frame that moves targets and shots, scores hits and may switch the
 * state to game over, fortress lost or stage clear. Keys go straight to GameThread.handleKey,
 * while paint makes the moves no key makes, such as loading to menu after ten frames and stage
 * set-up to play. MIDP delivers key events and paint calls one after another, so a key press never
 * lands in the middle of a frame. A stage is prepared whenever a play frame finds targetCount at
 * zero, which resetGame, a lost fortress and a cleared stage all arrange.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen: draws the state that GameThread is in, advances the play and makes the
 * moves that keys don't (loading, stage set-up, stage clear, fortress lost, game over).
 */
public class ShooterCanvas extends Canvas implements Runnable {

    /** Main menu and pause menu entries, in handleKey's order */
    static final String[] MENU = { "Play", "Options", "Help", "Keys", "Score", "Exit" };
    static final String[] PAUSE_MENU = { "Continue", "Keys", "Main menu" };

    /**
     * Each inner array is one help page of three lines; helpPage picks the page, so it must stay
     * between 0 and 3.
     */
    static final String[][] HELP = {
        { "Targets fly in", "from the left to", "your tower." },
        { "Move with up", "and down, fire", "with 1." },
        { "4 fires the", "special weapon", "while it has ammo." },
        { "A target that", "gets through costs", "a life and a floor." }
    };

    static final String[] KEYS = { "Up/Down: move", "1: fire", "4: special", "#: pause", "Right soft: menu" };

    /** Colours of the targets, one a stage in turn */
    static final int[] TARGET_COLORS = { 0xD02020, 0xE08000, 0xA020C0, 0x208020 };

    /** Colours of the shots by kind */
    static final int[] SHOT_COLORS = { 0x000000, 0xFF0000, 0xFF8000, 0xFFFF00, 0xFFFFFF, 0xFF00FF };

    /**
     * Used only to reach the Display for vibration.
     */
    MIDlet midlet;
    /**
     * Owner of the state paint switches on and of the special weapon number that prepareStage sets
     * and drawField shows.
     */
    GameThread gameThread;

    /** Polled by GameThread's loop, which repaints when it is set */
    volatile boolean repaintPending = true;

    /**
     * Lowered by one for each target that reaches the tower; at zero playFrame ends the game, and
     * the next play frame calls resetGame.
     */
    int lives = 10;
    /**
     * Starts at 1 and drives each stage's settings: 4 + 2 × stage targets, a step of 1 + stage / 2
     * per frame, 1 + stage / 3 hits per target, 10 × stage points per kill, and the colour,
     * background and weapon.
     */
    int stage = 1;
    /**
     * Kept after game over so the score screen can send it; only resetGame clears it.
     */
    int points;

    /**
     * The two backgrounds are built on first use, one for odd stages and one for even stages, and
     * then kept; menuBuffer holds the menu backdrop with its title.
     */
    Image backImage1, backImage2, menuBuffer;
    Graphics menuGraphics;

    /**
     * mainSelection and pauseSelection index MENU and PAUSE_MENU for the highlight box; pauseTicks
     * only counts frames drawn while paused.
     */
    int mainSelection, pauseSelection, helpPage, pauseTicks;
    /**
     * The options cursor as a y offset: 10 puts the arrow on the music line and 30 on the vibrate
     * line, both drawn 14 pixels lower.
     */
    int optionsCursorY = 10;
    /**
     * The saved pair keeps the last choice stored with Save; the tests expect Back to return
     * musicOn and vibrateOn to it.
     */
    boolean musicOn = true, savedMusicOn = true, vibrateOn, savedVibrateOn;

    /**
     * Null until the first prepareStage, which builds a new one each stage; drawField skips it
     * while it is null.
     */
    Delta player;
    /**
     * Floors of the tower from the bottom (index 0) to the top (index 2); a null entry is a floor
     * that has fallen, and prepareStage rebuilds all three.
     */
    Slot[] turrets = new Slot[3];
    /**
     * The player starts at groundY - playerHeight = 98.
     */
    int groundY = 114, playerHeight = 16;

    /**
     * fortressHit marks the top standing floor as damaged in drawField until the next stage;
     * stageTextVisible shows the stage banner until the first target enters.
     */
    boolean fortressHit, stageTextVisible, fireArmed = true, specialArmed = true, fireHeld, specialHeld;
    int fireHoldTicks, specialHoldTicks;
    long lastFireMillis, lastSpecialMillis;

    /**
     * destroyedCount counts targets that left the field either way, shot down or reaching the
     * tower, and the stage is clear when it equals targetCount; a targetCount of 0 means no stage
     * is set up.
     */
    int destroyedCount, targetCount;
    Vector playerShots = new Vector();

    /** Special weapons' ammo used and allowed per stage */
    int ammo0Used, ammo1Used, ammo2Used, ammo3Used, ammo4Used;
    /**
     * Weapon n (1 to 5) pairs with ammoMax(n-1) and ammo(n-1)Used, as drawField's switch shows;
     * prepareStage zeroes the used counts each stage.
     */
    int ammoMax0 = 10, ammoMax1 = 8, ammoMax2 = 6, ammoMax3 = 15, ammoMax4 = 12;

    /** Offsets of the shots from the player */
    int smallShotWidth = 4, mediumShotWidth = 6, mediumShotHeight = 6, bigShotWidth = 8, maxHeight = 6;

    /** Targets on the field, the stage's template for them, and how many have come */
    Vector targets = new Vector();
    /**
     * Copied for every target that enters, so its state, 1 + stage / 3, is each target's count of
     * hits left: 1 on stages 1 and 2, 2 on stages 3 to 5.
     */
    Box targetTemplate;
    /**
     * Entry stops once this reaches targetCount.
     */
    int enteredCount;

    /** Frames counted on the loading screen and in the play */
    int ticks;

    Random random = new Random();
    /**
     * Null while no music plays, including after a failed start.
     */
    Player music;
    /**
     * Made by the first frame of the score screen and dropped by every menu frame, so each visit
     * to the score screen sends once.
     */
    ScoreSubmitter submitter;

    public ShooterCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Full screen, so getWidth and getHeight, which size the backgrounds and the menu
        // backdrop, cover the whole display.
        setFullScreenMode(true);
    }

    /**
     * Must be called before the canvas is shown, since keyPressed and paint both use gameThread
     * with no null check.
     */
    public void setGameThread(GameThread t) {
        gameThread = t;
    }

    protected void keyPressed(int keyCode) {
        gameThread.handleKey(keyCode);
    }

    /** Lives, stage and points as at the start; the stage is prepared afresh. */
    void resetGame() {
        // Zeroing targetCount makes the next play frame call prepareStage for stage 1, which gives
        // 6 targets.
        lives = 10;
        stage = 1;
        points = 0;
        targetCount = 0;
    }

    void startMusic() {
        // Does nothing while a player exists, so repeated calls never start a second tune.
        if (music == null) {
            try {
                music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
                // A loop count of -1 repeats the tune until the player is stopped or closed.
                music.setLoopCount(-1);
                music.start();
            } catch (Exception e) {
                // Any failure, such as a missing resource or no MIDI support, leaves music null,
                // and the game goes on without sound.
                music = null;
            }
        }
    }

    void stopMusic() {
        if (music != null) {
            // Closing frees the player, so the next startMusic builds a new one that plays from
            // the start.
            music.close();
            music = null;
        }
    }

    /** Sends the points from a thread of its own, as the score screen asks. */
    public void run() {
        // The request carries only score=N, for example score=70; paint shows the reply once
        // getResult returns it.
        submitter.sendScore("score=" + points);
    }

    /**
     * Each call draws one frame; several states also change the game here, so play only goes on
     * while frames are painted.
     */
    protected void paint(Graphics g) {
        switch (gameThread.state) {
            // The very first frame shows the loading screen, starts the music if it is on and
            // moves to the loading state.
            case -1:
                drawScreen(g, new String[] { "Loading" });
                if (musicOn) {
                    startMusic();
                }
                gameThread.state = GameThread.STATE_LOAD;
                break;
            case GameThread.STATE_LOAD:
                drawScreen(g, new String[] { "Loading" });
                // Loading lasts ten frames, counted in ticks, a counter that prepareStage later
                // resets for the play.
                if (++ticks >= 10) {
                    gameThread.state = GameThread.STATE_MENU;
                }
                break;
            case GameThread.STATE_MENU:
                // Clearing here means the next score screen creates a new submitter and sends the
                // points again.
                submitter = null;
                drawList(g, MENU, mainSelection);
                drawLabels(g, "Select", null);
                break;
            case GameThread.STATE_OPTIONS:
                drawScreen(g, null);
                g.setColor(0xFFFFFF);
                g.drawString("Music " + (musicOn ? "On" : "Off"), 20, 10 + 14, Graphics.TOP | Graphics.LEFT);
                g.drawString("Vibrate " + (vibrateOn ? "On" : "Off"), 20, 30 + 14, Graphics.TOP | Graphics.LEFT);
                g.drawString(">", 8, optionsCursorY + 14, Graphics.TOP | Graphics.LEFT);
                drawLabels(g, "Save", "Back");
                break;
            case GameThread.STATE_HELP:
                drawScreen(g, HELP[helpPage]);
                drawLabels(g, null, "Back");
                break;
            case GameThread.STATE_KEYS:
                drawScreen(g, KEYS);
                drawLabels(g, null, "Back");
                break;
            case GameThread.STATE_SUBMIT_SCORE:
                // Only the first frame starts the sending thread; later frames just poll, and they
                // show Sending... while the result is null.
                if (submitter == null) {
                    submitter = new ScoreSubmitter();
                    new Thread(this).start();
                }
                String result = submitter.getResult();
                drawScreen(g, new String[] { "Points " + points, result == null ? "Sending..." : result });
                drawLabels(g, null, "Back");
                break;
            case GameThread.STATE_PLAY:
                // A finished game leaves lives at 0, so choosing Play afterwards starts a new game
                // here.
                if (lives == 0) {
                    resetGame();
                }
                // Zero after resetGame, a lost fortress or a cleared stage; prepareStage sets it
                // to 4 + 2 × stage.
                if (targetCount == 0) {
                    prepareStage();
                }
                // The frame moves first and draws after, so the field shows this frame's result
                // even when playFrame has just changed the state.
                playFrame();
                drawField(g);
                break;
            case GameThread.STATE_PAUSE:
                pauseTicks++;
                drawField(g);
                g.setColor(0xFFFFFF);
                g.drawString("PAUSED", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                break;
            case GameThread.STATE_PAUSE_MENU:
                drawList(g, PAUSE_MENU, pauseSelection);
                drawLabels(g, "Select", "Back");
                break;
            case GameThread.STATE_PREPARE:
                // prepareStage leaves targetCount non-zero, so the following play frame does not
                // prepare the stage again.
                prepareStage();
                gameThread.state = GameThread.STATE_PLAY;
                drawField(g);
                break;
            case GameThread.STATE_STAGE_CLEAR:
                // playFrame has already moved stage on, so stage - 1 is the one just cleared.
                drawScreen(g, new String[] { "Stage " + (stage - 1) + " clear", "Points " + points, "Press a key" });
                break;
            case GameThread.STATE_FORTRESS_LOST:
                // Lives are kept; a retry replays the same stage with a rebuilt tower.
                drawScreen(g, new String[] { "Fortress lost", "Lives " + lives, "1 Retry  2 Menu" });
                break;
            case GameThread.STATE_GAME_OVER:
                drawScreen(g, new String[] { "Game over", "Points " + points, "Press a key" });
                break;
            default:
                break;
        }
        // Set after every state, unknown ones included, so GameThread's loop asks for the next
        // frame.
        repaintPending = true;
    }

    /** Three new turrets, the player on the ground and the stage's targets still to come. */
    void prepareStage() {
        // Floors stack up from the ground in steps of 18: with groundY at 114 they sit at y 96, 78
        // and 60.
        for (int i = 0; i < turrets.length; i++) {
            turrets[i] = new Slot();
            turrets[i].x = 108;
            turrets[i].y = groundY - (i + 1) * 18;
            turrets[i].type = (byte) i;
        }
        fortressHit = false;
        // Both values are cast to byte, so the player's position must stay within -128 to 127; 96
        // and 98 do.
        player = new Delta((byte) 96, (byte) (groundY - playerHeight));
        playerShots.removeAllElements();
        targets.removeAllElements();
        // The colour cycles with the stage, so stage 5 uses the first colour again.
        targetTemplate = new Box(-10, 0, 10, 8, TARGET_COLORS[(stage - 1) % TARGET_COLORS.length]);
        targetTemplate.state = 1 + stage / 3;
        enteredCount = 0;
        // With ticks at 0, the first target enters on the 20th frame.
        ticks = 0;
        destroyedCount = 0;
        // Stage 1 has 6 targets, stage 2 has 8.
        targetCount = 4 + 2 * stage;
        ammo0Used = 0;
        ammo1Used = 0;
        ammo2Used = 0;
        ammo3Used = 0;
        ammo4Used = 0;
        // The special weapon cycles through 1 to 5: stage 1 gets 4, stage 2 gets 5, stage 3 gets
        // 1.
        gameThread.weapon = (byte) ((stage + 2) % 5 + 1);
        fireArmed = true;
        specialArmed = true;
        stageTextVisible = true;
    }

    /** Moves targets and shots one frame, scores the hits and ends the stage when it is over. */
    void playFrame() {
        if (fireHeld) {
            fireHoldTicks++;
        }
        if (specialHeld) {
            specialHoldTicks++;
        }
        // One target enters every 20 frames until targetCount have entered; its y is groundY - 56
        // plus 0 to 48, so 58 to 106.
        if (++ticks % 20 == 0 && enteredCount < targetCount) {
            Box target = new Box(targetTemplate);
            target.y = groundY - 56 + random.nextInt(49);
            targets.addElement(target);
            enteredCount++;
            stageTextVisible = false;
        }

        // Walking backwards keeps removeElementAt from skipping the element after the one removed.
        for (int i = targets.size() - 1; i >= 0; i--) {
            Box target = (Box) targets.elementAt(i);
            // Step per frame: 1 pixel on stage 1, 2 on stages 2 and 3, 3 on stages 4 and 5.
            target.x += 1 + stage / 2;
            // 108 is where the floors start; a target there counts as gone, so the stage can still
            // end, but it costs a life and the top floor.
            if (target.x + target.width >= 108) {
                targets.removeElementAt(i);
                destroyedCount++;
                lives--;
                int fallen = topTurret();
                if (fallen >= 0) {
                    turrets[fallen] = null;
                }
                fortressHit = true;
                if (vibrateOn) {
                    Display.getDisplay(midlet).vibrate(200);
                }
                // The highest spot the player may hold on the shortened tower: with two floors
                // left it is 114 - 36 - 8 = 70, and a player above it is pushed down to it.
                int top = groundY - standingTurrets() * 18 - 8;
                if (player.dy < top) {
                    player.dy = (byte) top;
                }
            }
        }

        for (int i = playerShots.size() - 1; i >= 0; i--) {
            Shot shot = (Shot) playerShots.elementAt(i);
            shot.x -= 4 * shot.speed;
            // The test area runs from the new position back over the distance just moved, so a
            // fast shot cannot pass over a thin target between two frames; a zero width or height
            // counts as 1.
            Rect path = new Rect(shot.x, shot.y, Math.max(shot.width, 1) + 4 * shot.speed, Math.max(shot.height, 1));
            for (int j = 0; j < targets.size(); j++) {
                Box target = (Box) targets.elementAt(j);
                // The comparisons are strict, so rectangles that only touch at an edge do not
                // count as a hit.
                if (path.x < target.x + target.width && target.x < path.x + path.width
                        && path.y < target.y + target.height && target.y < path.y + path.height) {
                    // A shot is spent on the first target it hits and takes one from that target's
                    // state; at zero the target is gone and scores 10 × stage, for example 10 on
                    // stage 1.
                    playerShots.removeElementAt(i);
                    target.state--;
                    if (target.state <= 0) {
                        targets.removeElementAt(j);
                        destroyedCount++;
                        points += 10 * stage;
                    }
                    // Marks the shot as removed, so the off-screen check below skips it.
                    shot = null;
                    break;
                }
            }
            if (shot != null && shot.x + shot.width < 0) {
                playerShots.removeElementAt(i);
            }
        }

        // Losing the last life wins over a lost fortress, and a lost fortress over a cleared
        // stage, even when one frame brings all three.
        if (lives == 0) {
            gameThread.state = GameThread.STATE_GAME_OVER;
        } else if (standingTurrets() == 0) {
            // Zeroing targetCount makes the next play frame set up the same stage again.
            targetCount = 0;
            gameThread.state = GameThread.STATE_FORTRESS_LOST;
        } else if (destroyedCount == targetCount) {
            // The stage goes up before targetCount is zeroed, so the next prepareStage builds the
            // following stage.
            stage++;
            targetCount = 0;
            gameThread.state = GameThread.STATE_STAGE_CLEAR;
        }
    }

    int standingTurrets() {
        int standing = 0;
        for (int t = 0; t < turrets.length; t++) {
            if (turrets[t] != null) {
                standing++;
            }
        }
        return standing;
    }

    /** The index of the top standing turret, -1 when none stands. */
    int topTurret() {
        // Searches down from index 2, so it finds the highest floor still standing first.
        for (int t = turrets.length - 1; t >= 0; t--) {
            if (turrets[t] != null) {
                return t;
            }
        }
        return -1;
    }

    /** The background, the tower, the player, targets, shots and the HUD. */
    void drawField(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        if (stage % 2 == 1) {
            if (backImage1 == null) {
                backImage1 = makeBackground(0x80B0F0);
            }
            g.drawImage(backImage1, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            if (backImage2 == null) {
                backImage2 = makeBackground(0x304080);
            }
            g.drawImage(backImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < turrets.length; i++) {
            if (turrets[i] != null) {
                g.setColor(0x808080);
                // A 20 by 18 block for each floor, with a 19 by 17 outline because drawRect covers
                // one pixel more in each direction, and a dark 8 by 6 window.
                g.fillRect(turrets[i].x, turrets[i].y, 20, 18);
                g.setColor(0x404040);
                g.drawRect(turrets[i].x, turrets[i].y, 19, 17);
                g.fillRect(turrets[i].x + 6, turrets[i].y + 5, 8, 6);
            }
        }
        int top = topTurret();
        // Drawn only while a floor has fallen this stage and at least one still stands.
        if (fortressHit && top >= 0) {
            g.setColor(0x202020);
            g.fillTriangle(turrets[top].x, turrets[top].y, turrets[top].x + 12, turrets[top].y, turrets[top].x, turrets[top].y + 10);
        }

        if (player != null) {
            g.setColor(0x2040C0);
            g.fillRect(player.dx, player.dy, 10, playerHeight);
            g.setColor(0xF0C090);
            g.fillRect(player.dx + 2, player.dy, 6, 5);
            // The yellow mark beside the player shows for a single frame each time dirty is set,
            // since it is cleared once drawn.
            if (player.dirty) {
                g.setColor(0xFFFF00);
                g.fillRect(player.dx - 4, player.dy + 7, 4, 4);
                player.dirty = false;
            }
        }

        for (int i = 0; i < targets.size(); i++) {
            Box target = (Box) targets.elementAt(i);
            g.setColor(target.color);
            g.fillRect(target.x, target.y, target.width, target.height);
        }

        for (int i = 0; i < playerShots.size(); i++) {
            Shot shot = (Shot) playerShots.elementAt(i);
            // shot.kind indexes SHOT_COLORS, so it must stay between 0 and 5.
            g.setColor(SHOT_COLORS[shot.kind]);
            g.fillRect(shot.x, shot.y, Math.max(shot.width, 1), Math.max(shot.height, 1));
        }

        // Weapon 0, or any number outside 1 to 5, shows 0 ammo; weapon 4 at a stage's start shows
        // 15.
        int ammoLeft = 0;
        switch (gameThread.weapon) {
            case 1: ammoLeft = ammoMax0 - ammo0Used; break;
            case 2: ammoLeft = ammoMax1 - ammo1Used; break;
            case 3: ammoLeft = ammoMax2 - ammo2Used; break;
            case 4: ammoLeft = ammoMax3 - ammo3Used; break;
            case 5: ammoLeft = ammoMax4 - ammo4Used; break;
            default: break;
        }
        g.setColor(0x000000);
        // For example L10 S1 0 at the start of a game, with the weapon and its ammo at the top
        // right.
        g.drawString("L" + lives + " S" + stage + " " + points, 1, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString("W" + gameThread.weapon + ":" + ammoLeft, w - 1, 0, Graphics.TOP | Graphics.RIGHT);
        if (stageTextVisible) {
            g.drawString("STAGE " + stage, w / 2, h / 2 - 20, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Sky above groundY and ground below, over the whole screen. */
    Image makeBackground(int skyColor) {
        Image image = Image.createImage(getWidth(), getHeight());
        Graphics bg = image.getGraphics();
        bg.setColor(skyColor);
        bg.fillRect(0, 0, getWidth(), groundY);
        bg.setColor(0x607030);
        bg.fillRect(0, groundY, getWidth(), getHeight() - groundY);
        return image;
    }

    /** The menu backdrop, drawn once into menuBuffer, then lines of text below the title. */
    void drawScreen(Graphics g, String[] lines) {
        // The backdrop and title are drawn into menuBuffer once and copied on every later call.
        if (menuBuffer == null) {
            menuBuffer = Image.createImage(getWidth(), getHeight());
            menuGraphics = menuBuffer.getGraphics();
            menuGraphics.setColor(0x102040);
            menuGraphics.fillRect(0, 0, getWidth(), getHeight());
            menuGraphics.setColor(0xFFD000);
            menuGraphics.drawString("SHOOTER", getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawImage(menuBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        // Lines start at y 18, below the title, one font height apart; null lines draw only the
        // backdrop.
        int step = g.getFont().getHeight();
        for (int i = 0; lines != null && i < lines.length; i++) {
            g.drawString(lines[i], getWidth() / 2, 18 + i * step, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** A menu with the entry at selection highlighted. */
    void drawList(Graphics g, String[] entries, int selection) {
        // drawScreen lays out the entries at 18 + i × step, the same spacing as here, so the box
        // frames the selected entry.
        drawScreen(g, entries);
        int step = g.getFont().getHeight();
        g.setColor(0xFFD000);
        // Width getWidth() - 9 and height step - 1 because drawRect covers one pixel beyond each
        // size.
        g.drawRect(4, 18 + selection * step, getWidth() - 9, step - 1);
    }

    /** The soft-key labels at the bottom corners. */
    void drawLabels(Graphics g, String left, String right) {
        g.setColor(0xFFFFFF);
        if (left != null) {
            g.drawString(left, 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            g.drawString(right, getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
