package com.renvavel.fzsw.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Sharing through ShareSDK; a failed share shows "分享失败".
 */
public class ShareUtils {

    /**
     * Shares a web page to the named platform ("Wechat", "WechatMoments").
     */
    public static void share(String title, String text, String url, String imageUrl, String platformName, final Activity activity) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            // A platform the SDK does not know cannot share.
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        platform.share(sp);
    }

    /**
     * Shares to a WeChat friend; title and url may be null.
     */
    public static void shareWechatFriend(Activity activity, String title, String url) {
        share(title, title, url, null, Wechat.NAME, activity);
    }
}
