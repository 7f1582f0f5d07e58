package com.brabetix.baseview.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brabetix.baseview.core.ApiClient;
import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.galnelin.ParameterInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tool.retain.SPrefUtil;

/**
 * Fetches the module's display config for the account institution (extras INSTID_Account,
 * MCHNTID_Account, locationCitycode) from the account server and keeps it in the settings the screens
 * read: title, tip, city, button style, check type, card and open-card images, notice, socket address.
 * The account ids it is given are kept too, for the card screen's later refetch.
 */
public class GetInitService extends Service {

    static final String[] KEYS = {Constants.TITLE_KEY, Constants.TIP_KEY, Constants.CITY_KEY, Constants.KEY_BUTTON_STYLE,
            Constants.CHECK_TYPE, Constants.CARD_INFO_KEY, Constants.CARD_ICON_INFO_KEY, Constants.NOTICE_KEY,
            Constants.SOCKET_URL_KEY};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SPrefUtil prefs = SPrefUtil.getInstance(this);
        ParameterInfo info = new ParameterInfo();
        if (intent != null) {
            String instid = intent.getStringExtra("INSTID_Account");
            String mchntid = intent.getStringExtra("MCHNTID_Account");
            if (!TextUtils.isEmpty(instid)) {
                prefs.setValue(Constants.INST_ID_ACCOUNT_KEY, instid);
                prefs.setValue(Constants.MCHNT_ID_ACCOUNT_KEY, mchntid);
            }
            info.setInstid(instid);
            info.setMchntid(mchntid);
            info.setLocatecity(intent.getStringExtra("locationCitycode"));
        }
        new ApiClient(this).queryConfig(info, new ConfigCallback(this, startId));
        return START_NOT_STICKY;
    }

    static final class ConfigCallback extends HceSdkCallback {
        private final GetInitService service;
        private final int startId;

        ConfigCallback(GetInitService service, int startId) {
            super(service);
            this.service = service;
            this.startId = startId;
        }

        /** Objects are kept as their JSON text, other values as they are. */
        @Override
        public void onComplete(Object result) {
            JsonObject config = JsonParser.parseString((String) result).getAsJsonObject();
            SPrefUtil prefs = SPrefUtil.getInstance(context);
            for (String key : KEYS) {
                JsonElement value = config.get(key);
                if (value != null && !value.isJsonNull()) {
                    prefs.setValue(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            service.stopSelf(startId);
        }

        @Override
        public void onCode(String code, String msg) {
            service.stopSelf(startId);
        }
    }
}
