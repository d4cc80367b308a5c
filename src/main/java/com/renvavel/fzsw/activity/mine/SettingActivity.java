/*
 * Settings screen that shows the size of the external cache directory and of the app's download
 * folder, a persisted switch for allowing 4G downloads, links to the agreement and about pages,
 * and logout. The sizes are recomputed by the recursive getFolderSize on every onResume. Clearing
 * the cache deletes the folder at once, then a background thread waits 1.5 seconds and posts
 * message 0 to mHandler, which sets the size label to 0KB. Logout is hidden when there is no
 * cached user id; otherwise it clears the cached user, resets the VIP flag and finishes with
 * result code 122.
 */
package com.renvavel.fzsw.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.util.FileUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout btnSettingCache;
    private TextView tvSettingCacheSize;
    private Switch swSetting;
    /**
     * Mirrors the saved ALLOW_4G preference: loaded in initView and flipped on each switch click.
     */
    private boolean isAllow4GDown;
    private RelativeLayout btnSettingAgreement;
    private RelativeLayout btnSettingAboutUs;
    private RelativeLayout btnSettingLogout;
    private RelativeLayout btnSettingDownLoad;
    private TextView tvSettingDownLoadSize;
    private Dialog dialog;
    /**
     * Bound to the thread that builds the activity; only message 0, sent after a cache clear, is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvSettingCacheSize.setText("0KB");
                    break;
            }
        }
    };

    /**
     * Adds up file lengths, descending into subdirectories; e.g. one 1,024-byte file plus a
     * subfolder holding a 2,048-byte file gives 3,072. Exceptions from listing, such as a null
     * directory or a null result from listFiles, are caught, and the total gathered so far is
     * returned, 0 for a null root.
     */
    public static long getFolderSize(java.io.File file) throws Exception {
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        ImageView img_titleShare = (ImageView) findViewById(R.id.img_titleShare);
        img_back.setOnClickListener(v -> finish());
        img_titleSearch.setVisibility(View.GONE);
        img_titleShare.setVisibility(View.GONE);
        tv_title.setText("设置");
        VipUserCache userCache = new VipUserCache(this);
        String userId = userCache.getUserId();
        btnSettingCache = (RelativeLayout) findViewById(R.id.btn_setting_cache);
        tvSettingCacheSize = (TextView) findViewById(R.id.tv_setting_cache_size);
        swSetting = (Switch) findViewById(R.id.sw_setting);
        btnSettingAgreement = (RelativeLayout) findViewById(R.id.btn_setting_agreement);
        btnSettingAboutUs = (RelativeLayout) findViewById(R.id.btn_setting_about_us);
        btnSettingLogout = (RelativeLayout) findViewById(R.id.btn_setting_logout);
        btnSettingDownLoad = (RelativeLayout) findViewById(R.id.btn_setting_downLoad);
        tvSettingDownLoadSize = (TextView) findViewById(R.id.tv_setting_downLoad_size);
        btnSettingCache.setOnClickListener(this);
        btnSettingAgreement.setOnClickListener(this);
        btnSettingAboutUs.setOnClickListener(this);
        btnSettingLogout.setOnClickListener(this);
        btnSettingDownLoad.setOnClickListener(this);

        // Preferences default to false, so 4G downloading starts off until the user turns it on.
        isAllow4GDown = getToggleButton(AppConfig.ALLOW_4G);
        setToggleButton(swSetting, isAllow4GDown);
        // An empty user id is treated as logged out, so there is nothing to log out of and the row
        // is hidden.
        if (StringUtils.isEmpty(userId)) {
            btnSettingLogout.setVisibility(View.GONE);
        } else {
            btnSettingLogout.setVisibility(View.VISIBLE);
        }

        swSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is flipped, then saved and re-applied to the switch, keeping the view,
                // the field and the preference in step.
                isAllow4GDown = !isAllow4GDown;
                saveToggleButton(swSetting, AppConfig.ALLOW_4G, isAllow4GDown);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Labels change only for a positive size with non-empty formatted text, so an empty
            // folder leaves the label's previous text.
            long cacheData = getFolderSize(getApplicationContext().getExternalCacheDir());
            if (cacheData > 0) {
                String fileSize = FileUtils.getFormatSize(cacheData);
                if (!StringUtils.isEmpty(fileSize)) {
                    tvSettingCacheSize.setText(fileSize);
                }
            }
            long downLoadData = getFolderSize(new File(AppConfig.getInstance().PATH_APP_ROOT));
            if (downLoadData > 0) {
                String fileSize = FileUtils.getFormatSize(downLoadData);
                if (!StringUtils.isEmpty(fileSize)) {
                    tvSettingDownLoadSize.setText(fileSize);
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
            case R.id.btn_setting_cache:
                deleteCache();
                break;
            case R.id.btn_setting_agreement:
                Intent intent = new Intent(SettingActivity.this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting_about_us:
                Intent intent2 = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_setting_logout:
                new VipUserCache(this).clean();
                AppConfig.getInstance().isVip = false;
                // Result code 122 tells the calling screen that the user logged out.
                setResult(122);
                finish();
                break;
        }
    }

    /**
     * 读取开关状态
     *
     * @param key
     */
    private boolean getToggleButton(String key) {
        return PreferencesUtil.getPrefBoolean(mContext, key, false);
    }

    /**
     * 保存开关状态并更新按钮
     */
    private void saveToggleButton(Switch mtb, String key, boolean status) {
        PreferencesUtil.setPrefBoolean(mContext, key, status);
        setToggleButton(mtb, status);
    }

    /**
     * 切换按钮效果
     */
    private void setToggleButton(Switch mtb, boolean status) {
        // Sets the switch to the given state without firing the click listener, since setChecked
        // does not trigger onClick.
        if (status) {
            mtb.setChecked(true);
        } else {
            mtb.setChecked(false);
        }
    }

    /**
     * 删除缓存
     */
    private void deleteCache() {
        // 获取缓存文件地址
        String path = getExternalCacheDir().getAbsolutePath();
        // 执行删除缓存文件
        FileUtils.delFolder(path);
        // 模拟删除过程
        new Thread() {
            @Override
            public void run() {
                try {
                    // The pause happens off the UI thread; the label then turns 0KB without
                    // re-measuring, and the next onResume shows the real size.
                    sleep(1500);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
