/*
 * Stand-in for the com.tencent.mm SDK's factory (a billing service that can't be had here): its API has no
 * app to hand a request to, so a payment is never made and its result never reported (unpaid). Only test
 * code may set it to pay: the prepay id is then kept as paid, which the merchant backend asks it about,
 * and the result (errCode 0) returns to the app's <package>.wxapi.WXPayEntryActivity, as the payment app does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

    /** Set by test code only: payments succeed. */
    public static boolean paid;

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final Set<String> paidPrepays = new HashSet<>();

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!paid || !(req instanceof PayReq)) {
                    return false;
                }
                synchronized (paidPrepays) {
                    paidPrepays.add(((PayReq) req).prepayId);
                }
                final String pkg = context.getPackageName();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                                .putExtra(ERR_CODE, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The service's record of the prepay: true once it was paid. */
    public static boolean isPaid(String prepayId) {
        synchronized (paidPrepays) {
            return paidPrepays.contains(prepayId);
        }
    }
}
