/*
 * Shows a player screen for one audio book, binds to MusicService to play its entries, and mirrors
 * playback progress coming back by broadcast. onCreate reads the book id, title, cover and an
 * optional caller-supplied list from the intent, registers the progress receiver and prepares the
 * service connection that onStart binds. When the service connects, the entry list is either taken
 * from the intent (local mode) or fetched from the server, and selectVideo hands it to the service
 * and reports the chosen entry. A separate detail request fills in the name, summary and cover and
 * keeps the GoodsBean that the add-to-shelf button needs.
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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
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

public class XSRadioPlayActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private ImageView imgTitleMore;

    private ImageView imgRadioCover;
    private ImageView imgDanMu;
    private ImageView imgTiaoJie;

    private SeekBar sbMultimedia;

    private TextView tvMultimediaCurTime;
    private TextView tvMultimediaTotalTime;

    private TextView tvPlayList;
    private TextView tvClock;

    private ImageView imgRadioPlay;
    private ImageView imgRadioPre;
    private ImageView imgRadioNext;

    private ImageView img_radioCoverLitter;
    private TextView tvRadioName;
    private TextView tvRadioAddShelf;
    private TextView tvRadioDes;

    private TextView tvRelativeRecMore;
    private RecyclerView pinglunList;
    private TextView tvMorePinglun;
    private TextView tvPinglun;
    private EditText etPinglunContent;

    /**
     * Entry list shared by reference with MusicService through getMusicService and setPlayList;
     * selectVideo indexes into it, so it must be filled before any entry is selected.
     */
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<>();

    private String parentId;
    private String title;
    private String coverUrl;
    private String userId;

    //播放的时间
    public double curTimeInt;
    //总时间
    public double totalTimeInt;

    /**
     * Null until onServiceConnected runs and reset to null on disconnect; the click handlers and
     * selectVideo call it directly.
     */
    public MusicService mService;
    ServiceConnection conn;
    public MusicService.MyBinder myBinder;

    //播放或者暂停
    public boolean isStop = false;

    /**
     * When true the entry list comes from the "cataList" intent extra instead of the directory
     * request.
     */
    private boolean isLocal;

    /**
     * Set only by a successful detail response; the add-to-shelf click stores it and shows a toast
     * while it is still null.
     */
    private GoodsBean mGoodsBean;

    /**
     * Result of ShenJiDataManager.getPublicationIsExist: 0 lets the shelf button add the book, 1
     * and 2 both show it as already added.
     */
    private int pubState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parentId is the book id used by every server request, the shelf lookup and the service's
        // radio id.
        parentId = getIntent().getStringExtra("parentId");
        title = getIntent().getStringExtra("title");
        coverUrl = getIntent().getStringExtra("coverUrl");
        isLocal = getIntent().getBooleanExtra("isLocal",false);
        // Index of the entry to start with in local mode; it must be smaller than the size of the
        // supplied list or selectVideo throws.
        int position = getIntent().getIntExtra("position",0);
        ArrayList<CataLogBean> list  = (ArrayList<CataLogBean>) getIntent().getSerializableExtra("cataList");

        userId = new VipUserCache(this).getUserId();
        // The reading record is sent only when both a user id and a book id are present.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId)){
            addReadList(userId,parentId);
        }
        //接收播放进度广播
        IntentFilter intentFilter = new IntentFilter("broadcast.intent.action.text");

        musicReceiver = new MusicReceiver();
        // Registered here and unregistered in onDestroy, so progress updates reach the views for
        // the whole life of the activity.
        registerReceiver(musicReceiver, intentFilter);
        // Created before setContentView and before onStart binds with it; Android runs onStart
        // after onCreate, so conn is never null at bind time.
        conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                myBinder = (MusicService.MyBinder) service;
                // The binder is given this activity and the shared list, so the service works on
                // the same ArrayList that selectVideo fills.
                mService = myBinder.getMusicService(XSRadioPlayActivity.this, courseBeanList);

                // In local mode the list is replaced by the intent's copy and the requested
                // position starts at once; otherwise the first page is fetched and entry 0 plays
                // when it arrives.
                if(isLocal){
                    if(list != null && list.size() > 0){
                        courseBeanList.clear();
                        courseBeanList.addAll(list);
                        selectVideo(courseBeanList.get(position),position);
                    }
                }else{
                    initPlayList(parentId);
                }
            }
        };

        setContentView(R.layout.activity_xs_radio_play_list_layout);

        // Runs alongside the service binding; whichever finishes first, the detail response later
        // overwrites title and cover in the views.
        loadVideoData();

    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        imgTitleBack = (ImageView)findViewById(R.id.img_titleBack);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        imgTitleMore = (ImageView)findViewById(R.id.img_titleMore);
        imgTitleBack.setOnClickListener(this);
        imgTitleMore.setOnClickListener(this);

        imgRadioCover = (ImageView)findViewById(R.id.img_radioCover);
        imgDanMu = (ImageView)findViewById(R.id.img_danMu);
        imgTiaoJie = (ImageView)findViewById(R.id.img_tiaoJie);

        sbMultimedia = (SeekBar)findViewById(R.id.sb_multimedia);

        tvMultimediaCurTime = (TextView)findViewById(R.id.tv_multimedia_cur_time);
        tvMultimediaTotalTime = (TextView)findViewById(R.id.tv_multimedia_total_time);

        tvPlayList = (TextView)findViewById(R.id.tv_playList);
        tvClock = (TextView)findViewById(R.id.tv_clock);

        imgRadioPlay = (ImageView)findViewById(R.id.img_radioPlay);
        imgRadioPre = (ImageView)findViewById(R.id.img_radioPre);
        imgRadioNext = (ImageView)findViewById(R.id.img_radioNext);
        img_radioCoverLitter = (ImageView)findViewById(R.id.img_radioCoverLitter);

        tvRadioName = (TextView)findViewById(R.id.tv_radioName);
        tvRadioAddShelf = (TextView)findViewById(R.id.tv_radioAddShelf);
        tvRadioDes = (TextView)findViewById(R.id.tv_radioDes);

        tvRelativeRecMore = (TextView)findViewById(R.id.tv_relativeRecMore);
        tvMorePinglun = (TextView)findViewById(R.id.tv_morePinglun);
        pinglunList = (RecyclerView)findViewById(R.id.rc_pinglunList);
        tvPinglun = (TextView)findViewById(R.id.tv_pinglun);
        etPinglunContent = (EditText)findViewById(R.id.et_pinglunContent);

        imgRadioPlay.setOnClickListener(this);
        imgRadioPre.setOnClickListener(this);
        imgRadioNext.setOnClickListener(this);
        tvPlayList.setOnClickListener(this);
        tvRadioAddShelf.setOnClickListener(this);

        // Reads whether the book is already on the shelf so the button can be disabled from the
        // start.
        pubState = ShenJiDataManager.getPublicationIsExist(this, parentId);
        if (pubState == 1) {
            tvRadioAddShelf.setText("已添加书架");
            tvRadioAddShelf.setClickable(false);
        } else if (pubState == 2) {
            tvRadioAddShelf.setText("已添加书架");
            tvRadioAddShelf.setClickable(false);
        }

        // isStop is false at this point unless set elsewhere, so the button normally starts on the
        // pause icon, matching playback that begins right after selection.
        if(isStop){
            imgRadioPlay.setImageResource(R.drawable.icon_btn_play);
        }else{
            imgRadioPlay.setImageResource(R.drawable.icon_btn_pause);
        }

        if(!TextUtils.isEmpty(title)){
            tvRadioName.setText(title);
            tvTitle.setText(title);
        }

        if(!TextUtils.isEmpty(coverUrl)){
            // The same cover goes into both the large and the small image views; the placeholder
            // shows until it loads or if it fails.
            Glide.with(this).load(coverUrl).placeholder(R.mipmap.book_flag_audio).into(imgRadioCover);
            Glide.with(this).load(coverUrl).placeholder(R.mipmap.book_flag_audio).into(img_radioCoverLitter);
        }

        // Progress is kept as a percentage from 0 to 100, which the receiver computes and the seek
        // listener passes on.
        sbMultimedia.setMax(100);

        setListener();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_playList:
                // Opens the list screen with request code 121; the chosen index comes back in
                // onActivityResult.
                Intent intent = new Intent(this,RadioPlayListActivity.class);
                intent.putExtra("parentId",parentId);
                intent.putExtra("title",title);
                // Only local mode passes the list itself; otherwise the list screen gets just the
                // book id and title.
                if(isLocal){
                    intent.putExtra("cataList",courseBeanList);
                }
                startActivityForResult(intent,121);
                break;
            case R.id.img_radioPlay:
                // The icon and the flag are updated after the service call, so the icon always
                // shows the action the next tap will take.
                if(isStop){
                    mService.reStart();
                    imgRadioPlay.setImageResource(R.drawable.icon_btn_pause);
                }else{
                    mService.pause();
                    imgRadioPlay.setImageResource(R.drawable.icon_btn_play);
                }
                isStop = !isStop;

                break;
            case R.id.img_radioPre:
                // Previous and next are handled inside the service on the list it was given by
                // setPlayList.
                mService.playPre();
                break;
            case R.id.img_radioNext:
                mService.playNext();
                break;
            case R.id.tv_radioAddShelf:
                if (mGoodsBean != null) {
                    // The shelf state is read again at click time because it may have changed
                    // since initView.
                    pubState = ShenJiDataManager.getPublicationIsExist(this, parentId);
                    if (pubState == 0) {
                        // Books added here are stored with state 2 before createNewPublication; if
                        // a record already exists nothing is written and only the button changes.
                        mGoodsBean.state = 2;
                        ShenJiDataManager.createNewPublication(this, mGoodsBean);
                    }

                    //更改按钮样式
                    tvRadioAddShelf.setText("已添加书架");
                    tvRadioAddShelf.setClickable(false);

                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void setListener(){
        sbMultimedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded; setProgress calls from the receiver also
                // trigger this listener with fromUser false and must not seek.
                if (fromUser) {
                    // The 0–100 value is passed on unchanged; what it means as a position depends
                    // on MusicService.MyBinder.seekTo.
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
        // The service is bound on every start; BIND_AUTO_CREATE creates it if it is not running
        // yet.
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("com.intent.musicplayer.MusicService");
        // Bound through the application context, so onDestroy must unbind through the same context
        // with the same conn.
        getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from onCreate and the binding from onStart.
        unregisterReceiver(musicReceiver);
        getApplicationContext().unbindService(conn);
    }

    /**
     * 时间转换
     */
    private String transferMilliToTime(int time) {
        // Only the minute and second fields are printed, so a length of an hour or more wraps; in
        // a whole-hour time zone 125000 ms gives "02:05".
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        String format = sdf.format(new Date(time));
        return format;
    }

    private void loadVideoData(){
        // The device id from SystemUtils.getIMEI is sent along with the book id in the detail
        // request.
        String macId = SystemUtils.getIMEI(mContext);

        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s",parentId,macId);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info","error="+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.optInt("code");
                            // Only code 200 with a non-null "data" object is used; any other reply
                            // leaves the views and mGoodsBean as they were, and network errors are
                            // only logged.
                            if(code == 200){
                                JSONObject object = obj.optJSONObject("data");
                                if(object == null){
                                    return;
                                }
                                // fastjson maps the data object onto GoodsBean; the parsed bean is
                                // kept for the shelf button.
                                GoodsBean goodsBean = JSON.parseObject(object.toString(),GoodsBean.class);
                                if(goodsBean != null){
                                    mGoodsBean = goodsBean;
                                    title = goodsBean.getName();
                                    // coverUrl is replaced here and is later passed to the service
                                    // by selectVideo, so the service gets the detail cover only if
                                    // this reply arrives before the selection.
                                    coverUrl = goodsBean.getCoverImg();
                                    String des = goodsBean.getSummary();

                                    if(!TextUtils.isEmpty(title)){
                                        tvRadioName.setText(title);
                                        tvTitle.setText(title);
                                    }

                                    if(!StringUtils.isEmpty(des)){
                                        tvRadioDes.setText(des);
                                    }

                                    if(!TextUtils.isEmpty(coverUrl)){
                                        Glide.with(XSRadioPlayActivity.this).load(coverUrl)
                                                .placeholder(R.mipmap.book_flag_audio).into(imgRadioCover);

                                        Glide.with(XSRadioPlayActivity.this).load(coverUrl)
                                                .placeholder(R.mipmap.book_flag_audio).into(img_radioCoverLitter);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void initPlayList(String parentId){
        // Fetches only the first page of up to 20 entries with type 0.
        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20",parentId,"0");
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog is shown before the request and closed on both error
                        // and response.
                        LoadingDialog.showLoading(mContext);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.finishLoading();
                        if(!StringUtils.isEmpty(response)){
                            try {
                                JSONObject obj = new JSONObject(response);
                                int code = obj.optInt("code");
                                if(code == 200){
                                    JSONArray jsonArray = obj.optJSONArray("data");
                                    if(jsonArray != null){
                                        List<CataLogBean> list = JSON.parseArray(jsonArray.toString(),CataLogBean.class);
                                        if(list != null && list.size() > 0){
                                            // New entries are appended to the shared list, which
                                            // the service already holds by reference.
                                            courseBeanList.addAll(list);
                                        }
                                    }

                                    // Playback starts with the first entry only if at least one
                                    // entry was loaded and it is not null.
                                    if(courseBeanList.size() > 0 && courseBeanList.get(0) != null){
                                        selectVideo(courseBeanList.get(0),0);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }

    //选中播放
    private void selectVideo(CataLogBean courseBean,int position) {
        // Exactly one entry gets play status "0" and every other entry "1", marking which one is
        // current.
        int j = courseBeanList.size();
        for (int i = 0; i < j; i++) {
            if (i == position) {
                courseBeanList.get(position).setCoursePlayStatus("0");
            } else {
                courseBeanList.get(i).setCoursePlayStatus("1");
            }
        }
        // Cover and book id are set on the service before setPlayList starts the entry at the
        // given position.
        mService.setIconUrl(coverUrl);
        mService.setRadioId(parentId);
        mService.setPlayList(courseBeanList,position);

        // Reports the started entry's resource id to the server; the reply is ignored.
        addSelectionPlay(courseBeanList.get(position).getResourceId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list screen is expected to return result code 121 with the chosen index in
        // "courseBeanP"; the index must be valid for courseBeanList.
        if(resultCode == 121){
            int pp = data.getIntExtra("courseBeanP", 0);
            selectVideo(courseBeanList.get(pp),pp);
        }
    }

    /**
     * Fire-and-forget; being static, the anonymous callback holds no reference to the activity.
     */
    private static void addSelectionPlay(String selectionId){
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080//api/listFont/addbookNovel?mediaId=%s",selectionId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * Records that the user opened this book; only the response is logged, errors are ignored.
     */
    private static void addReadList(String userId,String goodsId){
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/addBookReader?userId=%s&bookId=%s",userId,goodsId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","AddReadListURL="+response);
                    }
                });
    }

    private MusicReceiver musicReceiver;

    /**
     * Each broadcast is read for one field in this order: a non-zero "curtime", else a non-zero
     * "totaltime", else a non-empty "name".
     */
    class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 播放进度
            if (intent.getIntExtra("curtime", 0) != 0) {
                curTimeInt = intent.getIntExtra("curtime", 0);
                tvMultimediaCurTime.setText(transferMilliToTime((int) curTimeInt));
                // The percentage uses the total from an earlier broadcast, e.g. 30000 ms of 120000
                // ms gives 25.
                double result = curTimeInt / totalTimeInt * 100;
                // Math.floor then the int cast keeps the value whole for the 0–100 seek bar.
                sbMultimedia.setProgress((int) (Math.floor(result)));
            }
            // 总时间
            else if (intent.getIntExtra("totaltime", 0) != 0) {
                // Stored as a double so the progress division above is done in floating point.
                totalTimeInt = intent.getIntExtra("totaltime", 0);
                tvMultimediaTotalTime.setText(transferMilliToTime((int) totalTimeInt));

            }else if(!TextUtils.isEmpty(intent.getStringExtra("name"))){
                // The service sends the name of the current entry, which replaces the title in
                // both text views.
                String result = intent.getStringExtra("name");
                if(!TextUtils.isEmpty(result)){
                    tvRadioName.setText(result);
                    tvTitle.setText(result);
                }
            }
        }
    }
}
