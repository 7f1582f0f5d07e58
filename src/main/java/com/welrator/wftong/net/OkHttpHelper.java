/*
 * Shares one OkHttp client with 15-second connect and read timeouts. post copies the caller's
 * form, adds the stored session fields unless they are already named, drops null values and
 * enqueues it. get enqueues a plain request to the same resolved address. The private enqueue runs
 * on OkHttp's threads and hands the raw body or a failure message to the NetCallBack through a
 * main-thread Handler.
 */
package com.welrator.wftong.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tool.network.UrlConfig;
import com.welrator.wftong.utils.SharedUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: form posts carrying the signed-in user's session, and gets; the answer
 * reaches the NetCallBack on the main thread.
 */
public class OkHttpHelper {

    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from making two
     * clients.
     */
    private static OkHttpHelper instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread answered.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /**
     * The address as the code names it or, when the setting server.host is set, the same port and
     * path on that host (UrlConfig.resolve, which the HCE module uses too).
     */
    public static String serverUrl(String url) {
        // Every request address goes through here, so a host override applies to both post and
        // get.
        return UrlConfig.resolve(url);
    }

    /** Posts the form; the session (userId, userToken) goes with it unless the caller names it. */
    public void post(Context context, String url, Map<String, String> params, NetCallBack callBack) {
        // A LinkedHashMap copy keeps the caller's field order and leaves the caller's map
        // untouched.
        Map<String, String> form = new LinkedHashMap<>(params);
        addSession(form, "userId", SharedUtils.getUserId(context));
        addSession(form, "userToken", SharedUtils.getToken(context));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Null values are skipped, so those fields are left out of the body rather than passed
            // to FormBody.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(serverUrl(url)).post(body.build()).build(), callBack);
    }

    public void get(Context context, String url, NetCallBack callBack) {
        // Adds no session fields; only post sends userId and userToken.
        enqueue(new Request.Builder().url(serverUrl(url)).build(), callBack);
    }

    private static void addSession(Map<String, String> form, String name, String value) {
        // A caller's own value wins: params with userId "42" keep "42"; an empty stored value is
        // not sent.
        if (!form.containsKey(name) && !TextUtils.isEmpty(value)) {
            form.put(name, value);
        }
    }

    private void enqueue(Request request, final NetCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, such as a timeout or no network, reports -1, which no HTTP
                // status uses.
                failed("网络连接失败，请稍后重试", -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's thread before closing, since the string can't
                // be read after close or on the main thread.
                final String body = response.body().string();
                response.close();
                // Any non-2xx code fails with the code in message and statusCode: a 502 gives
                // "服务器异常（502）" and 502.
                if (!response.isSuccessful()) {
                    failed("服务器异常（" + response.code() + "）", response.code());
                    return;
                }
                // On success the raw body string goes to the callback; parsing is left to it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.successCallBack(body);
                    }
                });
            }

            // Both failure paths go through this, so failedCallBack runs on the main thread too.
            private void failed(final String message, final int statusCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failedCallBack(message, statusCode);
                    }
                });
            }
        });
    }
}
