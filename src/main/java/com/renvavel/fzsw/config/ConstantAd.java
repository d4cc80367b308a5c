/*
 * Groups the 穿山甲 code ids for the splash, banner and two feed placements as compile-time string
 * constants.
 */
package com.renvavel.fzsw.config;

/**
 * Ad place ids.
 */
public class ConstantAd {

    /**
     * 穿山甲 code ids
     */
    public static class TTAdPlace {
        public static final String SplashCodeId = "YOUR_SPLASH_CODE_ID";
        public static final String BannerID = "YOUR_BANNER_CODE_ID";
        public static final String Custom_1 = "YOUR_FEED_CODE_ID_1";
        public static final String Custom_2 = "YOUR_FEED_CODE_ID_2";
    }
}
