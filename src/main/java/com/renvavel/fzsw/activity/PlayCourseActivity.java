/*
 * Plays the video lessons of one book. On create it either fetches the book's catalogue from the
 * server or, when there is no book id or no network, plays the single downloaded entry passed in
 * the intent. Choosing an entry marks it as playing, prefers a downloaded copy over the remote
 * URL, and hands the path to a Vitamio VideoView. Shared flags tie the click handlers, player
 * callbacks and lifecycle methods together: isPlay, isLocal, loadLocal, mIsLand and oldPosition. A
 * runnable reposts itself every second through mHandler to refresh the clock and seek bar, and
 * disHandler hides the touch controls after a delay.
 */
package com.renvavel.fzsw.activity;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.adapter.CataLogListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.VipUserCache;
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
 * The activity is its own click listener and its own Vitamio player listener, so every callback
 * below reads and writes the same fields. The SurfaceHolder callbacks, onSeekComplete and
 * onVideoSizeChanged are empty.
 */
public class PlayCourseActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, VideoView.ErrorCallback {
    private VideoView mVideoView;
    private FrameLayout videoTitleFrameLayout, videoFrameLayout;
    private ImageView videoBackImg, videoPlayImg, videoScreenImg, videoPlayOrPauseImg;
    private SeekBar videoSeekBar;
    private RelativeLayout videoViewLayout;
    private TextView videoSpeedTv, videoBuffTv, videoCurrentTimeTv, videoEndTimeTv, setSpeedTv, tvCourseName;
    private final int MAX_VIDEO_SEEK = 1000;
    private upDateSeekBar update;
    private Context mContext;
    private View videoSBar;
    private LinearLayout reloadLayout;
    private String timeString;
    private Activity mActivity;
    private LinearLayout videoBottomLayout;
    private CataLogListAdapter selectionsAdapter;
    /**
     * This is the same list instance the catalogue adapter displays, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<CataLogBean>();
    /**
     * oldPosition is the index of the entry whose stream is loaded, and -1 means none.
     * skipPosition is a start offset read from preferences and passed to seekTo after each new
     * path.
     */
    private int oldPosition = -1, skipPosition;
    /**
     * loadLocal is true while the current entry plays from a downloaded copy found by
     * CourseDownDataManager, so play skips its network check for it.
     */
    private boolean loadLocal = false, isExist = false;
    private String parentId, userId;
    private CataLogBean downCourseBean;
    /**
     * mIsLand mirrors the orientation this activity last requested. isPlay is the single playing
     * flag that the clicks, onInfo, the seek bar, onCompletion and onResume all consult. isLocal
     * means the activity was opened for offline or downloaded content.
     */
    private boolean mIsLand, isPlay = false, isLocal = false;
    /**
     * Runs on the main thread and is fed once per second by upDateSeekBar. It writes the current
     * position as text and moves the seek bar.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // mVideoView is nulled in onDestroy, and a tick already queued can still arrive after
            // that.
            if (mVideoView != null) {
                videoCurrentTimeTv.setText(StringUtils.generateTime(mVideoView.getCurrentPosition()));
                setSeekBar(mVideoView.getCurrentPosition());
            }
            return true;
        }
    });
    private long pauseSize, curPosition = 0;
    /**
     * isFinish ends the once-per-second refresh loop. isChange is set when the user toggles full
     * screen.
     */
    private boolean isFinish, isChange = false;
    private long startTime;
    /**
     * Hides the touch controls when message 1 arrives, which endGesture schedules 3 seconds after
     * the finger lifts.
     */
    private Handler disHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                videoTitleFrameLayout.setVisibility(View.GONE);
                videoBottomLayout.setVisibility(View.GONE);
                setSpeedTv.setVisibility(View.GONE);
                // While paused, the centre play button stays on screen so the user can resume.
                if (isPlay)
                    videoPlayOrPauseImg.setVisibility(View.GONE);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Vitamio.isInitialized(mContext);
        mActivity = this;
        // isLocal has to be set from the "type" extra before setContentView runs initView, which
        // wires the download button only for non-local playback.
        parentId = getIntent().getStringExtra("parentId");
        // When both a user and a book are known, the book is registered on the user's reading list
        // with a fire-and-forget request.
        userId = new VipUserCache(this).getUserId();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId))
            addReadList(userId, parentId);
        downCourseBean = (CataLogBean) getIntent().getSerializableExtra("courseBean");
        // Only the presence of the "type" extra matters; its value is not read.
        if (getIntent().hasExtra("type"))
            isLocal = true;
        setContentView(R.layout.activity_play_course_layout);
        // This call needs mVideoView and videoFrameLayout, which initView has already looked up
        // during setContentView.
        getonCreate();
        boolean isNet = NetUtils.isHttpConnected(this);
        // Online with a book id, the catalogue is fetched. Otherwise the passed-in downloaded
        // entry becomes a one-item list. With neither, nothing is loaded and the list shows its
        // empty view.
        if (!com.renvavel.fzsw.util.StringUtils.isEmpty(parentId) && isNet) {
            initPlayer();
        } else if (downCourseBean != null) {
            // This is set after initView has run. If the intent had no "type" extra, the download
            // button already has its listener.
            isLocal = true;
            courseBeanList.clear();
            courseBeanList.add(downCourseBean);
            selectionsAdapter.notifyDataSetChanged();
            // Read here as well as in initPlayer, so offline playback also starts at the stored
            // offset.
            skipPosition = PreferencesUtil.getSkipPosition(mContext, "skipPosition", 0);
            if (courseBeanList.size() > 0 && courseBeanList.get(0) != null) {
                selectVideo(courseBeanList.get(0), 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records when the page became visible; nothing shown here reads it.
        startTime = System.currentTimeMillis();
        if (!isChange)
            isChange = false;
        videoSBar.setVisibility(View.VISIBLE);
        // Returns to the position saved in onPause, because the player was paused there.
        if (pausePosition > 0) {
            mVideoView.seekTo(pausePosition);
        }
        // isPlay is not cleared by onPause, so a video that was playing before the pause restarts
        // here and a paused one stays paused.
        if (isPlay) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isChange)
            isChange = false;
        if (mVideoView != null) {
            mVideoView.pause();
            // Saves the position so onResume can seek back to it.
            pausePosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait and only a second Back leaves the page.
        if (mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            // Nulling the view makes the refresh handler skip any tick that is still queued.
            mVideoView = null;
        }
        isPlay = false;
        // With isFinish set, the next upDateSeekBar run does not repost itself, which stops the
        // loop.
        isFinish = true;
        System.gc();
    }

    private void initPlayer() {
        skipPosition = PreferencesUtil.getSkipPosition(mContext, "skipPosition", 0);
        // Requests the first 20 catalogue entries of the book, with type fixed to "0".
        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", parentId, "0");
        OkHttpUtils.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog is dismissed in both onError and onResponse, so a
                        // failed request does not leave it on screen.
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
                                // Only a response with code 200 replaces the list. Any other code
                                // leaves the current list and player untouched.
                                if (obj.optInt("code") == 200) {
                                    courseBeanList.clear();
                                    JSONArray jsonArray = obj.optJSONArray("data");
                                    if (jsonArray != null) {
                                        // fastjson maps each element of "data" onto CataLogBean.
                                        // An empty array leaves the list empty, and nothing is
                                        // auto-played.
                                        List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                                        if (list != null && list.size() > 0)
                                            courseBeanList.addAll(list);
                                        selectionsAdapter.notifyDataSetChanged();
                                    }
                                    if (courseBeanList.size() > 0 && courseBeanList.get(0) != null) {
                                        // The first entry starts automatically once the catalogue
                                        // arrives.
                                        selectVideo(courseBeanList.get(0), 0);
                                    }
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

        tvCourseName = (TextView) findViewById(R.id.tv_courseName);
        // Local playback gets no download action, because its content is already on the device.
        if (!isLocal) {
            RelativeLayout rl_courseDownLoad = (RelativeLayout) findViewById(R.id.rl_courseDownLoad);
            rl_courseDownLoad.setOnClickListener(this);
        }
        videoViewLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoViewLayout.getLayoutParams();
        llp.width = screenWidth;
        // In portrait the video area spans the screen width and has a fixed design height of 460,
        // which onConfigurationChanged restores.
        llp.height = ScreenUtils.getDesignHeightSize(460);
        videoViewLayout.setLayoutParams(llp);//布局位置
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setErrorCallback(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        videoFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        videoTitleFrameLayout = (FrameLayout) findViewById(R.id.title_fl);
        // The title and bottom bars start hidden and appear on the first touch.
        videoTitleFrameLayout.setVisibility(View.GONE);
        videoBackImg = (ImageView) findViewById(R.id.ver_back);
        videoBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back arrow closes the page; in landscape it only rotates back.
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
                // The orientation request leads to onConfigurationChanged, which does the actual
                // resizing.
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
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so characters 11 to 15 are the hour
        // and minute. That wall-clock time is shown until the first refresh tick replaces it.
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
        View emptyView = findViewById(R.id.root_empty_layout);
        ListView listViewChildSelection = (ListView) findViewById(R.id.listViewChildSelection);
        selectionsAdapter = new CataLogListAdapter(mContext, courseBeanList);
        listViewChildSelection.setAdapter(selectionsAdapter);
        listViewChildSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row index is used directly as the list index, so the adapter must show
                // courseBeanList in order.
                selectVideo(courseBeanList.get(position), position);
            }
        });
        listViewChildSelection.setEmptyView(emptyView);
        setListener();
        // The first run happens on this new thread and posts one message. After that, the runnable
        // reposts itself on mHandler, so every later run is on the main thread.
        update = new upDateSeekBar();
        new Thread(update).start();
    }

    /**
     * Highlights the chosen entry and loads its video unless that entry is already the one loaded.
     * For example, tapping row 2 while oldPosition is 0 plays row 2; tapping row 2 again only
     * redraws the highlight.
     */
    private void selectVideo(CataLogBean courseBean, int position) {
        if (!com.renvavel.fzsw.util.StringUtils.isEmpty(courseBean.getResourceName()))
            tvCourseName.setText(courseBean.getResourceName());
        // Status "0" marks the selected entry and "1" marks every other entry, so exactly one row
        // is marked at a time.
        int j = courseBeanList.size();
        for (int i = 0; i < j; i++) {
            if (i == position) {
                courseBeanList.get(position).setCoursePlayStatus("0");
            } else {
                courseBeanList.get(i).setCoursePlayStatus("1");
            }
        }
        selectionsAdapter.notifyDataSetChanged();
        // oldPosition starts at -1, so the first selection always plays. Tapping the item that is
        // already playing only refreshes the highlight and does not reload the stream. The field
        // is updated only after play returns without throwing and has set the stream (isPlay
        // stays true), so an item refused for the network can be tapped again.
        int oldPosition = this.oldPosition;
        try {
            if (position != oldPosition) {
                // A downloaded copy takes precedence over streaming, even in the online catalogue.
                isExist = CourseDownDataManager.getExist(mActivity, courseBean.getResourceId());
                String path;
                if (isExist) {
                    CataLogBean bean = CourseDownDataManager.getCourseBean(mActivity, courseBean.getResourceId());
                    // The stored video path is joined to "video.mp4" with no separator added. For
                    // example, "/dir/" gives "/dir/video.mp4", so the stored path must already end
                    // with one.
                    path = bean.getVideoPath() + "video.mp4";
                    loadLocal = true;
                } else {
                    path = courseBean.getResourceUrl();
                    loadLocal = false;
                }
                play(path);
                if (isPlay)
                    this.oldPosition = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position captured in onPause and restored in onResume.
     */
    private long pausePosition = 0;

    /**
     * 页面点击事件回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Both the bar button and the centre overlay toggle the same state and keep their
            // icons in step.
            case R.id.play_or_pause_img:
            case R.id.play:
                if (isPlay) {
                    mVideoView.pause();
                    videoPlayImg.setImageResource(R.drawable.player_play_highlight);
                    videoPlayOrPauseImg.setImageResource(R.drawable.player_play_highlight);
                    isPlay = false;
                    // The seek bar accepts drags only while playing.
                    videoSeekBar.setEnabled(false);
                } else {
                    videoPlayImg.setImageResource(R.drawable.player_pause_highlight);
                    videoPlayOrPauseImg.setImageResource(R.drawable.player_pause_highlight);
                    videoPlayOrPauseImg.setVisibility(View.GONE);
                    // start1 is a method of this VideoView. The reload action uses its boolean
                    // result, but here that result is ignored.
                    mVideoView.start1();
                    isPlay = true;
                    videoSeekBar.setEnabled(true);
                }
                break;
            case R.id.set_speed_tv:
                // The label text itself holds the current speed. Each tap moves 1.0 to 1.2 to 1.5
                // to 2.0 and back to 1.0. A label matching none of the four texts is left
                // unchanged.
                String videoSpeed = setSpeedTv.getText().toString();
                if ("语速×1.0".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.2");
                    setSpeed(1.2f);
                } else if ("语速×1.2".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.5");
                    setSpeed(1.5f);
                } else if ("语速×1.5".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×2.0");
                    setSpeed(2);
                } else if ("语速×2.0".equals(videoSpeed)) {
                    setSpeedTv.setText("语速×1.0");
                    setSpeed(1);
                }
                break;
            case R.id.reload_layout:
                reloadVideo();
                break;
            case R.id.rl_courseDownLoad:
                // The whole catalogue is passed to the download picker. An empty list only shows a
                // toast.
                if (courseBeanList != null && courseBeanList.size() > 0) {
                    Intent intent = new Intent(mActivity, SelectVideoToDownloadActivity1.class);
                    intent.putExtra("data", courseBeanList);
                    intent.putExtra("type", "video");
                    startActivity(intent);
                } else AppUtils.showToast(mContext, "数据出错");
                break;
        }
    }

    /**
     * Before the player exists, the request is dropped while the label still shows the new speed.
     */
    private void setSpeed(float speed) {
        MediaPlayer mediaPlayer = mVideoView.getMediaPlayer();
        if (mediaPlayer != null)
            mediaPlayer.setPlaybackSpeed(speed);
    }

    //重新加载视频
    private void reloadVideo() {
        // The loading indicator is shown optimistically and swapped back for the reload button
        // when start1 returns false.
        reloadLayout.setVisibility(View.GONE);
        videoSBar.setVisibility(View.VISIBLE);
        if (mVideoView.start1()) {
        } else {
            videoSBar.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity shows all controls. Lifting the finger starts the
        // timer that hides them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                videoTitleFrameLayout.setVisibility(View.VISIBLE);
                videoBottomLayout.setVisibility(View.VISIBLE);
                setSpeedTv.setVisibility(View.VISIBLE);
                videoPlayOrPauseImg.setVisibility(View.VISIBLE);
            }
            break;
            case MotionEvent.ACTION_UP: {
                endGesture();
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    private void endGesture() {
        disHandler.removeMessages(0);
        disHandler.sendEmptyMessageDelayed(0, 1000);
        // Removing the pending message before posting a new one restarts the 3-second timer, so
        // repeated taps keep the controls visible.
        disHandler.removeMessages(1);
        disHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int weight, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once prepared, the loading indicator goes away and the end time shows the total
        // duration.
        videoSBar.setVisibility(View.GONE);
        // 512 * 1024 is 524288, a 512 KB buffer.
        mVideoView.setBufferSize(512 * 1024);
        videoEndTimeTv.setText(StringUtils.generateTime(mVideoView.getDuration()));
        videoSBar.setVisibility(View.GONE);
        // pauseSize is used once and then cleared, so a later prepare does not seek to it again.
        if (pauseSize > 0) {
            mVideoView.seekTo(pauseSize);
            curPosition = pauseSize;
        }
        pauseSize = 0;
        curPosition = pauseSize;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished video resets the tracked position and releases playback; the play button
        // (start1) or reload opens it again.
        curPosition = 0;
        mVideoView.stopPlayback();
        isPlay = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // This shows the VideoView's own buffer percentage rather than the percent argument.
        videoBuffTv.setTextColor(Color.CYAN);
        videoBuffTv.setText(mVideoView.getBufferPercentage() + "%");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Returning false leaves the error unhandled by this listener; the error callback below only
     * logs it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // During a buffering stall playback is paused and the indicator shown. When buffering
        // ends, play resumes and isPlay is set again, because the stall cleared it.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isPlay) {
                    videoSBar.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                    isPlay = false;
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isPlay) {
                    videoSBar.setVisibility(View.GONE);
                    mVideoView.start();
                    isPlay = true;
                    videoBuffTv.setText("0%");
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the download rate, shown in kb/s.
                videoSpeedTv.setText(extra + "kb/s");
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // In landscape the window goes full screen and the outer layout, the VideoView and its
            // frame are all sized to the full display in pixels.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
                // These listeners remove themselves on the first layout pass and do no other work.
                ViewTreeObserver vto2 = mVideoView.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
                    public void onGlobalLayout() {
                        videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the full-screen flag is cleared, the outer layout goes back to the
                // 460 design height, and the view and frame fill it again.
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
                    public void onGlobalLayout() {
                        videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play(String path) {
        // isPlay is set first so that selectVideo can read whether the path was accepted. The
        // network refusal below clears it.
        isPlay = true;
        try {
            videoSBar.setVisibility(View.VISIBLE);
            // Local files, and downloaded copies (loadLocal), play without any network check.
            // Remote streams start only on Wi-Fi, or on 4G when the ALLOW_4G preference is on.
            // Otherwise only a toast is shown, no new path is set and isPlay is cleared.
            if (isLocal || loadLocal) {
                mVideoView.setVideoPath(path);
            } else {
                boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);//是否允许4G下载
                boolean is4GCon = NetUtils.is4GConnected(this);//4G是否可用
                boolean isWifi = NetUtils.isWifiConnected(this);//wifi是否连接
                if (isWifi || (is4GCon && is4G)) {
                    mVideoView.setVideoPath(path);
                } else {
                    Toast.makeText(this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                    isPlay = false;
                }
            }
            // Applies the stored start offset in milliseconds, even when the network check refused
            // the new path.
            if (skipPosition > 0) {
                mVideoView.seekTo(skipPosition);
            }
            reloadLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("info", "PlayActivity " + e.toString());
        }
    }

    /**
     * Maps the position in milliseconds onto the bar's scale, in long arithmetic. For example, a
     * bar maximum of 1000, a position of 30000 and a duration of 120000 give 1000 * 30000 / 120000
     * = 250. Nothing is updated while the player is not playing.
     */
    private void setSeekBar(long size) {
        if (mVideoView.isPlaying()) {
            long mMax = mVideoView.getDuration();
            int sMax = videoSeekBar.getMax();
            videoSeekBar.setProgress((int) (sMax * size / mMax));
        }
    }

    /**
     * In portrait, adds one-shot global layout listeners on the video view and its frame; each
     * removes itself on the first layout pass.
     */
    public void getonCreate() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewTreeObserver vto2 = mVideoView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            ViewTreeObserver vtof = videoFrameLayout.getViewTreeObserver();
            vtof.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    videoFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void setListener() {
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int value;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback so the picture does not move while the thumb is held.
                isPlay = false;
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The inverse of setSeekBar. For example, progress 250 of 1000 on a 120000 ms
                // video seeks to 30000 ms, after which playback resumes.
                value = (int) (seekBar.getProgress() * mVideoView.getDuration() / seekBar.getMax());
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

    /**
     * Fire-and-forget request that links the user to the book. Failures are ignored and the
     * response is only logged.
     */
    private static void addReadList(String userId, String topid) {
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/addBookReader?userId=%s&bookId=%s", userId, topid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        io.vov.vitamio.utils.Log.i("info", "AddReadListURL=" + response);
                    }
                });
    }

    /**
     * A self-rescheduling tick that keeps running once per second until isFinish is set.
     */
    private class upDateSeekBar implements Runnable {

        @Override
        public void run() {
            if (!isFinish) {
                // The empty message makes mHandler read the current position at that moment.
                mHandler.sendMessage(Message.obtain());
                mHandler.postDelayed(update, 1000);
            }
        }
    }
}
