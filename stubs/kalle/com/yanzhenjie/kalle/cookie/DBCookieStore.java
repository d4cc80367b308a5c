// Stand-in for the Kalle HTTP library: the database cookie store of the configuration, held only.
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

public class DBCookieStore {

    private final Context mContext;

    private DBCookieStore(Builder builder) {
        mContext = builder.mContext;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public DBCookieStore build() {
            return new DBCookieStore(this);
        }
    }
}
