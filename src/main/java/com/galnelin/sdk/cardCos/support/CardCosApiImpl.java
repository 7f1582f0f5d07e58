/*
 * Implements the card API as a process-wide singleton. getInstance creates it once together with
 * an HceCardUtil command handler, then on every call stores the latest Context and reloads the
 * card cache. Install and update write the card data through CardDataUtil, store the user id and
 * cloud data key in SecurePrefs, refuse on a rooted device, and clear records once the cache
 * reloads cleanly. The query, record and info methods check the caller's user id against the
 * stored one before reading. APDU calls go to the shared handler, which onDeactivated clears and
 * drops, so the next command builds a new one.
 */
package com.galnelin.sdk.cardCos.support;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.cache.CardDataUtil;
import com.galnelin.sdk.cardCos.cache.CardFileUtil;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.ewallet2.HceCardUtil;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.RecordInfoList;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPI;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;
import com.galnelin.sdk.cardCos.galnelinAPI.VCard;

import java.util.List;
import java.util.Map;

import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CREATE_CARD;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_FILE_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_FILE_WRITE;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_SYSTEM_ROOT;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_DATA_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_KEY_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CONTEXT_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_USERID_DIFF;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_USERID_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.invalid;

public class CardCosApiImpl implements CardCosAPI {

    /**
     * Created lazily in getInstance and set back to null by vClean, so the next getInstance call
     * builds a fresh object.
     */
    private static CardCosApiImpl instance = null;

    /**
     * Shared by every caller. commandApdu and processCommandApdu recreate it when it is null, but
     * sendMac2 does not.
     */
    private static HceCardUtil commandHandler;
    /**
     * Overwritten on each getInstance call with the caller's context, and read by getCardState.
     */
    private static Context appContext;

    /**
     * Reloads the card cache from the stored file and returns the status from refreshCardCache,
     * where 0 means success. refreshCardState discards this result.
     */
    private static int getCardState() {
        int state = 0;
        CardDataUtil cardDataUtil = new CardDataUtil();
        state = cardDataUtil.refreshCardCache(appContext);
        if (state != 0) {
            return state;
        }
        return state;
    }

    private static void refreshCardState(Context context) {
        getCardState();
    }

    /**
     * Creation runs under the class lock with a second null check, so concurrent first calls make
     * only one instance and one handler. The context update and cache refresh after the block run
     * on every call, not only the first.
     */
    public static CardCosApiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (CardCosApiImpl.class) {
                if (instance == null) {
                    instance = new CardCosApiImpl();
                    commandHandler = new HceCardUtil(context);
                }
            }
        }
        appContext = context;
        refreshCardState(context);
        return instance;
    }

    @Override
    public int cleanRecode(Context context, String userId) {
        if (context == null) {
            return ERR_CONTEXT_EMPTY;
        }
        SecurePrefs secureSp = SecurePrefs.getInstance(context);
        String savedUserId = secureSp.getSecureString("CARD_USERID", "");
        if (!userId.equals(savedUserId)) {
           return ERR_USERID_DIFF;
        }
        CardDataUtil cardDataUtil = new CardDataUtil();
        cardDataUtil.clearRecords(context);
        return 0;
    }

    @Override
    public String commandApdu(Context context, byte[] apduArray) {

        if (commandHandler == null) {
            commandHandler = new HceCardUtil(context);
        }

        return commandHandler.processCommand(context, apduArray);
    }

    @Override
    public String getAndroidId(Context context) {
        return DeviceKeyUtil.deriveKey(context);
    }

    @Override
    public String getCardInfo(Context context, String userId, CloudDataKey cloudDataKey) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (cloudDataKey == null) {
            return "";
        }
        String infoStr = "";
        CardDataUtil cardDataUtil = new CardDataUtil();
        JsonObject cardData = cardDataUtil.loadCardData(context);
        if(cardData!=null) {
            // Adding null makes Gson store JsonNull under "apps", so the serialized text carries
            // "apps":null in place of the per-application data.
            cardData.add("apps", null);
            infoStr = cardDataUtil.encryptData(context, 0, cloudDataKey, "0", cardData.toString(), userId);
        }
        return infoStr;
    }

    @Override
    public String getVersion() {
        return "2.4.0";
    }

    @Override
    public int installCard(Context context, String userId, String cardData, CloudDataKey cloudDataKey) {
        if (context == null) {
            return ERR_CONTEXT_EMPTY;
        }

        if (TextUtils.isEmpty(userId)) {
            return ERR_USERID_EMPTY;
        }

        if (TextUtils.isEmpty(cardData)) {
            return ERR_CARD_DATA_EMPTY;
        }

        SecurePrefs secureSp = SecurePrefs.getInstance(context);
        secureSp.getSecureString("CARD_USERID", "");
        secureSp.putSecureString("CARD_USERID", userId);

        try {
            // Any exception while probing for root is only logged, and installation carries on as
            // if the device were not rooted.
            boolean dr = RootDetector.isDeviceRooted();
            if (dr) {
                return ERROR_SYSTEM_ROOT;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            CardDataUtil cardDataUtil = new CardDataUtil();
            boolean saved = cardDataUtil.saveCardFile(context, cardData);

            Gson gson = new Gson();
            // Stores the cloud data key whether or not the file write succeeded. Gson serializes a
            // null key as the text "null".
            secureSp.putSecureString("CloudDataKey",gson.toJson(cloudDataKey));

            if (saved) {
                // Clears records only when the cache reloads with state 0. A nonzero state still
                // returns 0 to the caller, because the file itself was written.
                int state = cardDataUtil.refreshCardCache(context);
                if(state == 0){
                    cardDataUtil.clearRecords(context);
                }
                return 0;
            } else {
                return ERROR_FILE_WRITE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_CREATE_CARD;
        }
    }

    @Override
    public void onDeactivated(Context context) {
        if(null != commandHandler){
            commandHandler.clearSession(context);
        }
        commandHandler = null;
    }

    @Override
    public void processCommandApdu(Context context, String userId, byte[] apdu, HceCallBack callBack) {

        if (commandHandler == null) {
            commandHandler = new HceCardUtil(context);
        }

        commandHandler.handleApdu(context, userId, apdu, callBack);

    }

    @Override
    public int sendMac2(Context context, SocketMACInfo socketMACInfo, String serverMac) {
        if (commandHandler != null) {
            return commandHandler.notifyTrade(socketMACInfo,serverMac);
        }
        return invalid;
    }

    @Override
    public int vClean(Context context, String userId) {
        if (context == null) {
            return ERR_CONTEXT_EMPTY;
        }
        SecurePrefs secureSp = SecurePrefs.getInstance(context);

        CardFileUtil cardFileUtil = new CardFileUtil(context);
        cardFileUtil.clearFiles();

        secureSp.putSecureString("CARD_USERID", "");
        secureSp.putSecureString("CloudDataKey", "");

        CardState.clearCache();
        instance = null;
        return 0;
    }

    @Override
    public VCard vQuery(Context context, String userId) {
        VCard vCard = new VCard();
        try{
            if (context == null) {
                vCard.setState(ERR_CONTEXT_EMPTY);
                return vCard;
            }

            if (TextUtils.isEmpty(userId)) {
                vCard.setState(ERR_USERID_EMPTY);
                return vCard;
            }

            SecurePrefs secureSp = SecurePrefs.getInstance(context);
            String savedUserId = secureSp.getSecureString("CARD_USERID", "");

            if (TextUtils.isEmpty(savedUserId)) {
                vCard.setState(ERROR_FILE_EMPTY);
                return vCard;
            }

            if (!userId.equals(savedUserId)) {
                vCard.setState(ERR_USERID_DIFF);
                return vCard;
            }

            CardDataUtil cardDataUtil = new CardDataUtil();
            JsonObject cardSourceData = cardDataUtil.loadCardData(context);

            if (cardSourceData==null) {
                vCard.setState(ERROR_FILE_EMPTY);
                return vCard;
            }
            JsonObject appsObj = cardSourceData.getAsJsonObject("apps");
            if(appsObj==null) {
                vCard.setState(ERROR_FILE_EMPTY);
                return vCard;
            }
            // A missing "blc", "cn", "vp" or "tk" field makes getAsJsonPrimitive return null and
            // the next call throw, which the outer catch turns into invalid.
            String blc = cardSourceData.getAsJsonPrimitive("blc").getAsString();
            if (TextUtils.isEmpty(blc)) {
                vCard.setState(invalid);
                return vCard;
            }

            // The balance is stored as hex, so "000003E8" gives 1000. A value wider than 32 bits
            // keeps only its low bits.
            int balanceInt = ByteUtils.hexToInt(blc);
            vCard.setBalance(balanceInt);
            // Sets both the card id and the logic number from the same "cn" field.
            vCard.setCardId(cardSourceData.getAsJsonPrimitive("cn").getAsString());
            vCard.setLogic(cardSourceData.getAsJsonPrimitive("cn").getAsString());
            vCard.setCardStartDate("");
            vCard.setCardAvailDate(cardSourceData.getAsJsonPrimitive("vp").getAsString());
            String token = cardSourceData.getAsJsonPrimitive("tk").getAsString();
            vCard.setToken(token);

            if (TextUtils.isEmpty(token)) {
                vCard.setState(invalid);
                return vCard;
            }

            JsonPrimitive siTk1 = null;
            JsonPrimitive siTk2 = null;
            JsonPrimitive siTk3 = null;
            JsonPrimitive siTk4 = null;
            // 每个应用的 si 节点至少要有一个 tk1~tk4
            for (Map.Entry<String, JsonElement> entry : appsObj.entrySet()) {
                String appId = entry.getKey();
                if(TextUtils.isEmpty(appId))
                    continue;
                JsonObject appObj = appsObj.getAsJsonObject(appId);
                if(appObj==null)
                    continue;
                for (Map.Entry<String, JsonElement> siEntry : appObj.entrySet()) {
                    if("si".equals(siEntry.getKey())){
                        JsonObject siObject = appObj.getAsJsonObject("si");
                        if(siObject==null){
                            vCard.setState(ERR_CARD_KEY_EMPTY);
                            return vCard;
                        }
                        siTk1 = siObject.getAsJsonPrimitive("tk1");
                        siTk2 = siObject.getAsJsonPrimitive("tk2");
                        siTk3 = siObject.getAsJsonPrimitive("tk3");
                        siTk4 = siObject.getAsJsonPrimitive("tk4");
                        if(siTk1!=null || siTk2!=null || siTk3!=null || siTk4!=null)
                            continue;
                        vCard.setState(ERR_CARD_KEY_EMPTY);
                        return vCard;
                    }
                }
            }
            // Reached only when every check above has passed.
            vCard.setState(0);
        } catch (Exception ex){
            ex.printStackTrace();
            // Any exception, such as a non-hex balance or a field of the wrong JSON type, is
            // reported as invalid.
            vCard.setState(invalid);
        }

        return vCard;
    }

    @Override
    public String vRecord(Context context, String userId, CloudDataKey cloudDataKey) {

        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (cloudDataKey == null) {
            return "";
        }

        SecurePrefs secureSp = SecurePrefs.getInstance(context);
        String savedUserId = secureSp.getSecureString("CARD_USERID", "");

        if (!userId.equals(savedUserId)) {
            return "";
        }

        CardDataUtil cardDataUtil = new CardDataUtil();
        String recordStr = cardDataUtil.readRecords(context);

        if (TextUtils.isEmpty(recordStr)) {
            return "";
        }

        String cloudDataKeyJson = secureSp.getSecureString("CloudDataKey","");
        Gson gson = new Gson();
        CloudDataKey storedCloudDataKey = gson.fromJson(cloudDataKeyJson, CloudDataKey.class);

        String listJson = cardDataUtil.encryptData(context,1,storedCloudDataKey,"1",recordStr,userId);
        RecordInfoList recordInfoList = gson.fromJson(listJson, RecordInfoList.class);

        if (recordInfoList == null) {
            return "";
        }

        List<String> recordList = recordInfoList.getCardUpdateFileList();

        if (recordList == null) {
            return "";
        }

        // List.toString gives the bracketed, comma-separated form, such as "[a, b]", and that text
        // is what encryptData receives.
        return cardDataUtil.encryptData(context,0,cloudDataKey,"0",recordList.toString(),userId);
    }

    @Override
    public int vUpdate(Context context, String userId, String cardData, CloudDataKey cloudDataKey) {
        if (context == null) {
            return ERR_CONTEXT_EMPTY;
        }

        if (TextUtils.isEmpty(userId)) {
            return ERR_USERID_EMPTY;
        }

        if (TextUtils.isEmpty(cardData)) {
            return ERR_CARD_DATA_EMPTY;
        }
        SecurePrefs secureSp = SecurePrefs.getInstance(context);
        String savedUserId = secureSp.getSecureString("CARD_USERID", "");

        if (!TextUtils.isEmpty(savedUserId) && !userId.equals(savedUserId)) {
            return ERR_USERID_DIFF;
        }

        secureSp.putSecureString("CARD_USERID", userId);

        try {
            boolean dr = RootDetector.isDeviceRooted();
            if (dr) {
                return ERROR_SYSTEM_ROOT;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            CardDataUtil cardDataUtil = new CardDataUtil();
            boolean saved = cardDataUtil.saveCardFile(context, cardData);

            Gson gson = new Gson();
            secureSp.putSecureString("CloudDataKey", gson.toJson(cloudDataKey));

            if (saved) {
                int state = cardDataUtil.refreshCardCache(context);
                if(state == 0){
                    cardDataUtil.clearRecords(context);
                }
                return 0;
            } else {
                return ERROR_FILE_WRITE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_CREATE_CARD;
        }
    }
}
