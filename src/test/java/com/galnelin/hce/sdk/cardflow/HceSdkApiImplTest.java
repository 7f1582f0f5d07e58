/*
 * Tests the HCE SDK from HceSdkFactory.getInstance against the stub servers. It covers
 * configuration, account init, card requests, taps through a HostApduService, posts to the HCE
 * server, the MAC websocket and the consume sync. setUp starts the servers, fixes the ANDROID_ID,
 * and calls setConfig with the HCE, NFC and account URLs before any other SDK call. Results arrive
 * through Result and through what the SDK stores in SPrefUtil. Several checks compare
 * HceApi.received sizes before and after a call to show whether a request reached the server.
 */
package com.galnelin.hce.sdk.cardflow;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;
import android.provider.Settings;

import com.brabetix.baseview.HceHost;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.ConfigInfo;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.hce.sdk.model.AidListInfo;
import com.galnelin.sdk.cardCos.CardCosApiImplTest;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.google.gson.JsonObject;
import com.tool.retain.SPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.HceApi;
import stubserver.MacSocket;
import stubserver.NfcLogApi;
import stubserver.StubServer;

/** The HCE SDK as the HCE screens call it (HceSdkFactory.getInstance), against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class HceSdkApiImplTest {

    /** The NFC address HomeFragment names for the SDK (its HCE and account addresses are HceHost's). */
    static final String NFC_URL = "https://203.0.113.20:60330/wfc/hce/sdk01";

    /**
     * Keeps the last code and result. The fields are volatile because answers can be written off
     * the test thread while await polls them, and null means that callback has not run.
     */
    static class Result extends HceSdkCallback {
        volatile String code;
        volatile Object result;

        Result(Context context) {
            super(context);
        }

        @Override
        public void onCode(String code, String msg) {
            this.code = code;
        }

        @Override
        public void onComplete(Object result) {
            this.result = result;
        }
    }

    Application app;
    HceSdkApi sdk;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the SDK the same device id in every test.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        sdk = HceSdkFactory.getInstance(app);
        ConfigInfo config = new ConfigInfo();
        config.setHceUrl(HceHost.HCE_URL);
        config.setNfcUrl(NFC_URL);
        config.setAccoutUrl(HceHost.ACCOUNT_URL);
        config.setPrivateExponent("01");
        config.setPrivateModulus("0F");
        config.setPublicModulus("0F");
        // "000000" is the SDK's success code here, as it is for initHceApi and the consume sync
        // below.
        assertEquals("000000", sdk.setConfig(config));
    }

    /**
     * Only instid, mchntid and userid change between calls. An empty string in one of them drives
     * the 202, 203 and 204 codes tested below. Card city 09918300 is what later shows up as cityid
     * and as the card's city.
     */
    static GalnelinHceInfo info(String instid, String mchntid, String userid) {
        GalnelinHceInfo info = new GalnelinHceInfo();
        info.setInstid(instid);
        info.setMchntid(mchntid);
        info.setUserid(userid);
        info.setLocationCity("0536");
        info.setCardCity("09918300");
        info.setLoginToken("token-1");
        info.setPhone("13800000000");
        return info;
    }

    @Test
    public void initStoresTheAccountAndUploadsTheCachedTapLog() throws Exception {
        // A cached consume log file is written before init. Init sends its content to the log
        // server and then empties the file.
        try (FileOutputStream out = app.openFileOutput("consumeLog.txt", Context.MODE_PRIVATE)) {
            out.write("c2F2ZWQtbG9n".getBytes());
        }
        assertEquals("000000", sdk.initHceApi(app, info("10000033", "100000310000001", "")));
        // Init stores the institution and the location city under plain preference keys.
        assertEquals("10000033", SPrefUtil.getInstance(app).getValue("instid", ""));
        assertEquals("0536", SPrefUtil.getInstance(app).getValue("locationCity", ""));
        // the log server took it, and the uploaded log is deleted
        await(() -> NfcLogApi.logs.contains("c2F2ZWQtbG9n") && app.getFileStreamPath("consumeLog.txt").length() == 0);
    }

    @Test
    public void cardRequestsStopAtTheBlankedTimePatternsBeforeTheNetwork() {
        // The server's request count before the calls. It must be unchanged at the end.
        int sent = HceApi.received.size();
        Result query = new Result(app);
        // queryVfcCard answers synchronously, since its 004 is read right after the call.
        sdk.queryVfcCard(app, info("10000033", "100000310000001", "u1"), query);
        assertEquals("004", query.code);

        Result update = new Result(app);
        sdk.updateCardData(app, info("10000033", "100000310000001", "u1"), update);
        Result clean = new Result(app);
        sdk.cleanCard(app, info("10000033", "100000310000001", "u1"), clean);
        // After idling, update and clean have still returned nothing. The card city and user id
        // are stored, and the server count is unchanged, so neither request was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(update.code);
        assertNull(update.result);
        assertNull(clean.result);
        SPrefUtil prefs = SPrefUtil.getInstance(app);
        assertEquals("09918300", prefs.getValue("cityid", ""));
        assertEquals("u1", prefs.getValue("user_id", ""));
        assertEquals(sent, HceApi.received.size());
    }

    @Test
    public void tapReachesTheCardOsThenTheConsumeSyncHasNothingToSend() {
        // The SDK answers through this HostApduService, which comes from CardCosApiImplTest.
        HostApduService service = Robolectric.setupService(CardCosApiImplTest.PosFacingService.class);
        List<String> events = new ArrayList<>();
        // Each event is recorded as a short string, so both order and content are checked with one
        // list comparison.
        HceCallback tap = new HceCallback() {
            public void onVCardInfo(VCardInfo card) {
                events.add("card " + card.getState());
            }

            public void onMacSocket(SocketMACInfo macInfo) {
                events.add("mac");
            }

            public void onCmd(String apdu, String response) {
                events.add(apdu + " " + response);
            }

            public void onSuccess(int status, int amount, int balance, int trafficType, int trafficState) {
                events.add("success " + amount);
            }

            public void onUpdate(String code, String msg) {
                events.add("update " + code);
            }

            public void onError(String code, String msg) {
                events.add("error " + code);
            }
        };
        byte[] select = ByteUtils.hexToBytes("00A4040008A000000632010105");
        // With an empty stored user id, the select is refused with error 101.
        SPrefUtil.getInstance(app).setValue("user_id", "");
        assertArrayEquals(ByteUtils.hexToBytes("6D00"), sdk.processCommand(service, select, tap));
        assertEquals("[error 101]", events.toString());

        // the user from the card calls; the card OS has no card for it (nothing can be installed)
        sdk.updateCardData(app, info("10000033", "100000310000001", "u1"), new Result(app));
        // The card for u1 has state 224, takes its city from the info's card city, and has record
        // state "1".
        CardInfo card = sdk.vQuery("u1");
        assertEquals(224, card.getState());
        assertEquals("09918300", card.getCity());
        assertEquals("1", card.getRecordState());
        events.clear();
        // Now the refusal carries 224, the card's state, instead of 101.
        assertArrayEquals(ByteUtils.hexToBytes("6D00"), sdk.processCommand(service, select, tap));
        assertEquals("[error 224]", events.toString());
        sdk.onDeactivated(service, HostApduService.DEACTIVATION_LINK_LOSS);

        Result sync = new Result(app);
        // After only refused taps, the sync with "1" completes with "000000". The sync with "0" in
        // consumeSyncWithNoRecordsReportsAnError reports 004.
        sdk.sendConsumeData(app, "1", sync);
        assertEquals("000000", sync.result);
    }

    @Test
    public void errorCodesForMissingIdsAndAFailedNetworkCall() throws Exception {
        // Null info gives 201, an empty instid 202, and an empty mchntid 203. queryVfcCard adds
        // 204 for an empty user id.
        assertEquals("201", sdk.initHceApi(app, null));
        assertEquals("202", sdk.initHceApi(app, info("", "100000310000001", "u1")));
        assertEquals("203", sdk.initHceApi(app, info("10000033", "", "u1")));
        // One Result is reused, and each call overwrites its code.
        Result query = new Result(app);
        sdk.queryVfcCard(app, info("", "100000310000001", "u1"), query);
        assertEquals("202", query.code);
        sdk.queryVfcCard(app, info("10000033", "", "u1"), query);
        assertEquals("203", query.code);
        sdk.queryVfcCard(app, info("10000033", "100000310000001", ""), query);
        assertEquals("204", query.code);

        // nothing listens on port 1: the empty answer becomes code "" (its message is blanked)
        Result post = new Result(app);
        sdk.post("{\"txncode\":\"queryAidList\"}", "http://203.0.113.20:1/hce4/", "1", "1", 0, post);
        // The failure comes back asynchronously, so await waits for any code to be set before it
        // is compared.
        await(() -> post.code != null);
        assertEquals("", post.code);
    }

    @Test
    public void postAndAidListReachTheHceServerAndStopAtTheSignatureCheck() throws Exception {
        int sent = HceApi.received.size();
        Result post = new Result(app);
        // The URL is read back through getConfig, so the post goes to the HCE URL set in setUp.
        sdk.post("{\"txncode\":\"queryAidList\",\"instid\":\"10000033\"}", sdk.getConfig(app).getHceUrl(), "1", "1", 0, post);
        await(() -> post.code != null);
        // the server answered, but its signature can't be checked with the hidden key
        assertEquals("", post.code);
        // Exactly one request reached the server.
        assertEquals(sent + 1, HceApi.received.size());

        AidListInfo aids = new AidListInfo();
        aids.setInstid("10000033");
        // dynamicRegisterAid sends a queryAidList request with the AidListInfo's instid. It runs
        // asynchronously, so await waits for the second request.
        sdk.dynamicRegisterAid(HceHost.HCE_URL, aids, "0536");
        await(() -> HceApi.received.size() == sent + 2);
        JsonObject request = HceApi.received.get(sent + 1);
        assertEquals("queryAidList", request.get("txncode").getAsString());
        assertEquals("10000033", request.get("instid").getAsString());
    }

    @Test
    public void onlineMacSocketConnectsAndKeepsAlive() throws Exception {
        String url = "ws://" + System.getProperty("server.host") + ":" + MacSocket.port + "/mac";
        sdk.webSocketConnect(app, url);
        await(() -> MacSocket.paths.contains("/mac"));
        int messages = MacSocket.messages.size();
        // The heartbeat sends an empty message over the open connection, and that message is what
        // the next assert checks.
        sdk.webSocketHeartbeat(url, url);
        await(() -> MacSocket.messages.size() == messages + 1);
        assertEquals("", MacSocket.messages.get(messages));
        sdk.webSocketClosing(app);
    }

    @Test
    public void heartbeatAfterALostSocketReconnectsToTheSocketAddress() throws Exception {
        // nothing listens on port 1: the connection fails and the SDK drops its client
        sdk.webSocketConnect(app, "ws://" + System.getProperty("server.host") + ":1/mac");
        // Both the SDK's static webSocket and WebSocketClient's socket must be cleared before the
        // heartbeat is tried.
        await(() -> HceSdkApiImpl.webSocket == null && WebSocketClient.getInstance(app).socket == null);
        // With no client left, the heartbeat connects to the address in its first argument, which
        // the server sees as the /beat path.
        sdk.webSocketHeartbeat("ws://" + System.getProperty("server.host") + ":" + MacSocket.port + "/beat", "{\"cardNo\":\"1\"}");
        await(() -> MacSocket.paths.contains("/beat"));
        sdk.webSocketClosing(app);
    }

    @Test
    public void consumeSyncWithNoRecordsReportsAnError() {
        // The user and card logic are set but no consume records exist, so the sync with "0"
        // reports 004.
        SPrefUtil.getInstance(app).setValue("user_id", "u1");
        SPrefUtil.getInstance(app).setValue("cardLogic", "c1");
        Result sync = new Result(app);
        sdk.sendConsumeData(app, "0", sync);
        assertEquals("004", sync.code);
    }

    @Test
    public void cardListRepliesThatCannotBeReadOrHaveNoCardNumberAreReported() {
        // PledgePayUtil is called directly with raw reply texts, without going through the
        // network.
        PledgePayUtil util = new PledgePayUtil(app);
        Result cut = new Result(app);
        // A reply cut off inside its JSON reports 004.
        util.queryCardList("{\"defaultcity\":\"09918300\",\"querylist\":[", "u1", cut);
        assertEquals("004", cut.code);
        Result active = new Result(app);
        // A list that can be read but whose only entry has no card number reports 3.
        util.queryCardList("{\"defaultcity\":\"09918300\",\"querylist\":[{\"cardCity\":\"09918300\",\"cloudCardState\":\"02\"}]}", "u1", active);
        assertEquals("3", active.code);
    }
}
