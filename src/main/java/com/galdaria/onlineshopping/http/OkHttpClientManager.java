/*
 * Posts a form to a URL on one shared OkHttp client and hands the outcome to a ResultCallback on
 * the main thread. postAsyn builds the form and queues the call. The network callback turns a
 * non-success status or a parse error into a failure. Both the success path and fail post to the
 * main-thread handler, so onResponse and onError run on the UI thread. The body is passed as the
 * raw string when the callback's type is String; otherwise fastjson parses it into that type.
 */
package com.galdaria.onlineshopping.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Posts a form to the shop server and hands the JSON answer, read as the callback's type, to the
 * callback on the main thread.
 */
public class OkHttpClientManager {

    /**
     * One client serves every request, so the timeouts set below apply to all of them.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Connecting and reading each give up after 15 seconds. The call then ends in onFailure,
        // and so in the callback's onError.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
    }

    public static <T> void postAsyn(Context context, String url, Map<String, String> params, BaseDelegate.ResultCallback<T> callback) {
        postAsyn(context, url, params, callback, false);
    }

    /**
     * With toastOnError, a failed request is also told to the user.
     */
    public static <T> void postAsyn(final Context context, String url, Map<String, String> params,
                                    final BaseDelegate.ResultCallback<T> callback, final boolean toastOnError) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Null params send an empty form. An entry whose key or value is null is skipped rather
        // than sent; for example, {"goods_id": null} adds no field.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                fail(context, request, e, callback, toastOnError);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A status outside 200–299 becomes an IOException such as "HTTP 500". It
                    // reaches onError through the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    // mType is String.class when the subclass names String or gives no type
                    // argument; the body then passes unparsed. The cast to T is unchecked.
                    final T result = callback.mType == String.class ? (T) body : JSON.<T>parseObject(body, callback.mType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The request's tag is passed as the id argument.
                            callback.onResponse(result, request.tag());
                        }
                    });
                } catch (Exception e) {
                    // This also catches failures in reading or parsing the body, so a bad body
                    // reaches onError instead of ending on the network thread.
                    fail(context, request, e, callback, toastOnError);
                }
            }
        });
    }

    private static <T> void fail(final Context context, final Request request, final Exception e,
                                 final BaseDelegate.ResultCallback<T> callback, final boolean toastOnError) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast shows the exception's message, for example "HTTP 500". A null context
                // skips only the toast; onError still runs.
                if (toastOnError && context != null) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The second argument is null on every failure.
                callback.onError(request, null, e);
            }
        });
    }
}
