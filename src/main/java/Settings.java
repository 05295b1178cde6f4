/**
 * Plain holder for game settings and progress: lives, coins, stage, sound and vibration flags,
 * night mode, start time, and pause, dirty and new-game flags. The ten-argument constructor and
 * the copy constructor set the same ten fields. Neither sets bonus or timeLeft, so those start at
 * zero, and musicOn defaults to true.
 */
public class Settings
{
    public Settings()
    {
    }

    public Settings( int l, int c, boolean music, boolean vibe, int stage, long startTime, boolean paused, boolean dirty, int nightMode, boolean newGame )
    {
        this.lives = l;
        this.coins = c;
        this.musicOn = music;
        this.vibrate = vibe;
        this.stage = stage;
	this.startTime = startTime;
	this.paused = paused;
	this.dirty = dirty;
	this.nightMode = nightMode;
	this.newGame = newGame;
    }

    public Settings( Settings a )
    {
        lives = a.lives;
	coins = a.coins;
	musicOn = a.musicOn;
	vibrate = a.vibrate;
	stage = a.stage;
	startTime = a.startTime;
	paused = a.paused;
	dirty = a.dirty;
	nightMode = a.nightMode;
	newGame = a.newGame;
    }

    public int lives;
    public int coins;
    public int bonus;
    public int nightMode;
    public int timeLeft;
    public int stage;
    public boolean musicOn = true;
    public boolean vibrate = false;
    public long startTime;
    public boolean paused = false;
    boolean dirty = false;
    boolean newGame = false;
}
