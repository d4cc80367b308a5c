// Stand-in for ShareSDK: the account data a platform keeps after sign-in (empty here, as WeChat never signs
// in).
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> mData = new HashMap<>();

    public String get(String key) {
        return mData.get(key);
    }

    public String getUserId() {
        return mData.get("userID");
    }

    /** The stored account data as a JSON object string. */
    public String exportData() {
        return new JSONObject(mData).toString();
    }

    void clear() {
        mData.clear();
    }
}
