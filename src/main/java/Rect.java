/**
 * A rectangle.
 *
 */

public class Rect
{
    /** Creates new Rect. */
    public Rect(int x1, int y1, int w, int h)
    {
        x = x1;
        y = y1;
        width = w;
        height = h;
    }

    /**
     * Copies all four fields, so changing the copy leaves the original unchanged.
     */
    public Rect(Rect a)
    {
        x = a.x;
        y = a.y;
        width = a.width;
        height = a.height;
    }

    /** Position and size of this rectangle. */
    public int x;
    public int y;
    public int width;
    public int height;
}
