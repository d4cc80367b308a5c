// Stand-in for the Kalle HTTP library: takes the global configuration. The app makes no Kalle requests,
// so nothing reads it.
package com.yanzhenjie.kalle;

public class Kalle {

    public static void setConfig(KalleConfig config) {
    }
}
