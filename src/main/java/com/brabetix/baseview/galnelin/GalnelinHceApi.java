package com.brabetix.baseview.galnelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brabetix.baseview.activity.HceInitActivity;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.service.HceService;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.tool.retain.SPrefUtil;

/**
 * The HCE module's entry for the host app: open the cloud card screens, remove the local card, the NFC
 * state of the module's HCE service and the SDK version.
 */
public class GalnelinHceApi {

    /**
     * Opens HceInitActivity with the entry parameters as its extras. The consume broadcast action that
     * HceService sends and the card screen listens for is stored first.
     */
    public void into(Context context, FenvoVioInfo info) {
        SPrefUtil.getInstance(context).setValue(Constants.CONSUME_ACTION, context.getPackageName() + ".hce.CONSUME");
        Intent intent = new Intent(context, HceInitActivity.class);
        intent.putExtra("locationCitycode", info.getLocationCitycode());
        intent.putExtra("locationCityname", info.getLocationCityname());
        intent.putExtra("phone", info.getAccountPhone());
        intent.putExtra("openid", info.getOpenid());
        intent.putExtra("INSTID_HCE", info.getInstidHce());
        intent.putExtra("MCHNTID_HCE", info.getMchtinHce());
        intent.putExtra("INSTID_Account", info.getInstidAccount());
        intent.putExtra("MCHNTID_Account", info.getMchntinAccount());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Removes the card of the logged-in user (its id and token are the ones the module stored at login)
     * through the SDK, which clears the local card and settings whatever the server answers.
     */
    public void cleanCard(Context context, FenvoVioInfo info, GalnelinHceCallBack callBack) {
        SPrefUtil prefs = SPrefUtil.getInstance(context);
        GalnelinHceInfo hceInfo = new GalnelinHceInfo();
        hceInfo.setInstid(info.getInstidHce());
        hceInfo.setMchntid(info.getMchtinHce());
        hceInfo.setPhone(info.getAccountPhone());
        hceInfo.setLocationCity(info.getLocationCitycode());
        hceInfo.setUserid(prefs.getValue(Constants.KEY_USER_ID, ""));
        hceInfo.setLoginToken(prefs.getValue(Constants.KEY_TOKEN, ""));
        HceSdkFactory.getInstance(context).cleanCard(context, hceInfo, callBack);
    }

    /**
     * The SDK's NFC state for the module's HceService: 13000 no NFC, 13001 NFC off, 13002 no HCE,
     * 13004 usable but not the default payment service, 0 the default one.
     */
    public int getNFCState(Activity activity) {
        return HceSdkFactory.getInstance(activity).getNFCState(activity, HceService.class.getCanonicalName());
    }

    public String getVersion(Context context) {
        return HceSdkFactory.getInstance(context).getVersion();
    }
}
