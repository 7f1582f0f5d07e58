package com.galnelin.sdk.cardCos.ewallet2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardMath;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.StringUtil;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each method reads a hex string whose characters 4-6, 6-8 and 8-10 hold one byte each, with any
 * data starting at character 10. The class has no fields; only the cache checks write shared
 * state, through CardState.cacheValid.
 */
public class ResponseParser {

    /**
     * Checks the record type byte (00) and the SFI of a record response
     *
     * @param apdu Command APDU
     * @return empty string if accepted, otherwise an error code
     */
    public String checkRecordType(String apdu){
        // Any exception, such as input shorter than 8 characters, is swallowed and the record is
        // accepted with an empty result.
        try {
            String type=apdu.substring(4, 6);
            if(!"00".equals(type)){
                return CardFields.invalidParam;
            }else{
                String sfi = CardMath.sfiFromP2(apdu.substring(6, 8));
                if(!TextUtils.isEmpty(sfi)){
                    sfi = sfi.toUpperCase();
                }
                // Only SFIs 18, 19, 1A and 1E pass; anything else, including an empty sfiFromP2
                // result, is rejected.
                if(!"18".equals(sfi) && !"1A".equals(sfi) && !"1a".equals(sfi) && !"1E".equals(sfi) && !"1e".equals(sfi)&& !"19".equals(sfi)){
                    return CardFields.invalidParam;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the requested part of a cached binary file
     *
     * @param apdu Command APDU
     * @param appJson Selected application's JSON
     * @return the data followed by the success status, "6C" with the available length, or an error code
     */
    public String extractBinFile(String apdu,JsonObject appJson){
        try {
            if(appJson ==null){
                return CardFields.noCacheData;
            }
            String p1=apdu.substring(4, 6);
            String p2=apdu.substring(6, 8);
            String lc=apdu.substring(8, 10);
            String sfi = CardMath.sfiFromP1(p1);
            if(!TextUtils.isEmpty(sfi)){
                sfi = sfi.toUpperCase();
            }
            String p3="";
            if(!TextUtils.isEmpty(lc)){
                // Byte counts become hex-character counts: a length byte of 0x10 gives 32.
                p3=(ByteUtils.hexToInt(lc)<<1)+"";
            }else{
                return CardFields.invalidLength;
            }
            String p2Len="";
            if(!TextUtils.isEmpty(p2)){
                p2Len=(ByteUtils.hexToInt(p2)<<1)+"";
            }else{
                return CardFields.invalidLength;
            }

            // The whole cached file lives under BIN_FILE_ plus the SFI that sfiFromP1 computes
            // from P1.
            JsonPrimitive fileJson = appJson.getAsJsonPrimitive("BIN_FILE_" + sfi);
            if(fileJson!=null){
                String fileData = fileJson.getAsString();
                // An empty cached value falls through to noCacheData after the try.
                if(!TextUtils.isEmpty(fileData)) {
                    // P2 is checked against the full cached length, not against P2 plus the
                    // requested length.
                    if (Integer.parseInt(p2Len) > fileData.length()) {
                        return CardFields.lengthExceeded;
                    }
                    String binFile = "";
                    // A length byte of 00 returns the whole cached file.
                    if (Integer.parseInt(p3) == 0) {
                        binFile = fileData + CardFields.statusSuccess;
                    } else if (Integer.parseInt(p3) <= fileData.length()) {
                        // P2 is the start and the length byte the count, both in hex characters,
                        // so P2 02 with length 04 gives characters 4 to 12. If start plus count
                        // runs past the cache, the call throws and the result is noCacheData.
                        binFile = fileData.substring(Integer.parseInt(p2Len), Integer.parseInt(p2Len) + Integer.parseInt(p3)) + CardFields.statusSuccess;
                    } else {
                        // A request longer than the cache gets "6C" followed by the cached size in
                        // bytes as hex: 64 hex characters give 32.
                        String str = ByteUtils.intToHex(fileData.length() / 2);
                        binFile = "6C" + str;
                    }
                    return binFile;
                }
            }else{
                return CardFields.noCacheData;
            }
        }catch (Exception e){
            e.printStackTrace();
            return CardFields.noCacheData;
        }
        return CardFields.noCacheData;
    }

    /**
     * Extracts the SFI data of the response and sends it to the handler
     *
     * @param apdu Command APDU
     * @param aid AID
     * @param appJson Selected application's JSON
     * @param handler Handler
     * @return the success status, otherwise an error code or the matched cache entry
     */
    public String sendSfiData(String apdu,String aid,JsonObject appJson,Handler handler){
        String cacheKey               = "";
        Message message            = null;
        CardSession cardSession       = null;
        String binSfi = "";
        try {
            message = new Message();
            cardSession = new CardSession();

            // The three header bytes need 10 hex characters, so shorter input is rejected before
            // any substring call.
            if(apdu.length()<10){
                return CardFields.invalidLength;
            }
            String p1=apdu.substring(4, 6);
            String p2=apdu.substring(6, 8);
            String lc=apdu.substring(8, 10);

            String sfi = CardMath.sfiFromP2(p2);

            if(!TextUtils.isEmpty(sfi)){
                sfi = sfi.toUpperCase();
            }
            sfi = ByteUtils.padLeftZeros(sfi,2);
            // Convert to binary string
            String binStr=ByteUtils.hexToBinaryString(p2);
            String p2Bit3 = "";
            if(!TextUtils.isEmpty(binStr)) {
                int len = binStr.length();
                if (len >= 3) {
                    p2Bit3 = binStr.substring(len - 3, len - 2);
                }
            }
            if("1E".equals(sfi) || "1e".equals(sfi)) {
                // For SFI 1E the key number is P1 plus one in decimal, so P1 02 maps to entry 3.
                // The inner check always adds 1 in this branch.
                String recordNo = ByteUtils.padLeftZeros(ByteUtils.hexToLong(p1) + (("1E".equals(sfi) || "1e".equals(sfi)) ? 1 : 0) + "", 2).toUpperCase();
                binSfi  = "BIN_FILE_" + sfi + "_" + recordNo;
            }else if("1A".equals(sfi) || "1a".equals(sfi)) {
                // For SFI 1A the key number is P1 in decimal with no offset: P1 0A maps to entry
                // 10.
                String recordNo = ByteUtils.padLeftZeros(ByteUtils.hexToLong(p1) + "", 2).toUpperCase();
                binSfi  = "BIN_FILE_" + sfi + "_" + recordNo;
            }else{
                if("0".equals(p2Bit3)) {
                    long p1Long = ByteUtils.hexToLong(p1);
                    // P1 00 is searched as 01. Any other P1 is matched as its upper-case hex text,
                    // not converted to decimal.
                    String recordNo = p1Long == 0 ? ByteUtils.padLeftZeros((p1Long + 1) + "", 2) : p1.toUpperCase();
                    // Matches a BIN_FILE_<sfi>_ key whose cached value starts with that text. If
                    // several match, the last one in the JSON text wins.
                    String regex = "\"BIN_FILE_" + sfi + "_\\w*\":\"" + recordNo + "\\w*";
                    Matcher matcher = Pattern.compile(regex).matcher(appJson.toString());
                    while (matcher.find()) {
                        cacheKey = matcher.group();
                    }
                    if (!TextUtils.isEmpty(cacheKey)) {
                        // The text before the first colon is the quoted key; the quotes are then
                        // stripped.
                        String[] split = cacheKey.split(":");
                        if (split.length > 0) {
                            binSfi = split[0].replace("\"", "");
                        }
                    }
                } else if("1".equals(p2Bit3)) {
                    long p1Long = ByteUtils.hexToLong(p1);
                    if(p1Long == 0) {
                        p1Long = p1Long + 1;
                    }
                    String recordNo = ByteUtils.padLeftZeros(p1Long + "", 2).toUpperCase();
                    binSfi  = "BIN_FILE_" + sfi + "_" + recordNo;
                }
            }

            // Takes the length byte's worth of data after the header. A shorter string throws and
            // ends in the catch.
            String data = apdu.substring(10, (ByteUtils.hexToInt(lc) << 1) + 10);
            UpdataCardSFI updataCardSFI = new UpdataCardSFI();
            updataCardSFI.setAID(aid);
            // binSfi stays empty when no branch set it, and the entry is still sent.
            updataCardSFI.setBinSFI(binSfi);
            updataCardSFI.setData(data);
            message.obj = updataCardSFI;
            // what 7 makes ResultHandler append this entry to the owner's sfiList.
            message.what = 7;
            handler.sendMessage(message);
            return CardFields.statusSuccess;
        }catch (Exception e){
            e.printStackTrace();
            // On any exception this returns the last regex match text, or an empty string, rather
            // than an error code.
            return cacheKey;
        }
    }

    /**
     * Checks a binary data response and switches the cache on
     *
     * @param apdu Command APDU
     * @return Result code
     */
    public String checkBinaryDataSet(String apdu){
        try {
            if(apdu.length()<10){
                return CardFields.invalidLength;
            }
            String p1 = apdu.substring(4, 6);
            String p2 = apdu.substring(6, 8);
            String lc = apdu.substring(8, 10);
            // The byte at characters 6-8 must be 00 or 01. The byte at 4-6 is read but not
            // checked.
            if("00".equals(p2) || "01".equals(p2)) {
                if(TextUtils.isEmpty(lc)){
                    return CardFields.invalidLength;
                }
                // The length byte counts bytes, and doubling it gives hex characters. A value of
                // 00 is rejected.
                int fileLen = ByteUtils.hexToInt(lc) << 1;
                if (fileLen <= 0) {
                    return CardFields.invalidLength;
                } else {
                    // All declared data must be present after the 10-character header.
                    if(apdu.length()>=fileLen+10){
                        String data = StringUtil.substring(apdu, 10, fileLen);
                        if(!TextUtils.isEmpty(data)){
                            // Sets the shared CardState.cacheValid flag. checkBinaryDataClear
                            // applies the same checks and resets it.
                            CardState.cacheValid = true;
                            return CardFields.cacheSwitched;
                        }else{
                            return CardFields.dataEmpty;
                        }
                    }else{
                        return CardFields.invalidLength;
                    }
                }
            }else{
                return CardFields.invalidParam;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Retrieve binary file data from the cached card JSON
     *
     * @param apdu Command APDU
     * @param appJson Selected application's JSON
     * @return the data followed by the success status, otherwise an error code
     */
    public String getBinFileData(String apdu, JsonObject appJson){
        // This checks the global CardState.cardJson, not the parameter, and runs outside the try,
        // so any failure here reaches the caller.
        if(CardState.cardJson.getAsJsonObject("apps")==null)
            return CardFields.noCacheData;
        String cacheKey = "";
        try {
            String p2 ;
            String lc ;
            // The length byte after P2 is optional
            if (apdu.length() > 8) {
                p2 = apdu.substring(6, 8);
                lc = apdu.substring(8, 10);
            } else {
                p2 = apdu.substring(6, 8);
                lc ="";
            }
            // Calculate the SFI for extracting data
            String sfi = CardMath.sfiFromP2(p2);
            if(!TextUtils.isEmpty(sfi)){
                sfi = sfi.toUpperCase();
            }
            String binStr=ByteUtils.hexToBinaryString(p2);
            String p2Bit3 = "";
            if(!TextUtils.isEmpty(binStr)) {
                int len = binStr.length();
                if (len >= 3) {
                    p2Bit3 = binStr.substring(len - 3, len - 2);
                }
            }
            sfi = ByteUtils.padLeftZeros(sfi + "", 2);
            if(!TextUtils.isEmpty(sfi)){
                sfi = sfi.toUpperCase();
            }
            String binName="";
            String p1 = apdu.substring(4, 6);
            // As in sendSfiData, p2Bit3 0 matches P1 as hex text against cached values and p2Bit3 1
            // builds the key from P1 in decimal, with P1 00 read as 01. Unlike sendSfiData, P1 00
            // is not adjusted for p2Bit3 0.
            if("0".equals(p2Bit3)) {
                p1 = p1.toUpperCase();
                String regex = "\"BIN_FILE_" + sfi + "_\\w*\":\"" + p1 + "\\w*";
                // A null appJson throws here, before the null check below, and the catch
                // returns noCacheData.
                Matcher matcher = Pattern.compile(regex).matcher(appJson.toString());
                while (matcher.find()) {
                    cacheKey = matcher.group();
                }
                if (!TextUtils.isEmpty(cacheKey)) {
                    String[] split = cacheKey.split(":");
                    if (split.length > 0) {
                        binName = split[0].replace("\"", "");
                    }
                }
            }else if("1".equals(p2Bit3)) {
                p1 = ByteUtils.padLeftZeros(Math.max(ByteUtils.hexToLong(p1), 1) + "", 2).toUpperCase();
                binName = "BIN_FILE_" + sfi + "_" + p1;
            }
            // If the JSON file has cached card data, get the cached data for the computed key
            if(appJson!=null) {
                JsonPrimitive fileJson = appJson.getAsJsonPrimitive(binName);
                if (fileJson != null) {
                    String binData = fileJson.getAsString();
                    // Append the success status
                    return binData + CardFields.statusSuccess;
                } else {
                    // No entry for this key, fall back to the whole file cut to the requested length
                    fileJson = appJson.getAsJsonPrimitive("BIN_FILE_" + sfi);
                    if (fileJson != null) {
                        String oldBinData = fileJson.getAsString();
                        if(!TextUtils.isEmpty(lc)){
                            // The fallback keeps the first length-byte times 2 characters, so 08
                            // keeps 16. A cache shorter than that throws and yields noCacheData.
                            int newLen = ByteUtils.hexToInt(lc) << 1;
                            if(newLen>0){
                                oldBinData =  oldBinData.substring(0,newLen);
                            }
                        }
                        return oldBinData + CardFields.statusSuccess;
                    } else {
                        return CardFields.noCacheData;
                    }
                }
            }else{
                return CardFields.noCacheData;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return CardFields.noCacheData;
    }

    /**
     * Checks a binary data response and switches the cache off
     *
     * @param apdu Command APDU
     * @return Result code
     */
    public String checkBinaryDataClear(String apdu){
        try {
            if(apdu.length()<10){
                return CardFields.invalidLength;
            }
            String p1 = apdu.substring(4, 6);
            String p2 = apdu.substring(6, 8);
            String lc = apdu.substring(8, 10);
            if("00".equals(p2) || "01".equals(p2)) {
                if(TextUtils.isEmpty(lc)){
                    return CardFields.invalidLength;
                }
                int fileLen = ByteUtils.hexToInt(lc) << 1;
                if (fileLen <= 0) {
                    return CardFields.invalidLength;
                } else {
                    if(apdu.length()>=fileLen+10){
                        String data = StringUtil.substring(apdu, 10, fileLen);
                        if(!TextUtils.isEmpty(data)){
                            CardState.cacheValid = false;
                            return CardFields.cacheSwitched;
                        }else{
                            return CardFields.dataEmpty;
                        }
                    }else{
                        return CardFields.invalidLength;
                    }
                }
            }else{
                return CardFields.invalidParam;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks whether the record SFI of the response is supported
     *
     * @param apdu Command APDU
     * @return empty string if supported, otherwise an error code
     */
    public String checkRecordStatus(String apdu){
        try {
            // Unlike checkRecordType, this does not upper-case the SFI or check the type byte, and
            // a rejection returns noCacheData instead of invalidParam.
            String sfi = CardMath.sfiFromP2(apdu.substring(6, 8));
            if(!"18".equals(sfi) && !"1A".equals(sfi) && !"1a".equals(sfi) && !"1E".equals(sfi) && !"1e".equals(sfi)&& !"19".equals(sfi)){
                return CardFields.noCacheData;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    // Checks the response data and its trailing 8-character MAC
    public String verifyRecordData(String apdu){
        String p3="";
        String p2Len="";
        String tlv="";
        String result="";
        try {
            final String p1 = apdu.substring(4, 6);
            final String p2 = apdu.substring(6, 8);
            String sfi = "";
            sfi = CardMath.sfiFromP1(p1);
            final String lc = apdu.substring(8, 10);
            ByteUtils.hexToInt(p1);
            if(!TextUtils.isEmpty(lc)){
                p3=ByteUtils.hexToInt(lc)+"";
                result = "";
            }else{
                result = CardFields.invalidLength;
                p3="0";
            }
            if(!TextUtils.isEmpty(p2)){
                p2Len=(ByteUtils.hexToInt(p2)<<1)+"";
            }else{
                result = CardFields.invalidLength;
                p2Len="0";
            }

            if("15".equals(sfi) || "16".equals(sfi) || "17".equals(sfi)){
            }else if("05".equals(sfi)){
            }
            tlv = "";
            if(TextUtils.isEmpty(tlv)){
                return CardFields.noCacheData;
            }

            final int dataLengthInt = Integer.parseInt(p3);
            if(apdu.length() < dataLengthInt+10){
                return CardFields.invalidLength;
            }
            final String dataRes = StringUtil.substring(apdu, 10, dataLengthInt);
            final int macStart = dataRes.length() - 8;
            final String recordData = StringUtil.substring(dataRes, 0, macStart);
            final String mac = StringUtil.substring(dataRes, macStart, 8);

            if(!TextUtils.isEmpty(mac)){
                if(!TextUtils.isEmpty(recordData)){

                }else{
                    return CardFields.recordEmpty;
                }
            }else{
                return CardFields.macMissing;
            }

            if(Integer.parseInt(p2Len) >0){
                return CardFields.lengthExceeded;
            }else{
                if("15".equals(sfi) || "16".equals(sfi) || "17".equals(sfi)){

                }else if("05".equals(sfi)){

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    // Builds data of the requested length when both parameter bytes are 00
    public String parseSfiIndex(String apdu){
        try {
            CardMath rusecmd = new CardMath();
            String p1 = apdu.substring(4, 6);
            String p2 = apdu.substring(6, 8);
            // Both bytes at characters 4-8 must be 00.
            if(!"00".equals(p1) || !"00".equals(p2)){
                return CardFields.invalidParam;
            }
            String lc = apdu.substring(8, 10);
            if(TextUtils.isEmpty(lc)){
                return CardFields.invalidLength ;
            }
            // The length byte is hex: 10 gives 16, the largest accepted, while 11 gives 17 and is
            // rejected.
            int length = Integer.parseInt(lc, 16);
            if(length > 16){
                return CardFields.invalidLength;
            }else{
                return CardMath.randomDigits(length) + CardFields.statusSuccess;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, such as input under 10 characters.
        return "";
    }

}
