// Stand-in for the Kalle HTTP library: the configuration (connection factory, cookie and cache stores,
// network check), held only.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

public class KalleConfig {

    private URLConnectionFactory mConnectFactory;
    private DBCookieStore mCookieStore;
    private DiskCacheStore mCacheStore;
    private BroadcastNetwork mNetwork;

    private KalleConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final KalleConfig mConfig = new KalleConfig();

        private Builder() {
        }

        public Builder connectFactory(URLConnectionFactory factory) {
            mConfig.mConnectFactory = factory;
            return this;
        }

        public Builder cookieStore(DBCookieStore cookieStore) {
            mConfig.mCookieStore = cookieStore;
            return this;
        }

        public Builder cacheStore(DiskCacheStore cacheStore) {
            mConfig.mCacheStore = cacheStore;
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            mConfig.mNetwork = network;
            return this;
        }

        public KalleConfig build() {
            return mConfig;
        }
    }
}
