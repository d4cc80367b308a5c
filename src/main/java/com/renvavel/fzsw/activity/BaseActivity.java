/*
 * Base activity that lays a hidden playback bar over the bottom of each screen and drives it from
 * a bound MusicService and a broadcast receiver. onCreate inflates the bar, registers the receiver
 * and builds the service connection. onStart binds the service once, and onPostCreate attaches the
 * bar after the subclass has set its content. Broadcasts update the bar's times, title, cover and
 * parent id, show it, or hide it. The bar's buttons call into the service, and tapping the bar
 * opens RadioPlayActivity for the received parentId. Loading-dialog and toast helpers are shared
 * with subclasses.
 */
package com.renvavel.fzsw.activity;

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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.radio.MusicService;
import com.renvavel.fzsw.activity.radio.RadioPlayActivity;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.utils.UIUtils;
import com.renvavel.middleware.util.AppManager;
import com.renvavel.middleware.util.LoadingDialog;
import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.wxx.autollayoutibrary.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseActivity extends AutoLayoutActivity {

    /**
     * 多媒体游标滑动列表
     **/
    private SwipeMenuLayout swipeMultimediaCtl;
    /**
     * 多媒体封面
     **/
    private ImageView ivMultimediaCtlCover;
    /**
     * 多媒体标题
     **/
    private TextView tvMultimediaCtlTitle;
    /**
     * 多媒体关闭按钮
     **/
    private ImageView btnMultimediaCtlClose;
    /**
     * Created on the first showDialog call and reused after that.
     */
    LoadingDialog mLoadingDialog;
    /**
     * 多媒体控制播放按钮
     **/
    private ImageView btnMultimediaCtlPlay;
    /**
     * 多媒体控制条点击区域
     **/
    private RelativeLayout swipeMultimediaCtlSurface;
    /**
     * 多媒体控制控件组
     **/
    private RelativeLayout groupMultimediaCtl;
    /**
     * 悬浮窗
     */
    private View mFloatView;
    /**
     * 根布局容器
     */
    private FrameLayout mContentContainer;
    /**
     * 多媒体已播放时间显示
     **/
    private TextView tvMultimediaCtlTime;
    /**
     * 多媒体总时长显示
     **/
    private TextView tvMultimediaCtlTotalTime;
    /**
     * 多媒体演唱者显示
     **/
    private TextView tvMultimediaCtlAuthor;
    /**
     * 当前播放内容的父级id
     **/
    private String parentId;

    /**
     * Handed to the service when it connects, then replaced by the service's own play list.
     */
    private List<CataLogBean> courseBeanList = new ArrayList<>();

    public MusicService mService;
    public MusicService.MyBinder myBinder;
    ServiceConnection conn;
    private boolean isBound = false;
    /**
     * Last played position and total length, in milliseconds, as received by MusicReceiver.
     */
    public double curTimeInt;
    public double totalTimeInt;
    /**
     * True while playback is paused from the bar's play button; the receiver sets it back to false
     * when a new title arrives.
     */
    public boolean isStop = false;
    private GestureDetector mGesture;
    private WindowManager windowManager;
    private MusicReceiver musicReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取内容容器，用于添加悬浮播放控制条
        ViewGroup mDecorView = (ViewGroup) getWindow().getDecorView();
        // Takes the second child of the decor's first child as the content FrameLayout; the cast
        // fails if the window's view tree is laid out differently.
        ViewGroup mRootView = (ViewGroup) mDecorView.getChildAt(0);
        mContentContainer = (FrameLayout) mRootView.getChildAt(1);
        // Inflated without a parent, so its layout params come from onPostCreate.
        mFloatView = LayoutInflater.from(getBaseContext()).inflate(R.layout.fragment_multimedia_ctl, null);
        mFloatView.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter("broadcast.intent.action.text");
        musicReceiver = new MusicReceiver();
        // Registered here and unregistered in onDestroy while musicReceiver is non-null.
        registerReceiver(musicReceiver, filter);

        conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing musicReceiver here makes onDestroy skip unregisterReceiver.
                musicReceiver = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                myBinder = (MusicService.MyBinder) service;
                // The service gets this activity and the current list; mService stays null until
                // this callback runs.
                mService = myBinder.getMusicService(BaseActivity.this,courseBeanList);
                courseBeanList = mService.getPlayList();
            }
        };

        //多媒体控制条
        groupMultimediaCtl = (RelativeLayout) mFloatView.findViewById(R.id.group_multimedia_ctl);
        //多媒体播放控制按钮
        btnMultimediaCtlPlay = (ImageView) mFloatView.findViewById(R.id.btn_multimedia_ctl_play);
        //多媒体切换菜单
        swipeMultimediaCtl = (SwipeMenuLayout) mFloatView.findViewById(R.id.swipe_multimedia_ctl);
        //多媒体控制条点击区域
        swipeMultimediaCtlSurface = (RelativeLayout) mFloatView.findViewById(R.id.swipe_multimedia_ctl_surface);

        //封面
        ivMultimediaCtlCover = (ImageView) mFloatView.findViewById(R.id.iv_multimedia_ctl_cover);
        //歌名
        tvMultimediaCtlTitle = (TextView) mFloatView.findViewById(R.id.tv_multimedia_ctl_title);

        //已播放时间
        tvMultimediaCtlTime = (TextView) mFloatView.findViewById(R.id.tv_multimedia_ctl_time);
        //多媒体总时长
        tvMultimediaCtlTotalTime = (TextView) mFloatView.findViewById(R.id.tv_multimedia_ctl_time_2);
        //演唱者
        tvMultimediaCtlAuthor = (TextView) mFloatView.findViewById(R.id.tv_multimedia_ctl_author);
        //音乐关闭
        btnMultimediaCtlClose = (ImageView) mFloatView.findViewById(R.id.btn_multimedia_ctl_close);
        swipeMultimediaCtl.setIos(false).setLeftSwipe(false).setSwipeEnable(true);

        btnMultimediaCtlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused, resume and show the pause icon; otherwise pause through the variant
                // that sends no broadcast and show the play icon. The flag flips after either
                // branch.
                if (isStop) {
                    mService.reStart();
                    btnMultimediaCtlPlay.setImageResource(R.mipmap.btn_multimedia_pause);
                } else {
                    mService.pauseWithoutBroadcast();
                    btnMultimediaCtlPlay.setImageResource(R.mipmap.btn_multimedia_play);
                }
                isStop = !isStop;
            }
        });

        btnMultimediaCtlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the service and hides the bar, leaving isStop and the button icon as they
                // were.
                mService.pause();
                mFloatView.setVisibility(View.GONE);
            }
        });

        swipeMultimediaCtlSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar opens the player only after a parentId broadcast has been received.
                if (!TextUtils.isEmpty(parentId)) {
                    Intent intent = new Intent(BaseActivity.this, RadioPlayActivity.class);
                    intent.putExtra("parentId", parentId);
                    startActivity(intent);
                }
            }
        });

        // On a new instance isStop is still false here, so the pause icon is shown.
        if (isStop) {
            btnMultimediaCtlPlay.setImageResource(R.mipmap.btn_multimedia_play);
        } else {
            btnMultimediaCtlPlay.setImageResource(R.mipmap.btn_multimedia_pause);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Added after the subclass's onCreate has set its content, so the bar, as the later
        // FrameLayout child, draws on top of that content at the bottom.
        mContentContainer.addView(mFloatView, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on the first one.
        AppManager.getActivityManager().addActivity(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getActivityManager().finishActivity(mActivity);
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }
        // isBound is set only in onStart, so this unbinds exactly when onStart bound the service.
        if (isBound) {
            getApplicationContext().unbindService(conn);
        }
    }

    /**
     * Left empty so that no status bar handling runs for these activities.
     */
    @Override
    protected void setStatusBar() {
    }


    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("com.intent.musicplayer.MusicService");
        // Binds once, through the application context, on the first onStart; onDestroy unbinds.
        if (!isBound) {
            getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            isBound = true;
        }
    }


    /**
     * 启动activity时不显示切换动画
     */
    @Override
    public void startActivity(Intent intent) {
        // setFlags replaces every flag the caller had set; for example, FLAG_ACTIVITY_NEW_TASK
        // would be dropped and only NO_ANIMATION kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so the closing transition has no animation either.
        overridePendingTransition(0, 0);
    }

    class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast is handled by the first matching branch, and a zero or empty extra
            // counts as absent. For example, an intent with curtime=0 and totaltime=90000 falls
            // through to the total-time branch.
            if (intent.getIntExtra("curtime", 0) != 0) {
                curTimeInt = intent.getIntExtra("curtime", 0);
                double percent = curTimeInt / totalTimeInt * 100;
                tvMultimediaCtlTime.setText(transferMilliToTime((int) curTimeInt));
            } else if (intent.getIntExtra("totaltime", 0) != 0) {
                totalTimeInt = intent.getIntExtra("totaltime", 0);
                tvMultimediaCtlTotalTime.setText(transferMilliToTime((int) totalTimeInt));
            } else if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
                String result = intent.getStringExtra("name");
                // Setting a new title also shows the bar and marks playback as running.
                if (!TextUtils.isEmpty(result)) {
                    isStop = false;
                    mFloatView.setVisibility(View.VISIBLE);
                    tvMultimediaCtlTitle.setText(result);
                }
            } else if (!TextUtils.isEmpty(intent.getStringExtra("iconUrl"))) {
                Log.i("info", "iconUrl==" + intent.getStringExtra("iconUrl") + ",name=" + intent.getStringExtra("name"));
                String iconUrl = intent.getStringExtra("iconUrl");
                // Shows the placeholder drawable until the cover image has loaded.
                Glide.with(BaseActivity.this).load(iconUrl).placeholder(R.drawable.bg_def_audio).into(ivMultimediaCtlCover);
            } else if (!TextUtils.isEmpty(intent.getStringExtra("parentId"))) {
                parentId = intent.getStringExtra("parentId");
            } else if (!TextUtils.isEmpty(intent.getStringExtra("stop"))) {
                // A non-empty "stop" extra hides the bar.
                mFloatView.setVisibility(View.GONE);
            }
        }
    }

    private String transferMilliToTime(int millis) {
        // Formats the millis as a Date in the default time zone, so minutes wrap at 60. In a
        // whole-hour offset zone, 125000 ms gives "02:05" and 3725000 ms (62:05) gives "02:05" as
        // well; a half-hour offset zone adds 30 to the minutes.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        String result = format.format(new Date(millis));
        return result;
    }

    public void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        // Called on every show, including while a dialog from an earlier call is still showing.
        mLoadingDialog.showLoading(this);
    }

    public void dismissDialog() {
        try {
            // Before the first showDialog, mLoadingDialog is null; the resulting exception is
            // caught and printed.
            mLoadingDialog.finishLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void toast(String str){
    	// Shows the toast with this activity as the context.
    	UIUtils.toast(this,str);
    }

}
