// Stand-in for ShareSDK's WeChat platform (sign-in and sharing to a friend). WeChat is not installed here,
// so its actions end in onError.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
