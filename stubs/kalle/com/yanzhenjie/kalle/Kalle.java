// Stand-in for the Kalle HTTP library: holds the global configuration. The app makes no Kalle requests.
package com.yanzhenjie.kalle;

public class Kalle {

    private static KalleConfig sConfig;

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }
}
