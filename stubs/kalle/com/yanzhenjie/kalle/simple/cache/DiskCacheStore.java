// Stand-in for the Kalle HTTP library: the disk cache store (a directory) of the configuration; nothing asks it.
package com.yanzhenjie.kalle.simple.cache;

public class DiskCacheStore {

    private DiskCacheStore() {
    }

    public static Builder newBuilder(String directory) {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public DiskCacheStore build() {
            return new DiskCacheStore();
        }
    }
}
