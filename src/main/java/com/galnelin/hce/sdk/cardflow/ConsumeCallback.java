/*
 * Handles the server's reply to the card-record sync started by SupplementDataUtil.supplementData,
 * using that object's context and log tag. On success it removes the card record for the user and
 * clears the session. On failure it logs the error code, and it takes further action only for a
 * network error.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tool.network.ServiceConfig;
import com.tool.network.LogUtil;
import com.tool.network.ResultCallback;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.model.FenvoVioCode;
import com.galnelin.hce.sdk.storage.SessionManager;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;

final class ConsumeCallback extends ResultCallback<String> {
    private String userId;
    private SupplementDataUtil supplement;

    ConsumeCallback(SupplementDataUtil supplement, Context context, String userId) {
        super(context);
        this.supplement = supplement;
        this.userId = userId;
    }

    @Override
    public final void onSuccess(String result) {
        super.onSuccess(result);
        // After the base handling, the card record for userId is cleaned and then the stored
        // session is cleared.
        CardCosHelper.cleanRecord(this.supplement.context, this.userId);
        SessionManager.clearSession(this.supplement.context);
    }

    @Override
    public final void onError(String errorCode, String msg) {
        super.onError(errorCode, msg);
        LogUtil.error(this.supplement.tag, "error =" + msg);
        // Codes are tested in sequence and the first match returns. ERROR_CHECK, ERROR_DATA,
        // RXITLOGON and ERROR_REQUEST only log.
        boolean matched = FenvoVioCode.ERROR_CHECK.equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "vfcCardConsumeCallback 验签失败");
            return;
        }

        matched = FenvoVioCode.ERROR_DATA.equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "");
            return;
        }

        matched = FenvoVioCode.RXITLOGON.equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "vfcCardConsumeCallback 被挤出登录");
            return;
        }

        matched = FenvoVioCode.ERROR_NETWORK.equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "vfcCardConsumeCallback 网络异常");

            try {
                // On a network error, the service named by ServiceConfig.serviceClassName is
                // started inside this app's own package. If starting it throws, the error is
                // printed and the callback still returns normally.
                Intent intent = new Intent();
                String packageName = this.supplement.context.getPackageName();
                intent.setComponent(new ComponentName(packageName, ServiceConfig.serviceClassName));
                this.supplement.context.startService(intent);
                return;
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            return;
        }

        matched = FenvoVioCode.ERROR_REQUEST.equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "vfcCardConsumeCallback 请求失败");
            return;
        }

        matched = "".equals(errorCode);
        if (matched) {
            ConfigLogUtil.d(this.supplement.tag, "vfcCardConsumeCallback 请求失败");
        }
    }
}
