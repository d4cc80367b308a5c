// Stand-in for Vitamio: its player, a wrapper around the platform's android.media.MediaPlayer (handed out by
// the stand-in VideoView), with Vitamio's listener types and info codes.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Download speed report (extra = kb/s); the platform player never sends it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    private final android.media.MediaPlayer mPlayer;

    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    /** Plays at the given rate (1.0 = normal); needs Android 6.0, ignored below it. */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("Vitamio", "playback speed needs API 23");
            return;
        }
        try {
            boolean playing = mPlayer.isPlaying();
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            // Changing the rate starts a paused player; keep it paused.
            if (!playing && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w("Vitamio", "setPlaybackSpeed " + speed + " failed: " + e);
        }
    }

    public interface OnPreparedListener {

        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {

        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {

        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener {

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {

        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
