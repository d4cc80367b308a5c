// Stand-in for the Kalle HTTP library: the database cookie store of the configuration; nothing asks it.
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

public class DBCookieStore {

    private DBCookieStore() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}
