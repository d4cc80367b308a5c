/*
 * Maps a loader id to a new CursorLoader; ALL_BOOK_FILE is the only id it recognizes, and it
 * yields a LocalFileLoader.
 */
package com.renvavel.fzsw.utils.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

/**
 * 所有{@link android.support.v4.content.Loader}的生成工厂
 */
public class LoaderCreator {
	public static final int ALL_BOOK_FILE = 0x01;

	/**
	 * The bundle is ignored; any other id leaves loader null, so the method throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static CursorLoader create(Context context, int id, Bundle bundle) {
		CursorLoader loader = null;
		switch (id) {
		case ALL_BOOK_FILE:
			loader = new LocalFileLoader(context);
			break;
		default:
			break;
		}

		if (loader == null) {
			throw new IllegalArgumentException("The id of Loader is invalid!");
		}
		return loader;
	}
}
