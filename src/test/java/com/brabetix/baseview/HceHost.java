package com.brabetix.baseview;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.brabetix.baseview.core.Constants;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.galnelin.hce.sdk.galnelin.ConfigInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.tool.retain.SPrefUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import stubserver.HceAccountApi;
import stubserver.StubServer;

/**
 * Test support: the host app's part before it enters the HCE module (the stub server, the device id, the
 * SDK's config with HomeFragment's addresses and the host's key pair, whose private half the account
 * server holds), and the entry parameters HomeFragment hands over.
 */
public final class HceHost {
    public static final String HCE_URL = "https://vfcpay.com/hce4/";
    public static final String ACCOUNT_URL = "https://vfcpay.com/user/";
    private static KeyPair keys;

    /** Settings of earlier tests cleared, the SDK configured. */
    public static Application start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SPrefUtil.getInstance(app).deleteAllValue();
        configure(app, ACCOUNT_URL);
        return app;
    }

    public static void configure(Application app, String accountUrl) throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            HceAccountApi.realNameKey = (RSAPrivateKey) keys.getPrivate();
        }
        ConfigInfo config = new ConfigInfo();
        config.setHceUrl(HCE_URL);
        config.setNfcUrl("https://203.0.113.20:60330/wfc/hce/sdk01");
        config.setAccoutUrl(accountUrl);
        config.setPrivateExponent(((RSAPrivateKey) keys.getPrivate()).getPrivateExponent().toString(16));
        config.setPrivateModulus(((RSAPrivateKey) keys.getPrivate()).getModulus().toString(16));
        config.setPublicModulus(((RSAPublicKey) keys.getPublic()).getModulus().toString(16));
        HceSdkFactory.getInstance(app).setConfig(config);
    }

    /** HomeFragment's entry parameters for the user with the openid. */
    public static FenvoVioInfo entry(String openid, String instidHce) {
        FenvoVioInfo info = new FenvoVioInfo();
        info.setOpenid(openid);
        info.setAccountPhone("13800000000");
        info.setInstidAccount("30000004");
        info.setMchntinAccount("300000040000001");
        info.setInstidHce(instidHce);
        info.setMchtinHce("100000310000001");
        info.setLocationCitycode("0536");
        info.setLocationCityname("潍坊");
        return info;
    }

    /** The settings a logged-in user of the card screen has: ids, token and the consume action. */
    public static void loggedIn(Application app, String userId, String instidHce) {
        SPrefUtil prefs = SPrefUtil.getInstance(app);
        prefs.setValue(Constants.KEY_USER_ID, userId);
        prefs.setValue(Constants.KEY_TOKEN, "token-" + userId);
        prefs.setValue(Constants.KEY_PHONE, "13800000000");
        prefs.setValue(Constants.INST_ID_HCE_KEY, instidHce);
        prefs.setValue(Constants.MCHNT_ID_HCE_KEY, "100000310000001");
        prefs.setValue(Constants.INST_ID_ACCOUNT_KEY, "30000004");
        prefs.setValue(Constants.MCHNT_ID_ACCOUNT_KEY, "300000040000001");
        prefs.setValue(Constants.LOCATION_CITYCODE_KEY, "0536");
        prefs.setValue(Constants.LOCATION_CITYNAME_KEY, "潍坊");
        prefs.setValue(Constants.CONSUME_ACTION, app.getPackageName() + ".hce.CONSUME");
    }

    /** A phone with NFC switched on, with or without HCE. */
    public static void nfc(Application app, boolean hce) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, hce);
        org.robolectric.Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The intent of the screen the code started last. */
    public static Intent nextStarted(Application app) {
        return org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
    }
}
