// Stand-in for the Pangle ad SDK: the request description of one ad placement. The stand-in service loads
// no ad, so an AdSlot only carries what the caller asked for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static final int TYPE_BANNER = 1;

    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mImageWidth;
    private int mImageHeight;
    private int mAdCount;
    private int mNativeAdType;

    private AdSlot() {
    }

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            mSlot.mNativeAdType = nativeAdType;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
