/*
 * Shows the cached profile of the signed-in user: avatar, nickname and account name, all read from
 * VipUserCache once when initView runs, with a back arrow that closes the screen. Nothing in this
 * class reloads the values afterwards.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.util.ImageLoader;
import com.renvavel.fzsw.util.VipUserCache;

/**
 * The signed-in user's cached profile: avatar, nickname and account name.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
    }

    @Override
    protected void initView() {
        VipUserCache userCache = new VipUserCache(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String userIcon = userCache.getUserIcon();
        // A null or empty icon URL skips the load, so the image view keeps what the layout gives
        // it.
        if (!TextUtils.isEmpty(userIcon)) {
            ImageLoader.loadAvatar(this, (ImageView) findViewById(R.id.img_profileIcon), userIcon);
        }
        ((TextView) findViewById(R.id.tv_profileNick)).setText(userCache.getNickName());
        ((TextView) findViewById(R.id.tv_profileName)).setText(userCache.getUserName());
    }
}
