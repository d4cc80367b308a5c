// Stand-in for Vitamio's VideoView: hands playback on to android.widget.VideoView, adapting Vitamio's
// listener types, and adds the members this app's Vitamio build had (getMediaPlayer, start1, error callback,
// buffer size). A newly set video starts by itself once prepared.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private Uri mUri;
    private android.media.MediaPlayer mPlayer;
    private MediaPlayer mMediaPlayer;
    private boolean mError;
    private int mBufferPercentage;
    private int mBufferSize;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private ErrorCallback mErrorCallback;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mError = false;
                mPlayer = mp;
                mMediaPlayer = new MediaPlayer(mp);
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        mBufferPercentage = percent;
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
                        }
                    }
                });
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                mError = true;
                MediaPlayer player = wrap(mp);
                if (mErrorCallback != null) {
                    mErrorCallback.error(player, what, extra);
                }
                // false lets the platform view show its "can't play" dialog.
                return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
            }
        });
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (mp == mPlayer && mMediaPlayer != null) {
            return mMediaPlayer;
        }
        return new MediaPlayer(mp);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mPlayer = null;
        mMediaPlayer = null;
        mError = false;
        mBufferPercentage = 0;
        super.setVideoURI(uri, headers);
        start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPlayer = null;
        mMediaPlayer = null;
        mBufferPercentage = 0;
    }

    public void seekTo(long msec) {
        super.seekTo((int) Math.min(msec, Integer.MAX_VALUE));
    }

    /** Reload: reopens the current video if it failed or was stopped, and plays it; false without a video. */
    public boolean start1() {
        if (mUri == null) {
            return false;
        }
        if (mError || mPlayer == null) {
            setVideoURI(mUri, null);
        } else {
            start();
        }
        return true;
    }

    /** The player of the prepared video; null before it is prepared and after stopPlayback. */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public int getBufferPercentage() {
        return mPlayer != null ? mBufferPercentage : 0;
    }

    /** Bytes the player may buffer ahead; the platform player chooses its own, so this is only kept. */
    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        mErrorCallback = errorCallback;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(wrap(mp), what, extra);
            }
        });
    }

    public interface ErrorCallback {

        void error(MediaPlayer mp, int framework_err, int impl_err);
    }
}
