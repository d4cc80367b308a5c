// Stand-in for ShareSDK: a sign-in/share platform. Its client app (WeChat) is not installed here, so every
// action ends in listener.onError(platform, action, WechatClientNotExistException) on the main thread, and
// no authorization is ever held.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSsoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** true: sign in through a web page instead of the client app. */
    public void SSOSetting(boolean disable) {
        mSsoDisabled = disable;
    }

    public void authorize() {
        failNoClient(ACTION_AUTHORIZING);
    }

    /** Signs in if needed and fetches the user's profile; account null means the signed-in user. */
    public void showUser(String account) {
        failNoClient(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        failNoClient(ACTION_SHARE);
    }

    private void failNoClient(final int action) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, action, new Throwable("WechatClientNotExistException"));
            }
        });
    }

    /** What to share: a web page with title, text, link and image. */
    public static class ShareParams {

        private String mTitle;
        private String mText;
        private String mUrl;
        private String mImageUrl;
        private int mShareType;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
