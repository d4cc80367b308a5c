// Stand-in for Vitamio's VideoView: a SurfaceView that plays through the platform's android.media.MediaPlayer,
// with Vitamio's listener types and the members this app's Vitamio build had (getMediaPlayer, start1, the
// error callback, buffer size). A newly set video starts by itself once prepared.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import io.vov.vitamio.MediaPlayer;

/**
 * Unlike Vitamio's VideoView, which measures itself to the video's aspect ratio, this stub keeps
 * SurfaceView's own measuring, so the picture is stretched to the view's bounds.
 */
public class VideoView extends SurfaceView {

    private String mPath;
    private android.media.MediaPlayer mPlayer;
    private MediaPlayer mMediaPlayer;
    private boolean mError;
    private int mBufferPercentage;
    private long mSeekWhenPrepared;
    private boolean mPausedBeforePrepared;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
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
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Vitamio releases its player when the surface is destroyed. This stub only
                // detaches the display, so the player keeps its state, and sound goes on if it was
                // playing.
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setVideoPath(String path) {
        mPath = path;
        mSeekWhenPrepared = 0;
        mPausedBeforePrepared = false;
        openVideo();
    }

    private void openVideo() {
        release();
        mError = false;
        mBufferPercentage = 0;
        final android.media.MediaPlayer player = new android.media.MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mMediaPlayer = new MediaPlayer(mp);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
                if (mPlayer != mp) {
                    return;
                }
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo((int) mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (!mPausedBeforePrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(wrap(mp));
                }
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
                }
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(wrap(mp), what, extra);
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return failed(wrap(mp), what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(mPath));
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            failed(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean failed(MediaPlayer mp, int what, int extra) {
        mError = true;
        if (mErrorCallback != null) {
            mErrorCallback.error(mp, what, extra);
        }
        return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        return mMediaPlayer != null && mp == mPlayer ? mMediaPlayer : new MediaPlayer(mp);
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mMediaPlayer = null;
    }

    private boolean isPrepared() {
        return mMediaPlayer != null && !mError;
    }

    public void start() {
        if (isPrepared()) {
            mPlayer.start();
        }
        mPausedBeforePrepared = false;
    }

    public void pause() {
        if (isPrepared()) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        } else {
            mPausedBeforePrepared = true;
        }
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        release();
    }

    public boolean isPlaying() {
        return isPrepared() && mPlayer.isPlaying();
    }

    /** A seek before the video is prepared is applied once it is. */
    public void seekTo(long msec) {
        if (isPrepared()) {
            mPlayer.seekTo((int) msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPrepared() ? mPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return isPrepared() ? mBufferPercentage : 0;
    }

    /** Reload: reopens the current video if it failed or was stopped, else plays it; false without a video. */
    public boolean start1() {
        if (mPath == null) {
            return false;
        }
        if (!isPrepared()) {
            mPausedBeforePrepared = false;
            openVideo();
        } else {
            start();
        }
        return true;
    }

    /** The player of the prepared video; null before it is prepared and after stopPlayback. */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Bytes the player may buffer ahead; the platform player chooses its own. */
    public void setBufferSize(int bufferSize) {
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        mErrorCallback = errorCallback;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public interface ErrorCallback {

        void error(MediaPlayer mp, int framework_err, int impl_err);
    }
}
