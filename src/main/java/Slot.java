/**
 * Plain record of an x, y position and a byte type.
 */
public class Slot
{
    public int x;
    public int y;
    public byte type;
}
