/*
 * Keeps the card's JSON image and a queue of transaction upload records in app-private files
 * through CardFileUtil. storeCardData replaces the shared CardState.cardJson, may clear part of
 * one application's entry during a transaction, then serializes it, passes it through encryptData
 * and saves it as Base64 text. loadCardData reads that chain back in reverse, and refreshCardCache
 * puts the result back into CardState.cardJson. uploadCardData reads the existing record list,
 * appends one JSON entry built from the session, application info and SFI files, and rewrites the
 * whole list. Both paths read the CloudDataKey JSON and the user id from SecurePrefs on every
 * call.
 */
package com.galnelin.sdk.cardCos.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.crypto.AesUtil;
import com.galnelin.sdk.cardCos.crypto.TxnKeyBuilder;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.RecordInfoList;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.support.Base64Codec;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.support.DeviceKeyUtil;
import com.galnelin.sdk.cardCos.support.GzipUtils;
import com.galnelin.sdk.cardCos.support.MacInfo;
import com.galnelin.sdk.cardCos.support.SecurePrefs;
import com.galnelin.sdk.cardCos.support.TradeParamKeys;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_FILE_READ;

/*
* 卡数据操作
* */
public class CardDataUtil {
    private String tag = "CardDataUtil";
    public CardDataUtil() {
    }

    /**
     * Reads the "apps" object of CardState.cardJson, so that object must already exist; otherwise
     * getAsJsonObject yields null, the next call throws, and storeCardData does not catch it. When
     * the AID has an entry, one member of it is replaced by a fresh empty object; when it has
     * none, add stores a JSON null under the AID.
     */
    private void resetApp(String appAID){
        JsonObject appJson = CardState.cardJson.getAsJsonObject("apps");
        JsonObject appInfo = appJson.getAsJsonObject(appAID);
        if(appInfo != null){
            JsonObject newBinFileJson = new JsonObject();
            appInfo.add("",newBinFileJson);
        }
        appJson.add(appAID, appInfo);
        CardState.cardJson.add("apps", appJson);
    }

    /**
     * 加解密数据
     *
     * @param flag    0为压缩数据，1为不压缩
     * @param txnCode "0"加密，"1"解密
     */
    public String encryptData(Context context, int flag, CloudDataKey key, String txnCode, String content, String iv) {
        // Builds a per-transaction key from the CloudDataKey's city code, date, time, IMEI and
        // sequence number. txnCode "0" encrypts and "1" decrypts. For encryption, flag 0 gzips the
        // text to hex first, flag 1 encrypts it as is, and any other flag gives no output. For
        // decryption, flag 0 decompresses afterwards and any other flag skips that step. Any other
        // txnCode, an empty derived key, or any exception (such as a null key) gives an empty
        // string, so callers treat an empty result as failure.
        String response = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("citycode", key.getCitycode());
            params.put("txndate", key.getTxndate());
            params.put("txntime", key.getTxntime());
            params.put("imei", key.getImei());
            params.put("seqno", key.getSeqno());
            String txnKey = TxnKeyBuilder.deriveTxnKey(params);
            int needLength = 16;
            int ivLength = iv.length();
            int padCount = needLength - ivLength;
            for (int i = 0; i < padCount; i++) {
                iv = iv + "";
            }

            if (!TextUtils.isEmpty(txnKey)) {
                if (txnCode.equals("0")) {
                    if (flag == 0) {  //压缩加密,0为压缩
                        // Compression comes first, so the cipher input is the hex text of the gzip
                        // bytes; the decrypt branch below undoes the two steps in reverse order.
                        String contentZip = GzipUtils.compressToHex(content, "utf-8");
                        response = AesUtil.aesEncrypt(contentZip, txnKey, iv);
                    } else if (1 == flag) {
                        response = AesUtil.aesEncrypt(content, txnKey, iv);
                    }
                } else if (txnCode.equals("1")) {
                    response = AesUtil.aesDecrypt(content, txnKey, iv);
                    if (flag == 0) {  //解密后解压
                        response = GzipUtils.decompressHex(response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 计算MAC（本地计算）
     */
    public String computeMac(String acctId, String tac2, String tranAmount, String tranDatetime, String atc) {
        // Concatenates the account id padded to 20 characters, tac2 as given, the amount and the
        // datetime padded to 8 each, and the last 8 characters of atc padded to 16, then
        // zero-fills to a multiple of 8. The ASCII bytes are cut into 8-byte blocks and folded
        // into one block, which is returned as hex.
        StringBuffer sb = new StringBuffer();

        String accountID = ByteUtils.padLeftZeros(acctId, 10 * 2);
        sb.append(accountID);

        sb.append(tac2);

        String paddedAmount = ByteUtils.padLeftZeros(tranAmount, 8);
        sb.append(paddedAmount);

        String paddedDatetime = ByteUtils.padLeftZeros(tranDatetime, 8);
        sb.append(paddedDatetime);

        String paddedAtc = ByteUtils.padLeftZeros(atc, 16);

        paddedAtc = paddedAtc.substring(paddedAtc.length() - 8);
        sb.append(paddedAtc);
        int len = sb.toString().length();
        int divisorByte = 8;
        // fill is 8 when the length is already a multiple of 8, and then nothing is added: 56
        // characters stay 56, while 52 characters get 4 zeros to reach 56.
        int fill = divisorByte - (len % divisorByte);
        if (fill < divisorByte) {
            for (int i = 0; i < fill; i++) {
                sb.append("0");
            }
        }

        // For ASCII input each character becomes one byte, so the byte count equals the padded
        // length and divides by 8 exactly.
        byte[] tbytes = sb.toString().getBytes();
        byte[] result = new byte[8];
        // Block 0 seeds the result, and later blocks are combined by XOR, OR or AND according to
        // their index mod 3. With 7 blocks B0..B6 the fold is B0, OR B1, AND B2, XOR B3, OR B4,
        // AND B5, XOR B6.
        for (int i = 0; i < tbytes.length / 8; i++) {
            byte[] src = new byte[8];
            System.arraycopy(tbytes, i * 8, src, 0, 8);
            if (i == 0) {
                result = src;
            } else {
                if ((i % 3) == 0) {
                    result = ByteUtils.xorBytes(result, src, result.length);
                }
                if ((i % 3) == 1) {
                    result = ByteUtils.orBytes(result, src, result.length);
                }
                if ((i % 3) == 2) {
                    result = ByteUtils.andBytes(result, src, result.length);
                }
            }
        }

        // A second pass XORs every block, including block 0, into the folded value, so each block
        // affects the result twice.
        for (int i = 0; i < tbytes.length / 8; i++) {
            byte[] src = new byte[result.length];
            System.arraycopy(tbytes, i * src.length, src, 0, src.length);
            result = ByteUtils.xorBytes(result, src, result.length);
        }
        return ByteUtils.bytesToHex(result);
    }


    /**
     * Removes the record upload queue; the outcome of the delete is discarded.
     */
    public void clearRecords(Context context){
        CardFileUtil fileUtil = new CardFileUtil(context);
        fileUtil.deleteRecordFile();
    }

    /**
     * 追加交易上传记录
     */
    public void uploadCardData(Context context, CardSession session, JsonObject allBinFileJson,
                               JsonObject applInfoMapJson, List<UpdataCardSFI> sfiList, String aid, String tranAid,
                               JsonPrimitive offlineNoPre, JsonPrimitive balancePre) {
        // Any exception in the steps below is caught at the end, and the new entry is then dropped
        // with no signal to the caller.
        try {
            CardFileUtil fileUtil = new CardFileUtil(context);
            Gson gson = new Gson();
            RecordInfoList cardInfoUploadModel =  new RecordInfoList();
            // readRecords returns Base64-decoded text still in encryptData's form; it goes back
            // through encryptData with flag 1, matching the write at the end. When there is no
            // file, the list starts fresh.
            String records = readRecords(context);
            if(!TextUtils.isEmpty(records)){
                SecurePrefs securePrefs = SecurePrefs.getInstance(context);
                String cloudDataKey = securePrefs.getSecureString("CloudDataKey", "");
                String userId = securePrefs.getSecureString("CARD_USERID", "");

                CloudDataKey cloudDataKeyClass = gson.fromJson(cloudDataKey, CloudDataKey.class);
                String recordsDecrypt = encryptData(context, 1, cloudDataKeyClass, "", records, userId);
                // If encryptData returns an empty string, Gson yields null here; the null check
                // when copying the old entries handles that.
                cardInfoUploadModel =  gson.fromJson(recordsDecrypt, RecordInfoList.class);
            }

            JsonObject newUploadCard = new JsonObject();
            TradeParamKeys tpk = new TradeParamKeys();
            JsonPrimitive accessToken = applInfoMapJson.getAsJsonPrimitive("");
            if(accessToken != null){
                newUploadCard.addProperty(tpk.accessToken, accessToken.getAsString());
            }
            JsonPrimitive cardId = applInfoMapJson.getAsJsonPrimitive("");
            if(cardId != null){
                newUploadCard.addProperty(tpk.cloudCardNo, cardId.getAsString());
            }

            // session is used here before the null check further down, so a null session throws
            // and no entry is appended.
            String posType = session.getPosid();
            String walletType = "";
            if("".equals(posType)){
                walletType = "";
            }
            else if("02".equals(posType)){
                walletType = "";
            }else{
                walletType = "";
            }

            if(offlineNoPre != null){
                newUploadCard.addProperty(tpk.offlineNoKey, offlineNoPre.getAsString());
            }
            if(balancePre != null){
                newUploadCard.addProperty(tpk.balance, balancePre.getAsString());
            }
            newUploadCard.addProperty(tpk.walletType, walletType);
            newUploadCard.addProperty(tpk.aid, aid);
            newUploadCard.addProperty(tpk.tradeAid, tranAid);
            if(session != null){
                newUploadCard.addProperty(tpk.tradeMoney, session.getCardNo());
                newUploadCard.addProperty(tpk.tradeDatetime, session.getMac1() + session.getApduStr());
                newUploadCard.addProperty(tpk.tradeNumber, session.getToken());
                newUploadCard.addProperty(tpk.randomKey, session.getRandomKeyName());
                newUploadCard.addProperty(tpk.tradeType, session.getRandom());
                MacInfo macInfo = session.getMacInfo();
                if(macInfo != null){
                    newUploadCard.addProperty(tpk.mac, macInfo.getMac1());
                    newUploadCard.addProperty(tpk.mac2Key, macInfo.getMac2());
                    newUploadCard.addProperty(tpk.tac, macInfo.getTac());
                }

            }

            // BIN_FILE_18_01 is copied under its own name and is also the tac2 input of rc2.
            JsonPrimitive specialField = allBinFileJson.getAsJsonPrimitive("BIN_FILE_18_01");
            if(specialField != null){
                newUploadCard.addProperty("BIN_FILE_18_01", specialField.getAsString());
            }

            //所有卡文件
            if(sfiList != null) {
                // Each file's data is stored under its SFI name. addProperty replaces an existing
                // member, so a later duplicate name, including BIN_FILE_18_01, overwrites the
                // earlier value.
                for (int i = 0; i < sfiList.size(); i++) {
                    UpdataCardSFI fileInfo = sfiList.get(i);
                    newUploadCard.addProperty(fileInfo.getBinSFI(), fileInfo.getData());
                }
            }

            //rc2
            if(specialField != null && cardId != null && balancePre != null){
                // rc2 needs BIN_FILE_18_01, the card id, the balance and the session. The card id
                // goes in as acctId, the balance as tranAmount, the session token as tranDatetime
                // and the device-derived key as atc, so only the last 8 characters of the padded
                // key count.
                if(session != null){
                    String key = DeviceKeyUtil.deriveKey(context);
                    String rc2 = computeMac(cardId.getAsString(), specialField.getAsString(), balancePre.getAsString(), session.getToken(), key);
                    newUploadCard.addProperty(tpk.rc2, rc2);
                }
            }

            //本地文件
            List<String> cardUpdateFileList = new LinkedList<>();
            // Null when there was no earlier queue or its text did not parse to a list.
            List<String> cardUpdateInfoFileList = cardInfoUploadModel != null ? cardInfoUploadModel.getCardUpdateFileList() : null;
            if (cardUpdateInfoFileList != null) {
                for (int i = 0; i < cardUpdateInfoFileList.size(); i++) {
                    cardUpdateFileList.add(cardUpdateInfoFileList.get(i));
                }
            }

            // The new entry goes last, so the queue is ordered oldest first; each entry is kept as
            // a JSON string, not a nested object.
            cardUpdateFileList.add(newUploadCard.toString());
            RecordInfoList cardInfoUploadModelTemp =  new RecordInfoList();
            cardInfoUploadModelTemp.setCardUpdateFileList(cardUpdateFileList);
            String content = gson.toJson(cardInfoUploadModelTemp);
            if(TextUtils.isEmpty(content)){
                return;
            }

            // The key and user id are read again because the earlier copies exist only inside the
            // block that read the old queue.
            SecurePrefs securePrefs = SecurePrefs.getInstance(context);
            String cloudDataKey = securePrefs.getSecureString("CloudDataKey", "");
            String userId = securePrefs.getSecureString("CARD_USERID", "");
            {
                CloudDataKey cloudDataKeyClass = gson.fromJson(cloudDataKey, CloudDataKey.class);
                String config = encryptData(context, 1, cloudDataKeyClass, "", content, userId);
                // On an empty result the file is left as it was, so earlier queued entries are not
                // lost.
                if(TextUtils.isEmpty(config)){
                    return;
                }

                // The whole file is replaced; earlier entries survive only because they were read
                // back into this list.
                fileUtil.writeRecordFile(Base64Codec.encode(config.getBytes()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 保存卡数据
     *
     * @return
     */
    public boolean storeCardData(Context context, int isTransation, JsonObject cardJson, String tranAid, String aid, List<UpdataCardSFI> sfiList) {
        // Returns true only when encryptData gives non-empty output and the card file write
        // succeeds. Exceptions from resetApp or from the SFI parsing below are not caught and
        // reach the caller.
        Gson gson = new Gson();
        // 1.更新数据
        CardState.cardJson = cardJson;

        // 2.解析用户当前卡文件数据
        if(isTransation <= 0){  //不在交易中
        }
        else{ //在交易中
            if("".equals(aid) || "".equals(aid)){
                String level = "";
                String level_ssb = "";
                String personType = "";
                // sfiList must be non-null on this branch. Names are matched with indexOf, so any
                // SFI name containing a prefix counts, and the last match wins.
                for(int i = 0; i < sfiList.size(); i++) {
                    UpdataCardSFI fileInfo = sfiList.get(i);
                    if(fileInfo == null || TextUtils.isEmpty(fileInfo.getBinSFI())){
                        continue;
                    }

                    if(fileInfo.getBinSFI().indexOf("BIN_FILE_1A") != -1){
                        // Characters 28–29 of the BIN_FILE_1A data; data shorter than 30
                        // characters throws StringIndexOutOfBoundsException.
                        level = fileInfo.getData().substring(28,30);
                    }
                    else if(fileInfo.getBinSFI().indexOf("BIN_FILE_1E") != -1){
                        // First two characters of the BIN_FILE_1E data; data shorter than 2
                        // characters throws.
                        level_ssb = fileInfo.getData().substring(0,2);
                    }


                    if(fileInfo.getBinSFI().indexOf("BIN_FILE_05") != -1){
                        // Characters 20–21 of the BIN_FILE_05 data, checked separately from the
                        // 1A/1E chain above.
                        personType = fileInfo.getData().substring(20,22);
                    }
                }

                // Checks run in the order level, personType, level_ssb. The entry keeps its data
                // when any one of them matches its listed pair of codes, and resetApp runs only
                // when none match.
                if("03".equals(level) ||  "04".equals(level)){
                    //不重置
                }else if("03".equals(personType) ||  "04".equals(personType)){
                    //不重置
                }else if("07".equals(level_ssb) ||  "08".equals(level_ssb)){
                    //不重置
                }else{
                    resetApp(aid);
                }

            }else{
                // For any other AID, a transaction always resets the application entry.
                resetApp(aid);
            }

        }


        // 3.更新存储区的数据
        SecurePrefs securePrefs = SecurePrefs.getInstance(context);
        String cloudDataKey = securePrefs.getSecureString("CloudDataKey", "");
        String userId = securePrefs.getSecureString("CARD_USERID", "");
        // Serializes CardState.cardJson after any reset, so the saved file reflects it.
        String cardJsonString = gson.toJson(CardState.cardJson);
        CloudDataKey cloudDataKeyClass = gson.fromJson(cloudDataKey, CloudDataKey.class);

        // flag 0 selects the compressed path, the same flag loadCardData passes when reading back.
        String content = encryptData(context, 0, cloudDataKeyClass, "", cardJsonString, userId);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return saveCardFile(context, content);
    }

    /**
     * 缓存卡文件
     */
    public boolean saveCardFile(Context context, String content){
        // The content's bytes in the platform charset are Base64-encoded and replace the whole
        // card file; the write result is returned.
        CardFileUtil fileUtil = new CardFileUtil(context);
        String writeInfo = Base64Codec.encode(content.getBytes());
        return fileUtil.writeCardFile(writeInfo);
    }

    /**
     * 读上传数据
     */
    public String readRecords(Context context){
        // Returns the Base64-decoded record text, still in encryptData's form. Returns an empty
        // string when the file is missing or empty, or when decoding fails.
        try{
            CardFileUtil fileUtil = new CardFileUtil(context);
            String result = fileUtil.readRecordFile();
            if(!TextUtils.isEmpty(result)){
                byte[] info = Base64Codec.decode(result);
                String contentNew = new String(info);
                return contentNew;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 读取数据
     */
    public  JsonObject loadCardData(Context context){
        // Reads the card file, Base64-decodes it, passes it through encryptData with flag 0 and
        // parses the result. Returns null when the file is missing or empty, when the stored
        // CloudDataKey does not parse to an object, or on any exception.
        try {
            CardFileUtil fileUtil = new CardFileUtil(context);
            String result = fileUtil.readCardFile();
            if(!TextUtils.isEmpty(result)) {
                byte[] info = Base64Codec.decode(result);
                String contentNew = new String(info);
                SecurePrefs securePrefs = SecurePrefs.getInstance(context);
                String cloudDataKey = securePrefs.getSecureString("CloudDataKey", "");
                String userId = securePrefs.getSecureString("CARD_USERID", "");
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                CloudDataKey cloudDataKeyClass = gson.fromJson(cloudDataKey, CloudDataKey.class);
                if (cloudDataKeyClass != null) {
                    String decrypt = encryptData(context, 0, cloudDataKeyClass, "", contentNew, userId);
                    // Parsing to Object first gives Gson maps and lists, which toJsonTree turns
                    // into a JsonObject. Numbers come back as doubles, so a stored 1 reads as 1.0.
                    // An empty decrypt result parses to null and becomes JsonNull; getAsJsonObject
                    // then throws, and the catch turns that into null.
                    return gson.toJsonTree(gson.fromJson(decrypt, Object.class)).getAsJsonObject();
                }
            }
            else{
                return null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * loadCardData catches its own exceptions, so a failed read usually sets CardState.cardJson to
     * null and still returns 0; check the cache for null rather than relying on the return code.
     */
    public int refreshCardCache(Context context){
        try {
            // readCardFile and save to CardState.cardjson
            CardState.cardJson = loadCardData(context);
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_FILE_READ;
        }
        return 0;
    }

}
