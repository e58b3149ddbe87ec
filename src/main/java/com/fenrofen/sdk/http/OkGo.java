/*
 * Wraps one OkHttpClient with 10 s connect and 15 s read timeouts inside a lazily made singleton.
 * post turns the map into a form body, tags the request and enqueues it; a success, an HTTP error
 * and a network failure all end in deliver, which runs the ResponseCallback on the main thread.
 * cancelTag and cancelAll stop calls through the client's dispatcher, and a canceled call never
 * reaches its callback.
 */
package com.fenrofen.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client on OkHttp: form posts, answers handed to the main thread, cancel by tag.
 */
public class OkGo {
    private static OkGo instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * status is the HTTP status, or -1 when no answer came (body is then the error text).
     */
    public interface ResponseCallback {
        void onResponse(int status, String body);
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null value are left out of the form entirely.
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            // A malformed URL makes Request.Builder throw here; it is reported as status -1 on the
            // main thread and no call is made.
            deliver(callback, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped by cancelTag or cancelAll fails with an IOException; the
                // isCanceled check keeps that failure from reaching the caller.
                if (!call.isCanceled()) deliver(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, including 4xx and 5xx, is passed on with its body, so the
                // caller must check status itself.
                String body = response.body() == null ? "" : response.body().string();
                int status = response.code();
                response.close();
                if (!call.isCanceled()) deliver(callback, status, body);
            }
        });
    }

    private void deliver(ResponseCallback callback, int status, String body) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(status, body));
    }

    /**
     * Cancels the calls tagged with tag, or with a callback that tag created (an inner class of
     * it, such as a presenter's anonymous callback).
     */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (matches(tag, call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (matches(tag, call.request().tag())) call.cancel();
        }
    }

    private static boolean matches(Object tag, Object requestTag) {
        // Besides exact equality, an anonymous or inner class instance matches through its
        // synthetic this$0 field: a callback created inside presenter P has this$0 = P, so
        // cancelTag(P) matches it. Only that one level is followed, and tags without the field
        // match nothing.
        if (tag.equals(requestTag)) return true;
        if (requestTag == null) return false;
        try {
            Field outer = requestTag.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return tag.equals(outer.get(requestTag));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
