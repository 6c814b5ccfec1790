/*
 * Finds a bundled alert sound on the class path and plays it once through the player the factory
 * shares for that file.
 */
package biz.misara.util;

import java.net.URL;

import com.misara.logging.Trace;

/**
 * The toolkit's own alert sounds, played once on request.
 */
public class AlarmSoundPlayer
{
    public enum SOUND_TYPE
    {
        NOTIFICATION("/biz/misara/sounds/Notification.wav");

        final String resource;

        SOUND_TYPE(String resource)
        {
            this.resource = resource;
        }
    }

    public static void playOnce(SOUND_TYPE type)
    {
        URL location = AlarmSoundPlayer.class.getResource(type.resource);
        if (location == null)
        {
            Trace.err("AlarmSoundPlayer", "no sound resource " + type.resource);
            return;
        }
        // Because the same player is reused, a request made while the sound still plays restarts
        // it from the beginning.
        SoundPlayerFactory.getInstance(location).playOnce();
    }
}
