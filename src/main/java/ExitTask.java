/*
 * Timer task whose run asks the stored MIDlet to end through notifyDestroyed.
 */
import java.util.TimerTask;

import javax.microedition.midlet.MIDlet;

class ExitTask extends TimerTask
{
    public ExitTask( MIDlet m )
    {
        midlet = m;
    }

    public void run()
    {
        midlet.notifyDestroyed();
    }

    MIDlet midlet;
}
