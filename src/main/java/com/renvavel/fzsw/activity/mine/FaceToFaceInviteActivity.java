package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.util.ShareUtils;
import com.renvavel.fzsw.util.VipUserCache;

/**
 * Face-to-face invite: the user's invitation code in large print, shared to WeChat.
 */
public class FaceToFaceInviteActivity extends BaseActivity implements View.OnClickListener {

    private String invitationCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, FaceToFaceInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_invite);
    }

    @Override
    protected void initView() {
        invitationCode = new VipUserCache(this).getUserInvitationCode();
        ((TextView) findViewById(R.id.tv_title)).setText("面对面邀请");
        ((TextView) findViewById(R.id.tv_ftfCode)).setText(invitationCode);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        findViewById(R.id.tv_ftfShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_ftfShare:
                ShareUtils.shareWechatFriend(this, "我的邀请码：" + invitationCode, null);
                break;
        }
    }
}
