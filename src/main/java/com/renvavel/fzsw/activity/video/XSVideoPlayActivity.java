/*
 * Plays entries of a book's media directory in a Vitamio VideoView, either streamed or from a
 * local download. onCreate reads parentId and an optional courseBean from the intent and posts a
 * reader entry. With a network connection it fetches the directory and plays its first entry
 * through selectVideo and play; without one it plays the passed-in downloaded bean. A
 * self-reposting runnable ticks once a second through mHandler to refresh the time label and seek
 * bar, while touch shows the overlay controls and disHandler hides them after release. The shared
 * flags isPlay, isLocal and loadLocal and the pause and skip positions tie lifecycle callbacks,
 * player callbacks, clicks and orientation switching together.
 */
package com.renvavel.fzsw.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.fragment.VideoDetailFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.XSVideoContentFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.views.CustomViewPager;
import com.renvavel.middleware.util.LoadingDialog;
import com.wxx.autollayoutibrary.autolayout.utils.ScreenUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the Vitamio player's prepared, completion, buffering, info,
 * error and error-callback events, as wired in initView. The seek-complete, size-changed and
 * SurfaceHolder methods are empty.
 */
public class XSVideoPlayActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, VideoView.ErrorCallback {
    private Context mContext;
    /**
     * Set in onDestroy. upDateSeekBar checks it before reposting itself, so the once-a-second tick
     * stops after destruction.
     */
    private boolean isFinish;
    private VideoView mVideoView;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoViewLayout;
    private FrameLayout videoTitleFrameLayout; //播放器标题
    private LinearLayout videoBottomLayout; //播放器底部栏
    private TextView videoEndTimeTv; //播放结束的时间
    private TextView videoCurrentTimeTv; //当前的进度
    private SeekBar videoSeekBar; //进度条
    private ImageView videoPlayOrPauseImg; //控制播放和暂停
    private ImageView videoPlayImg; //播放和暂停按钮
    private ImageView videoBackImg; //返回
    private ImageView videoScreenImg; //全屏幕
    /**
     * Loading indicator shown while a path is opened or the player buffers. It contains
     * videoBuffTv, which shows the buffer percentage.
     */
    private View videoSBar;
    private TextView videoBuffTv;
    private TextView videoSpeedTv;
    private TextView setSpeedTv; //变速
    /**
     * Wall-clock "hh:mm" taken at init. It fills the current-time label only until the first tick
     * overwrites it with the playback position.
     */
    private String timeString;
    private LinearLayout reloadLayout;

    private TabLayout tabVideo;
    private CustomViewPager vpVideoContent;
    /**
     * Book id from the intent. It is used for the reader-list call, the directory request and both
     * fragments' arguments.
     */
    private String parentId;
    /**
     * Downloaded entry passed as the "courseBean" extra. It is played only when the online path in
     * onCreate is not taken.
     */
    private CataLogBean downCourseBean;
    private final int MAX_VIDEO_SEEK = 1000;
    private upDateSeekBar update;
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<>();
    /**
     * Read from preferences under "skipPosition" with a default of 0. play seeks to it after
     * setting a path whenever it is positive.
     */
    private int skipPosition; //从上次退出的时间点跳跃
    /**
     * Index of the last entry whose play left isPlay set. Starting at -1 means the first selection
     * of index 0 differs from it and plays.
     */
    private int oldPosition = -1;
    /**
     * True when the current entry was found among downloads, so play opens the file without the
     * network check.
     */
    private boolean loadLocal = false;
    private boolean isExist = false;
    /**
     * Set by any "type" extra or by the offline fallback. Like loadLocal, it makes play skip the
     * Wi-Fi/4G check.
     */
    private boolean isLocal = false;
    private Activity mActivity;
    /**
     * Mirrors the orientation last requested. While it is true, back and the back image return to
     * portrait instead of leaving.
     */
    private boolean mIsLand = false;
    /**
     * Playback state as this class sees it. play, the play buttons, buffering info, seek-bar
     * touches and completion all write it, and onResume and disHandler read it.
     */
    private boolean isPlay = false;
    private long startTime;
    private long pauseSize;
    private String userId;
    private boolean isChange = false;

    /**
     * Passes only parentId, so playback depends on the online path. Offline, downCourseBean is
     * null and onCreate plays nothing.
     */
    public static void start(Context c, String id) {
        Intent intent = new Intent(c, XSVideoPlayActivity.class);
        intent.putExtra("parentId", id);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        Vitamio.isInitialized(mContext);
        mActivity = this;
        parentId = getIntent().getStringExtra("parentId");
        userId = new VipUserCache(this).getUserId();
        // The reader entry is posted only when both the cached user id and parentId are non-empty.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId)) {
            addReadList(userId, parentId);
        }
        downCourseBean = (CataLogBean) getIntent().getSerializableExtra("courseBean");
        // Only the presence of the "type" extra is checked, not its value.
        if (getIntent().hasExtra("type")) {
            isLocal = true;
        }

        // setContentView runs initView, which must come first because getonCreate and the playback
        // paths use the views it binds.
        setContentView(R.layout.activity_xs_video_play_layout);
        getonCreate();
        // The online path needs a non-empty parentId and an HTTP connection. Otherwise it falls
        // back to the downloaded bean, and if there is none nothing is selected.
        boolean isNet = NetUtils.isHttpConnected(this);
        if (!com.renvavel.fzsw.util.StringUtils.isEmpty(parentId) && isNet) {
            initPlayer();
        } else if (downCourseBean != null) {
            isLocal = true;
            courseBeanList.clear();
            courseBeanList.add(downCourseBean);
            // The offline path reads the same stored skip position that initPlayer reads.
            skipPosition = PreferencesUtil.getSkipPosition(mContext, "skipPosition", 0);
            if (courseBeanList.size() > 0 && null != courseBeanList.get(0))
                selectVideo(courseBeanList.get(0), 0);
        }
    }

    /**
     * Fire-and-forget GET that records the book on the user's reader list. Errors are ignored and
     * the response is only logged. Being static, the callback holds no activity reference.
     */
    private static void addReadList(String userId, String goodsId) {
        String reqURL = String.format("http://203.0.113.7:8080/api/listFont/addBookReader?userId=%s&bookId=%s", userId,
                goodsId);
        OkHttpUtils.get().url(reqURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                io.vov.vitamio.utils.Log.i("info", "AddReadListURL=" + response);
            }
        });
    }

    @Override
    protected void onResume() {
        // Seeks back to the position saved in onPause. It resumes only if isPlay is still set,
        // which onPause leaves untouched. On the offline path, play has already set isPlay during
        // onCreate, so the first onResume also calls start.
        super.onResume();
        startTime = System.currentTimeMillis();
        if (!isChange) isChange = false;
        videoSBar.setVisibility(View.VISIBLE);
        if (pausePosition > 0) {
            mVideoView.seekTo(pausePosition);
        }
        if (isPlay) mVideoView.start();
    }

    @Override
    protected void onPause() {
        // Saves the current position so onResume can seek back to it.
        super.onPause();
        if (!isChange) isChange = false;
        if (mVideoView != null) {
            mVideoView.pause();
            pausePosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinish stops the tick loop at its next run. Nulling mVideoView makes mHandler skip any
        // message still queued.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        isPlay = false;
        isFinish = true;
        System.gc();
    }

    private void initPlayer() {
        // Requests the first page of the directory (start 0, up to 20 entries) for parentId. The
        // loading dialog opens in onBefore and closes on both error and response.
        skipPosition = PreferencesUtil.getSkipPosition(mContext, "skipPosition", 0);
        String reqURL = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", parentId, "0");
        OkHttpUtils.get().url(reqURL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                if (!com.renvavel.fzsw.util.StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only code 200 replaces the list. The list is cleared even if "data" is
                        // missing, and then nothing is selected.
                        if (obj.optInt("code") == 200) {
                            courseBeanList.clear();
                            JSONArray jsonArray = obj.optJSONArray("data");
                            if (jsonArray != null) {
                                // fastjson maps each element of "data" onto a CataLogBean. An
                                // empty array leaves courseBeanList empty.
                                List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                                if (list != null && list.size() > 0) {
                                    courseBeanList.addAll(list);
                                }
                            }
                            if (courseBeanList.size() > 0 && null != courseBeanList.get(0))
                                selectVideo(courseBeanList.get(0), 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void initView() {
        TextView tv_setPhoneNet = (TextView) findViewById(R.id.tv_setPhoneNet);
        tv_setPhoneNet.setOnClickListener(this);
        videoViewLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
        llp.width = screenWidth;
        // Portrait height is the design value 460 scaled by ScreenUtils. onConfigurationChanged
        // restores the same value when it returns to portrait.
        llp.height = ScreenUtils.getDesignHeightSize(460);
        videoViewLayout.setLayoutParams(llp);


        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setErrorCallback(this);

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);

        videoFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        videoTitleFrameLayout = (FrameLayout) findViewById(R.id.title_fl);
        // The title bar and bottom bar start hidden. An ACTION_DOWN in onTouchEvent shows them.
        videoTitleFrameLayout.setVisibility(View.GONE);

        videoBackImg = (ImageView) findViewById(R.id.ver_back);
        videoBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back image closes the activity; in landscape it only returns to
                // portrait.
                if (!mIsLand) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                }
            }
        });

        videoBottomLayout = (LinearLayout) findViewById(R.id.buttom_lin);
        videoBottomLayout.setVisibility(View.GONE);
        videoPlayImg = (ImageView) findViewById(R.id.play);
        videoPlayImg.setOnClickListener(this);

        videoPlayOrPauseImg = (ImageView) findViewById(R.id.play_or_pause_img);
        videoPlayOrPauseImg.setOnClickListener(this);

        videoScreenImg = (ImageView) findViewById(R.id.screen_btn);
        videoScreenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the requested orientation, and mIsLand records which one was asked for.
                isChange = true;
                if (!mIsLand) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                }
            }
        });

        videoEndTimeTv = (TextView) findViewById(R.id.play_end_time);
        videoCurrentTimeTv = (TextView) findViewById(R.id.play_current_time);
        // Timestamp.toString has the form "yyyy-mm-dd hh:mm:ss.f...", so characters 11 to 15 are
        // the hour and minute.
        timeString = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
        videoCurrentTimeTv.setText(timeString);

        videoSeekBar = (SeekBar) findViewById(R.id.seekBar);
        videoSBar = findViewById(R.id.pb);
        videoBuffTv = (TextView) videoSBar.findViewById(R.id.buff);
        videoSpeedTv = (TextView) findViewById(R.id.sudu2);

        setSpeedTv = (TextView) findViewById(R.id.set_speed_tv);
        setSpeedTv.setOnClickListener(this);
        reloadLayout = (LinearLayout) findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(this);
        tabVideo = (TabLayout) findViewById(R.id.tab_video);
        vpVideoContent = (CustomViewPager) findViewById(R.id.vp_videoContent);
        List<String> list = new ArrayList<>();

        // Both fragments receive the same Bundle with bookId and type "14". They fill the two tabs
        // in list order with the matching titles.
        XSVideoContentFragment goodsDetailFragment= new XSVideoContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", parentId);
        bundle.putString("type", "14");
        goodsDetailFragment.setArguments(bundle);

        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        videoDetailFragment.setArguments(bundle);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(goodsDetailFragment);
        fragmentList.add(videoDetailFragment);
        list.add("视频");
        list.add("列表");

        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, list);
        vpVideoContent.setAdapter(pagerFragmentAdapter);
        tabVideo.setupWithViewPager(vpVideoContent);
        setListener();

        // The first run happens on a plain thread and only posts to mHandler. mHandler was built
        // during construction on the main thread, so later runs are reposted there.
        update = new upDateSeekBar();
        new Thread(update).start();
    }

    /**
     * Marks the chosen index with play status "0" and every other entry with "1". A position
     * outside the list marks them all "1". It then plays the local download if one exists, or else
     * the remote URL, unless the index equals the one already playing. For example, the first call
     * with 0 plays because oldPosition is -1, and a repeat call with 0 does nothing.
     */
    private void selectVideo(CataLogBean courseBean, int position) {
        int j = courseBeanList.size();
        for (int i = 0; i < j; i++) {
            if (i == position) {
                courseBeanList.get(position).setCoursePlayStatus("0");
            } else {
                courseBeanList.get(i).setCoursePlayStatus("1");
            }
        }
        int oldPosition = this.oldPosition;

        try {
            if (position != oldPosition) {
                // Download state is looked up by resource id. A thrown lookup is caught below and
                // leaves the current video as it is.
                isExist = CourseDownDataManager.getExist(mActivity, courseBean.getResourceId());
                String path;
                if (isExist) {
                    CataLogBean bean = CourseDownDataManager.getCourseBean(mActivity, courseBean.getResourceId());
                    // The fixed file name "video.mp4" is appended directly to the stored download
                    // path.
                    path = bean.getVideoPath() + "video.mp4";
                    loadLocal = true;
                } else {
                    path = courseBean.getResourceUrl();
                    loadLocal = false;
                }
                play(path);
                // This is reached only if the lookup and play(...) return normally. If the
                // download lookup throws, or play refused the stream for the network (isPlay
                // cleared), oldPosition stays unchanged and the same position can be selected again.
                if (isPlay) {
                    this.oldPosition = position;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.play_or_pause_img :
            case R.id.play :
                // 正在播放，则暂停
                if (isPlay) {
                    mVideoView.pause();
                    videoPlayImg.setImageResource(R.drawable.player_play_highlight);
                    videoPlayOrPauseImg.setImageResource(R.drawable.player_play_highlight);
                    isPlay = false;
                    videoSeekBar.setEnabled(false);
                } else {
                    videoPlayImg.setImageResource(R.drawable.player_pause_highlight);
                    videoPlayOrPauseImg.setImageResource(R.drawable.player_pause_highlight);
                    videoPlayOrPauseImg.setVisibility(View.GONE);
                    mVideoView.start1();
                    isPlay = true;
                    videoSeekBar.setEnabled(true);
                }
                break;
            case R.id.reload_layout : //重新加载
                reloadVideo();
                break;
            // The label text drives the speed cycle 1.0 → 1.2 → 1.5 → 2.0 → 1.0. A label other
            // than these four strings makes the button do nothing.
            case R.id.set_speed_tv :
                String videoSpeed = setSpeedTv.getText().toString();
                if ("语速×1.0".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.2");
                    setSpeed(1.2f);
                } else if ("语速×1.2".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.5");
                    setSpeed(1.5f);
                } else if ("语速×1.5".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×2.0");
                    setSpeed(2.0f);
                } else if ("语速×2.0".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.0");
                    setSpeed(1.0f);
                }

                break;
        }
    }

    /**
     * Applies the speed through the VideoView's underlying MediaPlayer. When there is none, the
     * speed is skipped but the label has already changed.
     */
    private void setSpeed(float speed) {
        MediaPlayer mediaPlayer = mVideoView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    /**
     * Shows the spinner for the retry. If start1 returns false, the reload layout comes back in
     * its place.
     */
    private void reloadVideo() {
        reloadLayout.setVisibility(View.GONE);
        videoSBar.setVisibility(View.VISIBLE);
        if (!mVideoView.start1()) {
            videoSBar.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                videoTitleFrameLayout.setVisibility(View.VISIBLE);
                videoBottomLayout.setVisibility(View.VISIBLE);
                setSpeedTv.setVisibility(View.VISIBLE);
                videoPlayOrPauseImg.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP :
                endGesture();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides the overlay on message 1. The centre play icon stays visible while paused so playback
     * can be resumed from it.
     */
    private Handler disHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                videoTitleFrameLayout.setVisibility(View.GONE);
                videoBottomLayout.setVisibility(View.GONE);
                setSpeedTv.setVisibility(View.GONE);
                if (isPlay)
                    videoPlayOrPauseImg.setVisibility(View.GONE);
            }
            return true;
        }
    });

    /**
     * Removes pending messages before posting new ones, so each release restarts the 3000 ms hide
     * countdown instead of stacking them. Only what 1 has an effect in disHandler.
     */
    private void endGesture() {
        disHandler.removeMessages(0);
        disHandler.sendEmptyMessageDelayed(0, 1000);
        disHandler.removeMessages(1);
        disHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoSBar.setVisibility(View.GONE);
        mVideoView.setBufferSize(512*1024);
        videoEndTimeTv.setText(StringUtils.generateTime(mVideoView.getDuration()));
        videoSBar.setVisibility(View.GONE);
        // A positive pauseSize is applied once and then reset to 0, so a later prepare does not
        // seek again.
        if (pauseSize > 0) {
            mVideoView.seekTo(pauseSize);
            curPosition = pauseSize;
        }
        pauseSize = 0;
        curPosition = pauseSize;
    }

    private long curPosition = 0;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion clears the tracked position and releases playback; the play button (start1)
        // opens it again.
        curPosition = 0;
        mVideoView.stopPlayback();
        // With isPlay cleared, onResume will not restart the finished video.
        isPlay = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoBuffTv.setTextColor(Color.CYAN);
        videoBuffTv.setText(mVideoView.getBufferPercentage() + "%");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START :
                if (isPlay) {
                    videoSBar.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                    isPlay = false;
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END :
                if (!isPlay) {
                    videoSBar.setVisibility(View.GONE);
                    mVideoView.start();
                    isPlay = true;
                    videoBuffTv.setText("0%");
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED :
                videoSpeedTv.setText((extra) + "kb/s");
                break;
        }
        return true;
    }

    /**
     * Written in onPause and read in onResume.
     */
    private long pausePosition = 0;

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Landscape switches to full screen and sizes the container, the video and its frame to the
     * display's pixels. Portrait leaves full screen and restores the full-width container at
     * design height 460, with the video and its frame filling it again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Reads the orientation from the resources after super, not from newConfig.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
                llp.width = screenWidth;
                llp.height = screenHeight;
                videoViewLayout.setLayoutParams(llp);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                rlp.width = screenWidth;
                rlp.height = screenHeight;
                mVideoView.setLayoutParams(rlp);

                // Each global-layout listener removes itself at the first layout pass, so it runs
                // once and does nothing else.
                ViewTreeObserver vto2 = mVideoView.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) videoFrameLayout.getLayoutParams();
                rlp2.width = screenWidth;
                rlp2.height = screenHeight;
                videoFrameLayout.setLayoutParams(rlp2);

                ViewTreeObserver vtof = videoFrameLayout.getViewTreeObserver();
                vtof.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;

                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
                llp.width = screenWidth;
                llp.height = ScreenUtils.getDesignHeightSize(460);
                videoViewLayout.setLayoutParams(llp);

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(rlp);

                ViewTreeObserver vto2 = mVideoView.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) videoFrameLayout.getLayoutParams();
                rlp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlp2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoFrameLayout.setLayoutParams(rlp2);

                ViewTreeObserver vtof = videoFrameLayout.getViewTreeObserver();
                vtof.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } catch (Exception e) {
            // A layout-params cast that does not match the parent's type ends up here, and the
            // sizes already set stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Each run posts one refresh to mHandler and reposts itself 1000 ms later until isFinish is
     * set. The refreshes come about 1 s apart.
     */
    private class upDateSeekBar implements Runnable {
        @Override
        public void run() {
            if (!isFinish) {
                mHandler.sendMessage(Message.obtain());
                mHandler.postDelayed(update, 1000);
            }
        }
    }

    /**
     * Each message sets the time label and seek bar from the player position. The null check
     * covers messages that arrive after onDestroy.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mVideoView != null) {
                videoCurrentTimeTv.setText(StringUtils.generateTime(mVideoView.getCurrentPosition()));
                setSeekBar(mVideoView.getCurrentPosition());
            }
            return true;
        }
    });

    //视频播放
    private void play(String path) {
        // isPlay is set before the checks, so selectVideo sees it cleared only when the network
        // check refuses the stream.
        isPlay = true;
        try {
            videoSBar.setVisibility(View.VISIBLE);
            if (isLocal || loadLocal) {
                mVideoView.setVideoPath(path);
            } else {
                //是否允许使用4G网络观看
                boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                boolean is4GCon = NetUtils.is4GConnected(this);
                boolean isWifi = NetUtils.isWifiConnected(this);

                // A remote stream is opened only on Wi-Fi, or on 4G when the user has enabled
                // ALLOW_4G. Otherwise no path is set, only a toast is shown and isPlay is cleared.
                if (!isWifi && (!is4GCon || !is4G)) {
                    Toast.makeText(this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                    isPlay = false;
                } else {
                    mVideoView.setVideoPath(path);
                }
            }
            // The skip position is applied whenever it is positive, after the path branch has run.
            if (skipPosition > 0) {
                mVideoView.seekTo(skipPosition);
            }

            reloadLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("info", "PlayActivity " + e.toString());
        }
    }

    //设置进度条
    private void setSeekBar(long size) {
        if (mVideoView.isPlaying()) {
            long mMax = mVideoView.getDuration();
            int sMax = videoSeekBar.getMax();
            videoSeekBar.setProgress((int) (sMax * size / mMax));
        }
    }

    /**
     * In portrait it registers one-shot layout listeners on the video and its frame that only
     * remove themselves. In landscape it does nothing.
     */
    public void getonCreate() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewTreeObserver vto2 = mVideoView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            ViewTreeObserver vtof = videoFrameLayout.getViewTreeObserver();
            vtof.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Touching the bar pauses playback. Releasing it seeks to progress × duration / max and starts
     * again. For example, progress 50 of 100 on a 200000 ms video seeks to 100000.
     */
    private void setListener() {
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPlay = false;
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = (int) ((seekBar.getProgress() * mVideoView.getDuration()) / seekBar.getMax());
                mVideoView.seekTo(value);
                mVideoView.start();
                isPlay = true;
                videoPlayOrPauseImg.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void error(MediaPlayer mp, int framework_err, int impl_err) {
        Log.i("info", "getVideoPath====" + framework_err + ">>>>>>>" + impl_err);
    }

}
