/**
 * Holds position, size, colour and a state value. The copy constructor copies all six fields,
 * while the five-argument constructor leaves state at zero.
 */
public class Box 
{
    public Box(int x1, int y1, int w, int h, int col)
    {
        x = x1;
        y = y1;
        width = w;
        height = h;
	color = col;
    }

    public Box(Box a)
    {
        x = a.x;
        y = a.y;
        width = a.width;
        height = a.height;
	color = a.color;
	state = a.state;
    }

    public Box()
    {
    }

    public int x,y;
    public int width, height;
    public int color;
    public int state;
}
