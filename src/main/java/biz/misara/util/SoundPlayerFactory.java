/*
 * Caches one SoundPlayer per sound file for the life of the program, so every caller of a file
 * drives the same Clip and one caller's stopPlay stops another's sound.
 */
package biz.misara.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One SoundPlayer per sound file, shared by every bean that plays it.
 */
public class SoundPlayerFactory
{
    private static final Map<String, SoundPlayer> gPlayers = new HashMap<String, SoundPlayer>();

    public static synchronized SoundPlayer getInstance(URL location)
    {
        // Keyed by the URL's text, so two URL objects with the same text share a player.
        SoundPlayer player = gPlayers.get(location.toString());
        if (player == null)
        {
            player = new SoundPlayer(location);
            gPlayers.put(location.toString(), player);
        }
        return player;
    }
}
