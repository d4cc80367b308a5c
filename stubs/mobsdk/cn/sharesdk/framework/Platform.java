// Stand-in for ShareSDK: a sign-in/share platform. Its client app (WeChat) is not installed here, so every
// action ends in listener.onError(platform, action, WechatClientNotExistException) on the main thread, and
// no authorization is ever held.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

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

    /** true: sign in through a web page instead of the client app; either way needs WeChat here. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in if needed and fetches the user's profile; account null means the signed-in user. */
    public void showUser(String account) {
        failNoClient(ACTION_USER_INFOR);
    }

    /** Shares params through the client app; needs WeChat, so it ends in onError here. */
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

    /** What to share: title, text, link, image and the kind of message (SHARE_*); with no client to hand it to, nothing is kept. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
