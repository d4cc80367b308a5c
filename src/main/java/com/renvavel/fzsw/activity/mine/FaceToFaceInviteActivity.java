package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.renvavel.fzsw.R;

/**
 * Face-to-face invite: the invite page (the user's invitation code, shared to WeChat) under its own title.
 */
public class FaceToFaceInviteActivity extends InviteFriendActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FaceToFaceInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText("面对面邀请");
    }
}
