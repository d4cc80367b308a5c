package com.renvavel.fzsw.http.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Callback of an OkHttpUtils request with the response body as text. Every method runs on the
 * main thread.
 */
public abstract class StringCallback {

    /**
     * Runs before the request is sent.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * The request failed or the server answered with a non-2xx status.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
