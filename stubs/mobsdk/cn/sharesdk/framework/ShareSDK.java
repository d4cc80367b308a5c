// Stand-in for ShareSDK: hands out the sign-in platform by name ("Wechat"). WeChat
// is not installed here, so every platform action ends in the listener's onError.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    /** null for a platform name this stand-in does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }
}
