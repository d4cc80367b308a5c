/*
 * Plays a list of catalog audio entries in a bound service and reports progress to listeners by
 * broadcast. A client binds, passes its context through MyBinder.getMusicService, then hands over
 * a list and start index with setPlayList. startPlay picks a local downloaded file when one
 * exists, otherwise the entry's resource URL, and prepares the player asynchronously. When
 * preparation finishes, playback starts, the duration is broadcast once and the position is
 * broadcast every second. The shared state is player, mList and curPage, and every track change
 * resets the player before startPlay so that a new data source can be set.
 */
package com.renvavel.fzsw.activity.radio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {

    /**
     * 使用MediaPlayer播放资源
     */
    private MediaPlayer player;
    /**
     * Only one timer runs at a time: onPrepared cancels the previous one before scheduling a new
     * one, and onDestroy cancels the last one.
     */
    private Timer timer;

    /**
     * 播放列表
     */
    private List<CataLogBean> mList = new ArrayList<>();
    /**
     * Set only through MyBinder.getMusicService, and used for the download lookup, setDataSource
     * and toasts, so that binder call has to come before setPlayList.
     */
    private Context mContext;
    private String iconUrl;
    private String mId;

    /**
     * Action of every broadcast sent here; each intent carries exactly one extra, keyed by one of
     * the constants below.
     */
    public static final String MFILTER = "broadcast.intent.action.text";
    public static final String CURTIME = "curtime";
    public static final String TOTALTIME = "totaltime";
    public static final String STOP = "stop";
    public static final String NAME = "name";
    public static final String ICONURL = "iconUrl";
    public static final String ParentId = "parentId";
    /**
     * Index into mList of the current track; startPlay calls mList.get(curPage), so it must stay
     * within 0..size-1.
     */
    public int curPage;

    /**
     * Position in milliseconds, or 0 when there is no player.
     */
    public int getMusicCurTime(){
        int curTime=0;
        if(player != null){
            curTime=player.getCurrentPosition();
        }
        return curTime;
    }

    /**
     * 当外部组件绑定到service时，会调用该生命周期方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * 为了本地音乐播放使用,需要继承Binder
     */
    public class MyBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public MusicService getMusicService(Context context, List<CataLogBean> mList) {
            // Stores the caller's context for the service's later toasts, file lookups and data
            // source calls.
            mContext = context;

            return MusicService.this;
        }

        public MediaPlayer getPlayer(){
            return player;
        }

        /**
         * p is a percentage from 0 to 100; for example, p = 25 with a duration of 200000 ms seeks
         * to 50000 ms.
         */
        public void seekTo(double p) {
            if(player!=null){
                int duration=player.getDuration();
                int progress= (int) ((p/100)*duration);
                player.seekTo(progress);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        player = new MediaPlayer();

        if (mList != null && mList.size() != 0) {
            startPlay();
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // reset returns the player to the idle state, which setDataSource in startPlay
                // requires.
                mp.reset();
                // Wraps at the end: with 3 entries and curPage 2 the result is (2 + 1) % 3 = 0, so
                // the first entry plays again; otherwise the index just advances.
                curPage = curPage == mList.size() - 1 ? (curPage + 1) % mList.size() : ++curPage;
                startPlay();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Frees the native player, so the player must not be used after this point.
        player.release();
    }

    public void setPlayList(List<CataLogBean> playList, int pos){
        // The list is kept by reference, so later changes the caller makes to it are seen here; an
        // empty list leaves the current playback untouched.
        mList = playList;
        if (mList.size() != 0) {
            curPage = pos;
            player.reset();
            startPlay();
        }
    }

    public List<CataLogBean> getPlayList(){
        return mList;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl=iconUrl;
    }

    public void setRadioId(String mId){
        this.mId=mId;
    }

    /**
     * listview中的下一首
     */
    public void playNext() {
        // Unlike automatic completion, manual skipping stops at the last entry and only shows a
        // toast through mContext.
        if (curPage != mList.size() - 1) {
            curPage++;
            player.reset();
            startPlay();
        } else {
            Toast.makeText(mContext, "已为最后一个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * listview中的上一首
     */
    public void playPre() {
        // Stops at index 0 and shows a toast instead of wrapping.
        if (curPage != 0) {
            curPage--;
            player.reset();
            startPlay();
        } else {
            Toast.makeText(mContext, "已为第一个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停按钮的点击事件
     */
    public void pause() {
        //准备中的曲目还不能暂停
        if (player.isPlaying()) {
            player.pause();
        }
        // STOP is broadcast even when nothing was playing, for example while a track is still
        // preparing.
        mSendBroadCast(STOP, "stop");
    }

    /**
     * Same pause, but receivers are not notified.
     */
    public void pauseWithoutBroadcast() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void reStart(){
        // Resumes from the paused position; the player has to be prepared already.
        player.start();
    }

    /**
     * Precondition: the player is idle (new or just reset) and curPage indexes mList.
     */
    public void startPlay() {
        String path = null;
        try {
            // A downloaded copy lives at the stored video folder path plus "radio.mp3"; any
            // exception during the lookup falls back to the remote URL.
            boolean isExist = CourseDownDataManager.getExist(mContext, mList.get(curPage).getResourceId());
            if (isExist){
                CataLogBean serializableCourseBeanDB = CourseDownDataManager.getCourseBean(mContext, mList.get(curPage).getResourceId());
                path = serializableCourseBeanDB.getVideoPath() + "radio.mp3";
            } else {
                path = mList.get(curPage).getResourceUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = mList.get(curPage).getResourceUrl();
        }
        // These three broadcasts go out before preparation, so receivers get the title even if the
        // source later fails.
        mSendBroadCast(NAME, mList.get(curPage).getResourceName());
        mSendBroadCast(ICONURL,iconUrl);
        mSendBroadCast(ParentId,mId);
        try {
            player.setDataSource(mContext, Uri.parse(path));
            //准备好后再播放，不阻塞主线程；出错时停在这里，不当作播完跳到下一个
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    player.getDuration();
                    mSendBroadCast(TOTALTIME, player.getDuration());

                    //当前时间 每隔一秒发送，只留一个计时器
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // Runs on the timer's own thread, with no initial delay and a period of 1000
                    // ms.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mSendBroadCast(CURTIME, player.getCurrentPosition());
                        }
                    },0,1000);
                }
            });
            // Returns at once; start happens later in onPrepared.
            player.prepareAsync();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送String广播
     */
    private void mSendBroadCast(String name,String text) {
        // The String overload is used for the name, icon URL, parent id and stop signals.
        Intent mIntent = new Intent(MFILTER);
        mIntent.putExtra(name, text);
        sendBroadcast(mIntent);
    }

    /**
     * 发送int广播
     */
    private void mSendBroadCast(String name,int i) {
        // The int overload is used for the millisecond values of the current and total time.
        Intent mIntent = new Intent(MFILTER);
        mIntent.putExtra(name, i);
        sendBroadcast(mIntent);
    }

    /**
     * 递归遍历目录下的文件
     */
    public void fillMusicList(File mFile) {
        File[] sources = mFile.listFiles();
        for (File file : sources) {
            if (file.isDirectory()) {
                fillMusicList(file);
            } else {
                String fileName = file.getName();
                if (!fileName.endsWith(".mp3") && fileName.endsWith(".acc")) {
                }
            }
        }
    }

}
