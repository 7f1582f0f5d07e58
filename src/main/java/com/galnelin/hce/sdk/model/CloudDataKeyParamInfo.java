package com.galnelin.hce.sdk.model;

import android.content.Context;

import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.tool.network.DateUtil;
import com.tool.retain.SPrefUtil;

/**
 * A fresh key for the card OS's record data: the card city, this device, a new serial number and
 * the current date and time.
 */
public final class CloudDataKeyParamInfo {

    public static CloudDataKey getCloudDataKeyObject(Context context) {
        String now = DateUtil.formatNow("yyyyMMddHHmmss");
        CloudDataKey key = new CloudDataKey();
        key.setCitycode(SPrefUtil.getInstance(context).getValue("cityid", ""));
        key.setImei(CardCosHelper.getAndroidId(context));
        key.setSeqno(CardCosHelper.generateDigits(20, 0));
        key.setTxndate(now.substring(0, 8));
        key.setTxntime(now.substring(8, 14));
        return key;
    }
}
