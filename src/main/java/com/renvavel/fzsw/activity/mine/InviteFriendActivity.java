/*
 * Shows the signed-in user's invitation code from VipUserCache and passes it to
 * ShareUtils.shareWechatFriend. onCreate sets the layout first, then the BaseActivity hook
 * initView reads the code into a field and binds the views. onClick reuses that field, so the
 * shared text is always the code read when the screen was set up.
 */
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
 * Invite friends: the user's invitation code, shared to WeChat.
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView and read in onClick; null until initView has run.
     */
    private String invitationCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_layout);
    }

    @Override
    protected void initView() {
        // findViewById needs the layout from onCreate, so this hook must run after setContentView;
        // a subclass can overwrite the title after calling super, as FaceToFaceInviteActivity
        // does.
        invitationCode = new VipUserCache(this).getUserInvitationCode();
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        ((TextView) findViewById(R.id.tv_inviteCode)).setText(invitationCode);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        findViewById(R.id.tv_inviteShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_inviteShare:
                // The text is the fixed prefix plus the code, so code ABC123 shares 我的邀请码：ABC123;
                // any other clicked id falls through the switch with no action.
                ShareUtils.shareWechatFriend(this, "我的邀请码：" + invitationCode, null);
                break;
        }
    }
}
