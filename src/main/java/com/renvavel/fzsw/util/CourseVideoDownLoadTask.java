/*
 * Downloads one course media file in the background and resumes from the bytes already on disk by
 * sending an HTTP Range header and writing at that file offset. doInBackground checks the item
 * against the stored course list, picks video.mp4 or radio.mp3 by the URL suffix, then streams the
 * response in 1 KB chunks. Progress and outcome are reported as integer codes through
 * publishProgress, and onProgressUpdate sends each one as a local "action_progress" broadcast
 * built from the shared rate, fileDownSize and publication fields. stopSelf sets a flag that the
 * read loop checks before each chunk is written.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.CataLogBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CourseVideoDownLoadTask extends AsyncTask<CataLogBean, Integer,Boolean> {

	/**
	 * Fraction of the total already written, from 0 to 1; read by onProgressUpdate for each
	 * broadcast.
	 */
	private double rate;
	private boolean isCancel = false;
	/**
	 * Bytes saved so far, which is also the offset where the next chunk is written.
	 */
	private long fileDownSize;
	/**
	 * Set at the start of doInBackground, so it is in place before any progress is published.
	 */
	private CataLogBean publication;

	public void stopSelf()
	{
		isCancel = true;
		Log.i("test","下载条件>>>>>>>>>" + !isCancel);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("resource")
	@Override
	protected Boolean doInBackground(CataLogBean... publications) {
		Context mContext = App.getInstance();
		publication =  publications[0];

		List<CataLogBean> initPubList = CourseDownDataManager.initCourseList(mContext);
		Log.i("info","publication=" + publication.toString());
		// A null course list falls through to the download; a list that lacks this item deletes
		// its record instead.
		if (initPubList != null&& !initPubList.contains(publication)) {
			CourseDownDataManager.deleteCourse(mContext, publication);
			return false;
		} else {
			BufferedRandomAccessFile randomAccessFile = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			URL u;
			boolean flag = true;
			try {
				double totalSize;

				File parentFile = new File(publication.getVideoPath());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				String fileUrl;
				if (publication.getResourceUrl().endsWith("mp4"))
					fileUrl = publication.getVideoPath() + "video.mp4";
				else
					fileUrl = publication.getVideoPath() + "radio.mp3";

				fileDownSize = publication.getVideoDownSize();

				File file = new File(fileUrl);
				if (!file.exists()) {
					file.createNewFile();
				}
				long fileSize = file.length();

				// The bytes in the file are what was saved, so the range request starts at its
				// length (0 for an empty file) when the stored size differs.
				if (fileSize != fileDownSize) {
					fileDownSize = fileSize;

				}
				u = new URL(publication.getResourceUrl());
				Log.i("info","u=====" + u.toString());

				conn = (HttpURLConnection) u.openConnection();
				conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
				// resume from the bytes already downloaded
				String sProperty = "bytes=" + fileDownSize + "-";
				conn.setRequestProperty("RANGE", sProperty);
				randomAccessFile = new BufferedRandomAccessFile(file, "rwd");
				randomAccessFile.seek(fileDownSize);
				// A server that ignores the range answers 200 with the whole file: write it from
				// the start.
				if (conn.getResponseCode() == 200) {
					fileDownSize = 0;
					randomAccessFile.seek(0);
				}


				// The file is treated as complete when the response adds no bytes past the current
				// size; for example, 5000 saved bytes and a content length of 0 give 5000 <= 5000
				// and code 100002.
				if (fileDownSize + conn.getContentLength() <= fileSize || fileDownSize + conn.getContentLength() <= fileDownSize) {
					publishProgress(100002);
					return true;
				}
				totalSize = fileDownSize + conn.getContentLength();
				// For example, 2500 bytes saved of a 10000-byte total give 0.25.
				rate = fileDownSize / totalSize;
				if (rate < 1) {
					if (publication.getVideoState() == 0
							&& (conn.getResponseCode() == 200 || conn.getResponseCode() == 206)) {
						in = conn.getInputStream();
						byte[] perSize = new byte[1024];
						int len;
						long time = System.currentTimeMillis();
						while ((len = in.read(perSize)) != -1) {
							if (!isCancel) {
								// The rate is computed before this chunk is counted, so it trails
								// the written bytes by one chunk.
								rate =  fileDownSize/ totalSize;
								randomAccessFile.write(perSize, 0, len);
								fileDownSize += len;
								// Progress is broadcast at most once every 500 ms.
								if ((System.currentTimeMillis() - time) > 500) {
									time = System.currentTimeMillis();
									publishProgress(100001);
								}
							}else{
								// On cancel the partial file stays on disk, so the next run
								// resumes from its length.
								return true;
							}
						}
						// Code 100002 is sent only when the counted bytes exactly match the
						// expected total.
						if (fileDownSize == totalSize) {
							rate = 1;
							publishProgress(100002);
						}
					}else if (publication.getVideoState() == 0 && conn.getResponseCode() == 416) {
						Log.e("mouee", "下载失敗：416");
						publishProgress(10005);
					} else {
						Log.e("mouee", "下载失敗222：" + publication.getVideoState() + ">>>>>>>>>>>" + conn.getResponseCode());
						publishProgress(10005);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("mouee", "下载失敗。", e);
				// Any exception marks the item with state -2 and sends failure code 10005.
				publication.setVideoState(-2);
					publishProgress(10005);
				flag = false;
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return flag;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		Context mContext = App.getInstance();
		Integer progress = values[0];
		Intent intent = new Intent("action_progress");
		intent.putExtra("type", progress);
		intent.putExtra("CourseID",publication.getResourceId());
		intent.putExtra("currentRate", rate);
		intent.putExtra("fileDownSize", fileDownSize);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

	}

}
