/*
 * Loads avatar images with Picasso into an ImageView, from either a URL or a local file. The
 * default head drawable shows until the image is ready, and Picasso fetches and decodes off the
 * main thread before binding the result to the view.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.widget.ImageView;

import com.renvavel.fzsw.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片加载类
 */
public class ImageLoader {

    public static void loadAvatar(Context context, ImageView target, String url) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.ic_member_head_def)
                .into(target);
    }

    public static void loadAvatar(Context context, ImageView target, File file) {
        Picasso.with(context)
                .load(file)
                .placeholder(R.drawable.ic_member_head_def)
                .into(target);
    }
}
