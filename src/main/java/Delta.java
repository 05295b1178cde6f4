/**
 * Holds a pair of byte coordinates, dx and dy, with a dirty flag.
 */
public class Delta
{
    public Delta( byte dx, byte dy )
    {
        this.dx = dx;
        this.dy = dy;
    }

    public byte dx, dy;
    public boolean dirty = false;
}
