/**
 * Projectile record with position, size, kind, speed and frame count. The copy constructor
 * duplicates all seven fields, so a reused template can be queued as independent entries.
 */
public class Shot
{
    public Shot() 
    {
    }

    public Shot( int x1, int y1, int w, int h, int sp, int type, int num ) 
    {
        x = x1;
        y = y1;
        width = w;
        height = h;
        speed = sp;
	frames = num;
        kind = type;
    }

    public Shot( Shot s ) 
    {
        x = s.x;
        y = s.y;
        width = s.width;
        height = s.height;
        speed = s.speed;
        kind = s.kind;
        frames = s.frames;
    }

    public int x;
    public int y;
    public int width;
    public int height;
    public int kind;
    public int speed;
    public int frames = 0;
}
