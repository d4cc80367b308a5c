// Stand-in for ShareSDK's WeChat Moments platform (sharing to the timeline). WeChat is not installed here,
// so its actions end in onError.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
