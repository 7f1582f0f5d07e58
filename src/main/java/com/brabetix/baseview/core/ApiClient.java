/*
 * The four public calls differ only in their path segment. Each one goes through post, which
 * builds the request and sends it asynchronously on OkHttp's threads. reply then hands the outcome
 * to the caller's HceSdkCallback on the main thread.
 */
package com.brabetix.baseview.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabetix.baseview.galnelin.ParameterInfo;
import com.brabetix.baseview.module.RealNameInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.hce.sdk.model.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tool.network.UrlConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The account server's calls (login, real name, city card list, display config): the request as JSON
 * posted to the account address given to the SDK (HceSdkApi.setConfig), the reply JSON with responsecode
 * "000000" handed to onComplete, any other code with responsedesc to onCode ("001" when the server can't
 * be reached). Callbacks run on the main thread.
 */
public final class ApiClient {
    /**
     * Every request body is the Gson form of the info object, sent with this UTF-8 JSON content
     * type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One static client serves every ApiClient, so all instances share its connection pool and its
     * 30-second connect and read limits.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Context context;
    /**
     * Results are posted to the main looper, so callbacks may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiClient(Context context) {
        this.context = context;
    }

    public void login(LoginInfo info, HceSdkCallback callback) {
        post("login", info, callback);
    }

    public void submitRealName(RealNameInfo info, HceSdkCallback callback) {
        post("realName", info, callback);
    }

    public void queryCardList(ParameterInfo info, HceSdkCallback callback) {
        post("cardList", info, callback);
    }

    /** The module's display config for the account institution and city (GetInitService). */
    public void queryConfig(ParameterInfo info, HceSdkCallback callback) {
        post("config", info, callback);
    }

    private void post(String path, Object info, final HceSdkCallback callback) {
        // The path is appended as is, so the configured address must end with its own separator;
        // for example, a base ending in "/api/" gives ".../api/login".
        String url = HceSdkFactory.getInstance(context).getConfig(context).getPhpURL() + path;
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address OkHttp cannot
            // parse; that case is reported as code "001" before any network call is made.
            request = new Request.Builder().url(UrlConfig.resolve(url))
                    .post(RequestBody.create(JSON, new Gson().toJson(info))).build();
        } catch (IllegalArgumentException e) {
            // no account address configured
            reply(callback, "001", "网络异常，请稍后重试", null);
            return;
        }
        // enqueue returns at once and the callback runs on an OkHttp worker thread, which is why
        // both branches go through reply.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply(callback, "001", "网络异常，请稍后重试", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked: any reply whose body parses as a JSON object is
                // judged by its responsecode alone.
                String body = response.body().string();
                try {
                    // Non-JSON text throws JsonSyntaxException, and a JSON array or primitive
                    // throws IllegalStateException from getAsJsonObject; both are
                    // RuntimeExceptions, caught below as code "004".
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    // A reply without responsecode counts as "004", the same as an unparseable
                    // one, and a missing responsedesc becomes an empty message.
                    String code = answer.has("responsecode") ? answer.get("responsecode").getAsString() : "004";
                    String desc = answer.has("responsedesc") ? answer.get("responsedesc").getAsString() : "";
                    reply(callback, code, desc, body);
                } catch (RuntimeException e) {
                    reply(callback, "004", "数据异常", null);
                }
            }
        });
    }

    private void reply(final HceSdkCallback callback, final String code, final String desc, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "000000" counts as success; for example, "000001" or "004"
                // goes to onCode with the description, and the body is dropped.
                if ("000000".equals(code)) {
                    callback.onComplete(body);
                } else {
                    callback.onCode(code, desc);
                }
            }
        });
    }
}
