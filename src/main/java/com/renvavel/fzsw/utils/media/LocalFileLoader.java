package com.renvavel.fzsw.utils.media;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Loads the device's files from the media store.
 */
public class LocalFileLoader extends CursorLoader {

    public LocalFileLoader(Context context) {
        super(context, MediaStore.Files.getContentUri("external"), null, null, null, null);
    }
}
