/*
 * Receives the OkHttp result of a log upload started by ApduLogUploader.uploadLog and decides
 * whether the cached log file is cleared or the uploaded content is stored again. A network
 * failure always stores logContent again. A reply is parsed as ApduLogInfo: return code "000000"
 * deletes the cache, and any other code stores the content again unless uploadMode is "1".
 */
package com.galnelin.hce.sdk.cardflow;

import com.google.gson.Gson;
import com.tool.common.LogUtil;
import com.galnelin.hce.sdk.model.ApduLogInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 日志上传回调
 *
 */

final class LogUploadCallback implements Callback {
    /**
     * The encrypted text that was posted, kept so it can be written back.
     */
    private String logContent;
    private ApduLogUploader owner;


    LogUploadCallback(ApduLogUploader owner, String logContent) {
        this.owner = owner;
        this.logContent = logContent;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        //请求失败
        LogUtil.error(owner.logTag, "onFailure: " + e.getMessage());
        owner.writeLog(logContent);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            String body = response.body().string();
            LogUtil.debug(owner.logTag, "onResponse: " + body);


            Gson gson = new Gson();
            ApduLogInfo logInfo = gson.fromJson(body, ApduLogInfo.class);
            String retcode = "";
            // A reply that Gson turns into null, such as an empty body, neither deletes nor stores
            // anything.
            if (logInfo != null) {
                retcode = logInfo.getReturnCode();
                if ("000000".equals(retcode)) {
                    //成功，清除本地数据
                    owner.deleteLog();
                } else {
                    // 仅上报缓存模式下不再保存
                    if (!"1".equals(owner.uploadMode)) {
                        owner.writeLog(logContent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
