/*
 * Drives the card OS the way an HCE service would: each test builds a card JSON with one app,
 * feeds hex APDUs to the API from the factory, runs the main looper so the callbacks land, then
 * checks the hex answer, the callback values and the JSON. CardState.cardJson is static, so setUp
 * rebuilds it before every test. A purchase needs SELECT, then initialize, then debit, and the
 * debit is only answered after sendMac2.
 */
package com.galnelin.sdk.cardCos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.galnelin.sdk.cardCos.cache.CardDataUtil;
import com.galnelin.sdk.cardCos.cache.CardFileUtil;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPI;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.support.Base64Codec;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The card OS as the HCE service drives it: reader APDUs through CardCosApiImpl over the card JSON. */
@RunWith(RobolectricTestRunner.class)
public class CardCosApiImplTest {

    /**
     * Bare HostApduService that gives Robolectric a service context; the tests hand APDUs to the
     * API directly, not through processCommandApdu.
     */
    public static class PosFacingService extends HostApduService {
        @Override
        public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
            return null;
        }

        @Override
        public void onDeactivated(int reason) {
        }
    }

    static final String AID = "A000000632010105";
    /**
     * SELECT by name: P1 04, then Lc 08 for the eight-byte AID written as sixteen hex digits.
     */
    static final String SELECT = "00A4040008" + AID;

    HostApduService service;
    CardCosAPI api;
    /**
     * Last answer passed to onCmd; send clears it first, so null means the command got no answer
     * yet.
     */
    String response;
    final List<String> errors = new ArrayList<>();
    SocketMACInfo macRequest;
    int[] success;

    final HceCallBack callBack = new HceCallBack() {
        public void onSuccess(int state, int amount, int balance, UpdateRecordInfo info) {
            success = new int[]{state, amount, balance};
        }

        public void onError(String message) {
            errors.add(message);
        }

        public void onMacSocket(SocketMACInfo info) {
            macRequest = info;
        }

        public void onCmd(String command, String resp) {
            response = resp;
        }
    };

    @Before
    public void setUp() {
        service = Robolectric.setupService(PosFacingService.class);
        // DeviceKeyUtil reads it through Settings.System, which Robolectric does not forward to Secure
        Settings.System.putString(service.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        api = CardCosAPIFactory.getInstance(service);
        StringBuilder app = new StringBuilder("{\"AID_DATA\":\"6F0A8408" + AID + "\",\"si\":{\"dv\":\"01\",\"da\":\"00\"},"
                + "\"BIN_FILE_15\":\"0220581000000000000000000000000000000000\"");
        // Record _01 of file 18 gets R1 and so on up to R9 in _09, with OLDEST in _10, so the
        // shift after a new record can be checked.
        for (int i = 1; i <= 10; i++) {
            app.append(",\"BIN_FILE_18_").append(i < 10 ? "0" : "").append(i).append("\":\"").append(i < 10 ? "R" + i : "OLDEST").append('"');
        }
        // Balance 00002710 is 10000 and the counter is 0005; both show up in the initialize answer
        // and the purchase checks.
        CardState.cardJson = JsonParser.parseString("{\"blc\":\"00002710\",\"oc\":\"0005\",\"lo\":\"00000000\",\"od\":\"000000\","
                + "\"ulb\":\"000F4240\",\"cn\":\"3104000012345678\",\"apps\":{\"" + AID + "\":" + app + "}}}").getAsJsonObject();
    }

    @After
    public void tearDown() {
        api.onDeactivated(service);
    }

    String send(String apdu) {
        response = null;
        api.processCommandApdu(service, "user1", ByteUtils.hexToBytes(apdu), callBack);
        // Idling the main looper lets callbacks posted to it run before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    @Test
    public void selectAnswersAidDataOfAppInCardJson() {
        assertEquals("6F0A8408" + AID + "9000", send(SELECT));
        assertEquals("6A82", send("00A4040008A000000632019999"));
    }

    @Test
    public void getBalanceReadsCardBalance() {
        send(SELECT);
        assertEquals("000027109000", send("805C000204"));
    }

    @Test
    public void purchaseWithOnlineMacDebitsCard() {
        send(SELECT);
        String init = send("805001020B0100000064112233445566" + "0F");
        // Answer layout: balance, counter, 000000, 01, 00, eight random digits, then 9000; the
        // random starts at 8+4+6+2+2 = 22, which the MAC check below relies on.
        assertTrue(init, init.matches("00002710" + "0005" + "000000" + "01" + "00" + "\\d{8}" + "9000"));

        String debit = "805401000F" + "00000001" + "20240101" + "120000" + "CAFEBABE" + "08";
        // The debit is not answered yet; onMacSocket gets the amount, the random from initialize
        // and MAC1 instead.
        assertNull(send(debit));
        assertEquals("00000064", macRequest.getTradeAmt());
        assertEquals(init.substring(22, 30), macRequest.getRandom());
        assertEquals("CAFEBABE", macRequest.getMac1());

        // After sendMac2 returns 0 and the looper runs, the eight bytes and status given to it go
        // out as the debit answer, 100 comes off 10000 to leave 9900 (000026AC), and the counter
        // steps to 0006.
        assertEquals(0, api.sendMac2(service, macRequest, "AABBCCDD11223344" + "9000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AABBCCDD112233449000", response);
        assertEquals(0x64, success[1]);
        assertEquals(10000 - 100, success[2]);
        assertEquals("000026AC", CardState.cardJson.get("blc").getAsString().toUpperCase());
        assertEquals("0006", CardState.cardJson.get("oc").getAsString());
        JsonObject app = CardState.cardJson.getAsJsonObject("apps").getAsJsonObject(AID);
        // New record in _01: counter 0006, amount 00000064, the six bytes from initialize, and the
        // debit's date and time; older records move down one place, so OLDEST drops out.
        assertEquals("0006" + "000000" + "00000064" + "06" + "112233445566" + "20240101" + "120000",
                app.get("BIN_FILE_18_01").getAsString());
        assertEquals("R1", app.get("BIN_FILE_18_02").getAsString());
        assertEquals("R9", app.get("BIN_FILE_18_10").getAsString());

        // a reader that lost the answer asks for the proof of counter 0005: MAC2 then TAC
        send(SELECT);
        // Asked for counter 0005, the card returns the eight bytes from sendMac2 with their two
        // halves swapped.
        assertEquals("11223344AABBCCDD9000", send("805A00060200" + "05"));
    }

    @Test
    public void tradeWhoseCardCannotBeEncryptedKeepsTheStoredCardFile() {
        // A file saved before the trade must read back unchanged after it, while the trade still
        // reports amount 100.
        new CardDataUtil().saveCardFile(service, "stored card");
        send(SELECT);
        send("805001020B0100000064112233445566" + "0F");
        send("805401000F" + "00000001" + "20240101" + "120000" + "CAFEBABE" + "08");
        api.sendMac2(service, macRequest, "AABBCCDD11223344" + "9000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x64, success[1]);
        assertEquals(Base64Codec.encode("stored card".getBytes()), new CardFileUtil(service).readCardFile());
    }

    @Test
    public void challengeRecordReadAndCacheCommandsOfTheSelectedApp() {
        send(SELECT);
        String challenge = send("0084000008");
        // Sixteen decimal digits; the second pattern rules out answers like 1020304050607080,
        // where every byte ends in 0.
        assertTrue(challenge, challenge.matches("\\d{16}9000") && !challenge.matches("(\\d0){8}9000"));
        // record 00 of file 18 is the current one, stored as _01
        assertEquals("R19000", send("00B200C400"));
        // Lc 04 with four data bytes; it only has to answer 9000 and report no error.
        assertEquals("9000", send("801E000104AABBCCDD"));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void bareFourByteCommandToAWalletListAppGetsAStatusWord() {
        CardState.cardJson.getAsJsonObject("apps").add("5041592E41505059", JsonParser.parseString("{\"AID_DATA\":\"6F00\"}"));
        assertEquals("6F009000", send("00A40400085041592E41505059"));
        // A four-byte command with no Lc or Le still gets a two-byte status, 6D00.
        assertEquals("6D00", send("00820000"));
    }

    @Test
    public void refusesWrongLcAmountOverBalanceAndUnknownCla() {
        send(SELECT);
        // Lc 0A with ten data bytes, one short of the eleven that initialize takes, gives 6700.
        assertEquals("6700", send("805001020A01000000641122334455"));
        // Amount 00002711 is 10001, one over the balance, giving 9401.
        assertEquals("9401", send("805001020B0100002711112233445566"));
        assertEquals("6E00", send("A0B0000000"));
        assertEquals("[195, 6E00]", errors.toString());
    }
}
