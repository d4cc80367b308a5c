// Stand-in for the Kalle HTTP library: the configuration (connection factory, cookie and cache stores,
// network check). The app makes no Kalle requests, so the builder keeps nothing.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

public class KalleConfig {

    private KalleConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder connectFactory(URLConnectionFactory factory) {
            return this;
        }

        public Builder cookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Builder cacheStore(DiskCacheStore cacheStore) {
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig();
        }
    }
}
