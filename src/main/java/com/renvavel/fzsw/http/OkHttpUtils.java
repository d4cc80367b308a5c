/*
 * Builds a GET or form POST, sends it asynchronously on one lazily created client, and hands the
 * outcome to a StringCallback through a main-looper Handler. RequestBuilder only gathers the
 * method, URL and params. build() freezes them into a RequestCall. execute() turns that into an
 * OkHttp Request, calls onBefore on the main thread, then enqueues the call. A bad URL, a
 * transport error, a non-2xx status or a failed body read each end in onError. A success ends in
 * onResponse with the whole body as text.
 */
package com.renvavel.fzsw.http;

import android.os.Handler;
import android.os.Looper;

import com.renvavel.fzsw.http.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous requests over one shared OkHttpClient:
 * {@code OkHttpUtils.get().url(url).build().execute(callback)} and
 * {@code OkHttpUtils.post().url(url).params(map).build().execute(callback)}.
 * Every callback is delivered on the main thread.
 */
public class OkHttpUtils {

    /**
     * Stays null until the first request runs getOkHttpClient; after that every request reuses
     * this client.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so results from OkHttp's background threads reach the callback
     * only by being posted here.
     */
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /**
     * Synchronized so that two first requests on different threads cannot each see null and create
     * separate clients.
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * Mutable, and each setter returns this for chaining. Params set on a get() builder are
     * ignored, because generateRequest reads them only when isPost is true.
     */
    public static class RequestBuilder {
        private boolean isPost;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean isPost) {
            this.isPost = isPost;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * The form body of a post().
         */
        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Later url or params calls on this builder do not change a RequestCall that was already
         * built.
         */
        public RequestCall build() {
            return new RequestCall(isPost, url, params);
        }
    }

    public static class RequestCall {
        private boolean isPost;
        private String url;
        private Map<String, String> params;

        RequestCall(boolean isPost, String url, Map<String, String> params) {
            this.isPost = isPost;
            this.url = url;
            this.params = params;
        }

        public void execute(final StringCallback callback) {
            final Request request;
            try {
                // The request is built before any thread hop, so a null or malformed URL reaches
                // onError without onBefore ever being called.
                request = generateRequest();
            } catch (Exception e) {
                // A null or malformed URL fails like a network error.
                sendFailResult(null, e, callback);
                return;
            }
            // onBefore must run on the main thread, so when execute is called from a worker thread
            // the whole block, including the enqueue, is posted there first.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, 0);
                    getOkHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            sendFailResult(call, e, callback);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // The finally block closes the response on every path, including the
                            // early return for a non-2xx status.
                            try {
                                // isSuccessful covers codes 200 to 299; a 404, for example,
                                // becomes an IOException whose message ends in 404.
                                if (!response.isSuccessful()) {
                                    sendFailResult(call, new IOException("request failed , response's code is : " + response.code()), callback);
                                    return;
                                }
                                // The body is read here on OkHttp's thread, before the finally
                                // block closes the response; reading it later on the main thread
                                // would hit a closed body.
                                final String body = response.body().string();
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(body, 0);
                                    }
                                });
                            } catch (IOException e) {
                                sendFailResult(call, e, callback);
                            } finally {
                                response.close();
                            }
                        }
                    });
                }
            });
        }

        /**
         * HttpUrl encodes the spaces and non-ASCII text that callers put into URLs unescaped.
         */
        private Request generateRequest() {
            Request.Builder builder = new Request.Builder();
            // A GET gets no body; Request.Builder defaults to GET when post() is not called.
            if (isPost) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Entries with a null key or value are skipped rather than passed to
                        // FormBody.Builder.add.
                        if (entry.getKey() != null && entry.getValue() != null) {
                            formBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                builder.post(formBuilder.build());
            }
            return builder.url(HttpUrl.get(url)).build();
        }
    }

    /**
     * Already on the main thread the runnable runs inline, so onBefore fires before execute
     * returns; otherwise it is queued behind other main-thread work.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mDelivery.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so onError arrives after execute has returned. call
     * is null when the request could not be built.
     */
    private static void sendFailResult(final Call call, final Exception e, final StringCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
