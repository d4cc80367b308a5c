package com.renvavel.fzsw.http;

import android.os.Handler;
import android.os.Looper;

import com.renvavel.fzsw.http.callback.StringCallback;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * XUpdate's network access through OkHttp: the version check and the download of the new package.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Call> mDownloadCalls = new HashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        OkHttpUtils.get()
                .url(url)
                .params(transform(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onSuccess(response);
                    }
                });
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callBack) {
        OkHttpUtils.post()
                .url(url)
                .params(transform(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onSuccess(response);
                    }
                });
    }

    @Override
    public void download(final String url, String path, String fileName, final DownloadCallback callback) {
        final File file = new File(path, fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        synchronized (mDownloadCalls) {
            mDownloadCalls.put(url, call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finishDownload(url, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed , response's code is : " + response.code());
                    }
                    final long total = response.body().contentLength();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            if (total > 0) {
                                final float progress = sum * 1.0f / total;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress, total);
                                    }
                                });
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                    finishDownload(url, file, null, callback);
                } catch (IOException e) {
                    finishDownload(url, null, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        Call call;
        synchronized (mDownloadCalls) {
            call = mDownloadCalls.remove(url);
        }
        if (call != null) {
            call.cancel();
        }
    }

    private void finishDownload(String url, final File file, final Exception e, final DownloadCallback callback) {
        synchronized (mDownloadCalls) {
            mDownloadCalls.remove(url);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(file);
                } else {
                    callback.onError(e);
                }
            }
        });
    }

    private Map<String, String> transform(Map<String, Object> params) {
        Map<String, String> map = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return map;
    }
}
