// Stand-in for Vitamio: playback is handed on to the platform's android.media.MediaPlayer, which needs no
// native libraries to be unpacked, so the player is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
