/*
 * Receives the outcome of sending one user's consume data, resets the session's sending state and
 * then tells the caller. Success also removes the stored record and session and reports "000000".
 * An error is logged by kind, a network error restarts the HCE service, and the code is passed on
 * unchanged.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;

import com.tool.network.LogUtil;
import com.tool.network.ResultCallback;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.model.FenvoVioCode;
import com.galnelin.hce.sdk.storage.SessionManager;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

/**
 * Handles the result of uploading consume data. Both paths clear consumeSending and set "consumeEnd" to
 * "true", so a new send can start.
 */
final class ConsumeUploadCallback extends ResultCallback {
	private HceSdkApiImpl session;
	private HceSdkCallback callback;
	private String userId;
	private SPrefUtil prefs;

	/**
	 * userId selects whose local record cleanRecord removes after a successful send.
	 */
	ConsumeUploadCallback(HceSdkApiImpl session, Context context, SPrefUtil prefs, HceSdkCallback callback, String userId) {
        super(context);
        this.session = session;
        this.callback = callback;
        this.prefs = prefs;
        this.userId = userId;
    }

    @Override
    public final void onSuccess(Object result) {
        String msg = (String) result;
        super.onSuccess(msg);
        // Cleared first, before the preference write and the cleanup steps.
        session.consumeSending = false;
        LogUtil.debug(session.logTag, "vfcCardConsumeDataSend result=" + msg);
        prefs.setValue("consumeEnd", "true");
        // Only on success are the local record for this user and the stored session removed.
        // After an error they stay for a later send.
        CardCosHelper.cleanRecord(context, userId);
        SessionManager.clearSession(context);
        callback.onComplete("000000");
    }

    @Override
    public final void onError(String code, String message) {
        super.onError(code, message);
        session.consumeSending = false;
        LogUtil.debug(session.logTag, "error =" + message);
        prefs.setValue("consumeEnd", "true");
        if (FenvoVioCode.ERROR_CHECK.equals(code)) {
            ConfigLogUtil.d(session.logTag, "vfcCardConsumeCallback 验签失败");
        } else if (FenvoVioCode.ERROR_DATA.equals(code)) {
            ConfigLogUtil.d(session.logTag, "vfcCardConsumeCallback 数据解析错误");
        } else if (FenvoVioCode.RXITLOGON.equals(code)) {
            ConfigLogUtil.d(session.logTag, "vfcCardConsumeCallback 被挤出登录");
        } else if (FenvoVioCode.ERROR_NETWORK.equals(code)) {
            ConfigLogUtil.d(session.logTag, "vfcCardConsumeCallback 网络异常");
            // Only a network error restarts the HCE service. The other listed codes are only
            // logged, unknown codes are not logged, and every code reaches the caller below.
            session.startHceService();
        } else if (FenvoVioCode.ERROR_REQUEST.equals(code) || "006028".equals(code)) {
            ConfigLogUtil.d(session.logTag, "vfcCardConsumeCallback 请求失败");
        }
        callback.onCode(code, message);
    }
}
