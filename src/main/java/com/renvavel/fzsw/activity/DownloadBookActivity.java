/*
 * Hosts the download screen as a ViewPager whose pages come from DownLoadPagerAdapter over a list
 * of category titles. A back button closes the screen, and a shelf button opens the
 * download-selection screen in radio mode.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.adapter.DownLoadPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：下载书籍
 */

public class DownloadBookActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager vpDownLoad;
    /**
     * Gets one entry, 音频, in initView, so the pager adapter receives a single category.
     */
    private List<String> cateList = new ArrayList<>();// 存储分类数据

    /**
     * 打开活动的方法
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, DownloadBookActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_book);
    }

    @Override
    protected void initView() {
        ImageView img_downBack = findViewById(R.id.img_downBack);
        ImageView img_shelfDown = findViewById(R.id.img_shelfDown);
        img_downBack.setOnClickListener(this);
        img_shelfDown.setOnClickListener(this);
        vpDownLoad = findViewById(R.id.vp_downLoad);

        cateList.add("音频");
        DownLoadPagerAdapter adapter = new DownLoadPagerAdapter(getSupportFragmentManager(),cateList);
        vpDownLoad.setAdapter(adapter);
        // Shows the first category in the list.
        vpDownLoad.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_downBack:
                finish();
                break;
            case R.id.img_shelfDown:
                Intent intent = new Intent(this, SelectVideoToDownloadActivity1.class);
                // Opens the selection screen with type radio, the same value the album screen
                // sends.
                intent.putExtra("type","radio");
                startActivity(intent);
                break;
        }
    }


}
