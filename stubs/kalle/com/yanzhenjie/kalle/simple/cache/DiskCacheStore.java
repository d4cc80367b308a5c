// Stand-in for the Kalle HTTP library: the disk cache store (a directory) of the configuration, held only.
package com.yanzhenjie.kalle.simple.cache;

public class DiskCacheStore {

    private final String mDirectory;

    private DiskCacheStore(Builder builder) {
        mDirectory = builder.mDirectory;
    }

    public static Builder newBuilder(String directory) {
        return new Builder(directory);
    }

    public static class Builder {

        private final String mDirectory;

        private Builder(String directory) {
            mDirectory = directory;
        }

        public DiskCacheStore build() {
            return new DiskCacheStore(this);
        }
    }
}
