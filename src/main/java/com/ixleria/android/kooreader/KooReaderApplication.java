/*
 * Registers the application with the default EventBus when it starts. Whenever an OpenBookEvent is
 * posted, it opens KooReader on the main thread with the event's book path.
 */
package com.ixleria.android.kooreader;

import android.app.Application;
import android.content.Intent;

import com.ixleria.android.kooreader.events.OpenBookEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KooReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the EPUB that ReadBookUtil asks for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBook(OpenBookEvent event) {
        Intent intent = new Intent(this, KooReader.class);
        intent.putExtra("bookPath", event.getBookPath());
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
