package com.ixleria.android.kooreader;

import android.app.Application;

public class KooReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
