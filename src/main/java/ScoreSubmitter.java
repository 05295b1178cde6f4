/*
 * Sends a score over HTTP and keeps the reply text. The constructor picks the base address,
 * sendScore appends the score, opens the connection, reads the whole body into result, and
 * getResult returns it. Before any send getResult returns null, and any failure leaves result as
 * "ERROR!".
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreSubmitter
{
    String result = null;
    
    /**
     * The system property score.url, when set, takes the place of the fixed address.
     */
    public ScoreSubmitter()
    {
        String url = System.getProperty( "score.url" );
        if ( url != null ) {
            baseUrl = url;
        }
    }

    public void sendScore( String score )
    {
        // The score is appended as given, so it must already be in query-string form.
        String url = baseUrl + score;
        HttpConnection c = null;
        DataInputStream is = null;
        StringBuffer b = new StringBuffer();

        try {
            c = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
            is = new DataInputStream(c.openDataInputStream());
            int ch;
            long len = c.getLength();
            
            // When the length is unknown (-1), the body is read to the end of the stream.
            if (len != -1) {
                // Each byte becomes one char, so the body is read as single-byte text.
                for (int i = 0; i < len; i++) {
                    if ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    } else {
                        while ((ch = is.read()) != -1) {
                            b.append((char) ch);
                        }
                    }
                }
            } else {
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
            }
            is.close();
        } catch (Exception e) {
            // Replaces any partly read reply.
            b = new StringBuffer( "ERROR!" );
        } finally {
            try {
                if (c != null) {
                        c.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        // Runs after the finally block, so result is set on success and on failure alike.
        result = b.toString();
    }
    
    public String getResult()
    {
        return result;
    }

    String baseUrl = "http://www.scores.example/gamescore/addscore.asp?";
}
