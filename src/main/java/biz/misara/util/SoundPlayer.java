/*
 * Opens a Java Sound Clip for its file on first play and keeps it, so later plays reuse the loaded
 * audio. Until a clip opens, every play tries again and logs the failure again.
 */
package biz.misara.util;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import com.misara.logging.Trace;

/**
 * Plays one sound file once or in a loop. Where the machine has no audio device the failure is
 * logged and the program goes on silent.
 */
public class SoundPlayer
{
    private final URL gLocation;
    /**
     * Null until an open succeeds; only clip() assigns it.
     */
    private Clip gClip;

    public SoundPlayer(URL location)
    {
        gLocation = location;
    }

    private synchronized Clip clip()
    {
        if (gClip == null)
        {
            try
            {
                Clip c = AudioSystem.getClip();
                c.open(AudioSystem.getAudioInputStream(gLocation));
                gClip = c;
            }
            catch (Exception | LinkageError ex)
            {
                Trace.err("SoundPlayer", "cannot play " + gLocation + ": " + ex);
            }
        }
        return gClip;
    }

    public void playOnce()
    {
        Clip c = clip();
        if (c != null)
        {
            // Stopping and rewinding first makes a repeated call restart the sound from its
            // beginning while it still plays.
            c.stop();
            c.setFramePosition(0);
            c.start();
        }
    }

    public void playInLoop()
    {
        Clip c = clip();
        if (c != null)
        {
            c.setFramePosition(0);
            c.loop(Clip.LOOP_CONTINUOUSLY);
        }
    }

    public void stopPlay()
    {
        // Reads the field directly, so stopping never opens a clip.
        Clip c = gClip;
        if (c != null)
        {
            c.stop();
        }
    }
}
