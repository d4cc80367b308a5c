/*
 * Shows the audio player screen for one book and drives the bound music service. onCreate reads
 * the book id, title and cover from the intent, records the reading for a logged-in user,
 * registers the broadcast receiver, prepares the service connection, binds the views and fetches
 * the book details. onStart binds the service. Once it is connected, the chapter list is fetched,
 * and selectVideo hands that list and the first index to the service, which starts playback. The
 * service's broadcasts then update the time labels, the seek bar and the subtitle. The buttons
 * call service methods, and the playlist screen returns a chosen index through result code 121.
 */
package com.renvavel.fzsw.activity.radio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.middleware.util.LoadingDialog;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioPlayActivity extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * 音频播放背景模糊处理图片
     */
    private ImageView ivMultimediaBlur;

    /**
     * 返回按钮
     */
    private ImageView btnMultimediaBack;

    /**
     * 音频播放名称
     */
    private TextView tvMultimediaTitle;

    /**
     * 分享按钮
     */
    private ImageView btnMultimediaShare;

    /**
     * 音频播放封面图片
     */
    private ImageView imgRadioCover;

    /**
     * 音频播放名称
     */
    private TextView tvRadioTitle;

    /**
     * 音频播放副标题
     */
    private TextView tvRadioSubTitle;

    /**
     * 播放上一首按钮
     */
    private ImageView btnMultimediaPrev;

    /**
     * 播放按钮
     */
    private ImageView btnMultimediaPlay;

    /**
     * 播放下一首按钮
     */
    private ImageView btnMultimediaNext;

    /**
     * 播放列表按钮
     */
    private ImageView btnMultimediaPlayList;

    /**
     * 循环模式按钮
     */
    private ImageView btnMultimediaRepeatMode;

    /**
     * 音频播放当前时间
     */
    private TextView tvMultimediaCurTime;

    /**
     * 音频播放总时间
     */
    private TextView tvMultimediaTotalTime;

    /**
     * 音频播放进度条
     */
    private SeekBar sbMultimedia;

    /**
     * Filled by initPlayList and passed to the service by reference, so the service plays from
     * this same list object.
     */
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<>();

    private String title;

    private String coverUrl;

    /**
     * Created in onCreate, before onStart binds with it; the same object is used to unbind in
     * onDestroy.
     */
    ServiceConnection conn;

    /**
     * Set in onServiceConnected and cleared to null on disconnect.
     */
    public MusicService mService;
    public MusicService.MyBinder myBinder;
    /**
     * false means playback is assumed to be running and the pause icon is shown; only onClick
     * flips it.
     */
    public boolean isStop = false;
    private String userId;
    private String parentId;
    private boolean isExist = false;
    private boolean isLocal = false;
    /**
     * Milliseconds taken from the TOTALTIME and CURTIME broadcasts, kept as doubles so the
     * progress ratio is computed in floating point.
     */
    public double totalTimeInt;
    public double curTimeInt;

    private MusicReceiver musicReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multimedia);
        // parentId is the book id used by all three server requests and passed on to the playlist
        // screen.
        parentId = getIntent().getStringExtra("parentId");
        title = getIntent().getStringExtra("title");
        coverUrl = getIntent().getStringExtra("coverUrl");
        userId = new VipUserCache(this).getUserId();
        // The reading record is sent only when both the user id and the book id are present.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId)) {
            addReadList(userId, parentId);
        }

        // 建立广播
        IntentFilter mFilter = new IntentFilter(MusicService.MFILTER);
        // Registered before the service is bound, so the broadcasts for the first track are
        // received.
        musicReceiver = new MusicReceiver();
        // 注册广播
        this.registerReceiver(musicReceiver, mFilter);

        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                myBinder = (MusicService.MyBinder) service;
                // This call also makes the activity the service's context for toasts and file
                // lookups.
                mService = myBinder.getMusicService(RadioPlayActivity.this,courseBeanList);
                // The chapter list is requested only after connecting, because selectVideo calls
                // into mService.
                initPlayList(parentId);
            }
        };
        // Runs after the extras are read, because it fills the labels and images from title and
        // coverUrl.
        initViewAfterExtras();

        loadVideoData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setStatusBar() {

    }

    protected void initViewAfterExtras() {
        ivMultimediaBlur = (ImageView) findViewById(R.id.iv_multimedia_blur);
        btnMultimediaBack = (ImageView) findViewById(R.id.btn_multimedia_back);
        tvMultimediaTitle = (TextView) findViewById(R.id.tv_multimedia_title);
        btnMultimediaShare = (ImageView) findViewById(R.id.btn_multimedia_share);
        imgRadioCover = (ImageView) findViewById(R.id.img_radioCover);
        tvRadioTitle = (TextView) findViewById(R.id.tv_radioTitle);
        tvRadioSubTitle = (TextView) findViewById(R.id.tv_radioSubTitle);
        btnMultimediaPrev = (ImageView) findViewById(R.id.btn_multimedia_prev);
        btnMultimediaPlay = (ImageView) findViewById(R.id.btn_multimedia_play);
        btnMultimediaNext = (ImageView) findViewById(R.id.btn_multimedia_next);
        btnMultimediaPlayList = (ImageView) findViewById(R.id.btn_multimedia_play_list);
        btnMultimediaRepeatMode = (ImageView) findViewById(R.id.btn_multimedia_repeat_mode);
        tvMultimediaCurTime = (TextView) findViewById(R.id.tv_multimedia_cur_time);
        tvMultimediaTotalTime = (TextView) findViewById(R.id.tv_multimedia_total_time);
        sbMultimedia = (SeekBar) findViewById(R.id.sb_multimedia);

        btnMultimediaBack.setOnClickListener(this);
        btnMultimediaShare.setOnClickListener(this);
        btnMultimediaPrev.setOnClickListener(this);
        btnMultimediaPlay.setOnClickListener(this);
        btnMultimediaNext.setOnClickListener(this);
        btnMultimediaPlayList.setOnClickListener(this);
        btnMultimediaRepeatMode.setOnClickListener(this);

        if (isStop){
            btnMultimediaPlay.setImageResource(R.mipmap.btn_multimedia_play);
        }else {
            btnMultimediaPlay.setImageResource(R.mipmap.btn_multimedia_pause);
        }
        btnMultimediaRepeatMode.setImageResource(R.mipmap.btn_multimedia_repeat_def);

        if (!TextUtils.isEmpty(title)) {
            tvMultimediaTitle.setText(title);
            tvRadioTitle.setText(title);
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).placeholder(R.mipmap.book_flag_audio).into(imgRadioCover);
            Glide.with(this).load(coverUrl).placeholder(R.mipmap.book_flag_audio).into(ivMultimediaBlur);
        }

        // The range 0..100 is a percentage, matching the unit MyBinder.seekTo expects.
        sbMultimedia.setMax(100);

        setListener();
    }

    private void setListener() {
        sbMultimedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops the receiver's own setProgress calls from seeking the
                // player.
                if(fromUser) {
                    myBinder.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 绑定Service
            Intent it = new Intent(this, MusicService.class);
            it.setAction("com.intent.musicplayer.MusicService");
            // Binds with the application context and BIND_AUTO_CREATE, so the first bind creates
            // the service; unbinding in onDestroy uses the same context.
            getApplicationContext().bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // 注销广播
        unregisterReceiver(musicReceiver);
        getApplicationContext().unbindService(conn);

    }

    /**
     * 接受Service发送广播的BroadcastReceiver
     */
    class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one extra, so the branches test them in turn, and a value of
            // 0 counts as absent; a CURTIME of 0 is therefore ignored.
            if (intent.getIntExtra(MusicService.CURTIME,0) != 0) {
                curTimeInt=intent.getIntExtra(MusicService.CURTIME, 0);
                tvMultimediaCurTime.setText(transferMilliToTime((int) curTimeInt));
                // TOTALTIME is broadcast before the timer is scheduled, so the total is normally
                // known by now; for example, 30000 / 120000 * 100 gives progress 25.
                double result=curTimeInt/totalTimeInt*100;
                sbMultimedia.setProgress((int) Math.floor(result));
            } else if (intent.getIntExtra(MusicService.TOTALTIME, 0) != 0) {
                totalTimeInt=intent.getIntExtra(MusicService.TOTALTIME, 0);
                tvMultimediaTotalTime.setText(transferMilliToTime((int) totalTimeInt));
            } else if (!TextUtils.isEmpty(intent.getStringExtra(MusicService.NAME))) {
                String result = intent.getStringExtra(MusicService.NAME);
                if (!TextUtils.isEmpty(result)) {
                    tvRadioSubTitle.setText(result);
                }
            }
        }
    }


    /**
     * 毫秒数转成时间格式01:32
     */
    private String transferMilliToTime(int millis) {
        // Only minutes and seconds are formatted; for example, 92000 ms gives 01:32.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        String date = formatter.format(new Date(millis));
        return date;
    }

    /**
     * Fetches the book details by book id and device id. On code 200 it overwrites title and
     * coverUrl and refreshes both titles, but reloads only the cover image, not the blurred
     * background. Errors are only logged.
     */
    private void loadVideoData() {

        // 设备的唯一标识
        String macId = SystemUtils.getIMEI(mContext);
        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s", parentId,macId);

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "error=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // Any code other than 200 leaves the screen unchanged.
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        GoodsBean resultData = JSON.parseObject(data.toString(), GoodsBean.class);
                        if (resultData != null){
                            title = resultData.getName();
                            coverUrl = resultData.getCoverImg();
                            if (!TextUtils.isEmpty(title)) {
                                tvMultimediaTitle.setText(title);
                                tvRadioTitle.setText(title);
                            }
                            if (!TextUtils.isEmpty(coverUrl)) {
                                Glide.with(RadioPlayActivity.this).load(coverUrl).placeholder(R.mipmap.book_flag_audio).into(imgRadioCover);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPlayList(String parentId) {
        // Requests only the first page of chapters: start 0, page size 20, type 0.
        String courseListDataURL = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", parentId,"0");
        OkHttpUtils.get().url(courseListDataURL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading dialog opens before the request and closes in both the error and the
                // response callback.
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();

                if (!StringUtils.isEmpty(response)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        if (obj.optInt("code") == 200) {

                            JSONArray jsonArray = obj.optJSONArray("data");
                            if (jsonArray != null) {
                                List<CataLogBean> resultList = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                                if (resultList != null && resultList.size() > 0) {
                                    // Appends to the list the service already holds by reference.
                                    courseBeanList.addAll(resultList);
                                }
                            }

                            // Playback starts automatically with the first chapter.
                            if (courseBeanList.size() > 0 && courseBeanList.get(0) != null) {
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

    /**
     * 切换当前的音频
     */
    private void selectVideo(CataLogBean courseBean, int p) {
        int j = courseBeanList.size();
        // Marks the selected entry with play status "0" and every other entry with "1".
        for (int i = 0; i < j; i++) {
            if (i == p) {
                courseBeanList.get(p).setCoursePlayStatus("0");
            } else {
                courseBeanList.get(i).setCoursePlayStatus("1");
            }
        }
        // The icon URL and id are set before setPlayList because setPlayList starts playback at
        // once, and startPlay broadcasts both values.
        mService.setIconUrl(coverUrl);
        mService.setRadioId(parentId);
        mService.setPlayList(courseBeanList,p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; the playlist screen returns the chosen
        // index in "courseBeanP", which defaults to 0.
        switch (resultCode) {
            case 121:
                int pp = data.getIntExtra("courseBeanP", 0);
                selectVideo(courseBeanList.get(pp), pp);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_multimedia_back:
                finish();
                break;
            case R.id.btn_multimedia_prev:
                mService.playPre();
                break;
            case R.id.btn_multimedia_play:
                // When stopped, playback resumes; otherwise it pauses and broadcasts STOP. The
                // icon and isStop are updated to match after either call.
                if (isStop){
                    mService.reStart();
                    btnMultimediaPlay.setImageResource(R.mipmap.btn_multimedia_pause);
                }else {
                    mService.pause();
                    btnMultimediaPlay.setImageResource(R.mipmap.btn_multimedia_play);
                }
                isStop=!isStop;
                break;
            case R.id.btn_multimedia_next:
                mService.playNext();
                break;
            case R.id.btn_multimedia_play_list:
                // Opens the chapter list with the book id and title; its result comes back to
                // onActivityResult.
                Intent intent = new Intent(this, RadioPlayListActivity.class);
                intent.putExtra("parentId",parentId);
                intent.putExtra("title", title);
                startActivityForResult(intent, 121);
                break;
            default:
                break;
        }
    }

    /**
     * Static, fire-and-forget request that records the user as a reader of the book; the response
     * is only logged and errors are ignored.
     */
    private static void addReadList(String userId, String goodsId) {
        String myFavoriteURL = String.format("http://203.0.113.7:8080/api/listFont/addBookReader?userId=%s&bookId=%s", userId, goodsId);
        OkHttpUtils.get().url(myFavoriteURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                io.vov.vitamio.utils.Log.i("info", "AddReadListURL=" + response);
            }
        });
    }
}
