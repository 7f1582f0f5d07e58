/*
 * Collects a consume-transaction record, encrypts it and uploads it, keeping records that were not
 * accepted in a private file for a later attempt. saveConsumeLog builds an ApduLogInfo from the
 * card, amount, APDU list, stored preferences and device data, encrypts its JSON with AesCrypto
 * and hands it to reportLog. reportLog either sends the cached file alone or first merges the new
 * record into the cache, and uploadLog posts the result asynchronously with OkHttp.
 * LogUploadCallback then calls deleteLog on success or writeLog to store the record again, reading
 * uploadMode to decide.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tool.common.LogUtil;
import com.tool.network.NetWorkTool;
import com.tool.common.TimeUtil;
import com.tool.network.UrlConfig;
import com.tool.crypto.CryptoHelper;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.ApduInfo;
import com.galnelin.hce.sdk.model.ApduLogAttachInfo;
import com.galnelin.hce.sdk.model.ApduLogInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class ApduLogUploader {
    String logTag = "SendApduLogUtil";
    private Context context;
    private SPrefUtil prefUtil;
    /**
     * The single private file holding the encrypted backlog; every read, write and delete in this
     * class targets it.
     */
    private String logFileName = "consumeLog.txt";
    /**
     * Set by each reportLog call and read by LogUploadCallback when the reply arrives; "1" stops a
     * rejected reply from storing the record again.
     */
    String uploadMode;//日志上传模式

    /**
     * @param context 应用上下文
     */
    public ApduLogUploader(Context context) {
        this.context = context;
        prefUtil = SPrefUtil.getInstance(context);
    }

    /**
     * 删除日志文件
     */
    final void deleteLog() {
        // The file is deleted only when readLog returns content, so a missing or empty file is
        // left as it is.
        String logContent = readLog(logFileName);

        if (!TextUtils.isEmpty(logContent)) {
            try {
                context.deleteFile(logFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传日志包
     *
     * @param logContent 加密后的日志字符串
     */
    private void uploadLog(String logContent) {

        try {
            String url = UrlConfig.getNfcUrl(context);

            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

            // The whole string, including the "data=" prefix, is URL-encoded before it becomes the
            // request body.
            String info = "data=" + logContent;

            info = URLEncoder.encode(info, "UTF-8");
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, info);//封装请求体
            Request request = new Request.Builder().url(UrlConfig.resolve(url)).post(requestBody).build();//封装请求头

            //创建call,并返回请求信息
            OkHttpClient client = new OkHttpClient();     //创建HttpClient
            // The call is asynchronous, so uploadLog returns before the outcome is known;
            // LogUploadCallback keeps logContent so it can write it back on failure.
            client.newCall(request).enqueue(new LogUploadCallback(this, logContent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 写日志文件（与本地已有日志合并）
     *
     * @param logContent
     */
    final String writeLog(String logContent) {
        try {
            // The stored and incoming logs are both AES ciphertext under CryptoHelper's key, so
            // merging means decrypting both, joining the plaintext and encrypting the result once.
            String oldLog = readLog(logFileName);
            String writeContent = null;

            if (!TextUtils.isEmpty(oldLog)) {
                AesCrypto aes = new AesCrypto();
                aes.key = CryptoHelper.getAesKey();
                String oldLogStr = aes.decrypt(oldLog);//解密

                String newLog = aes.decrypt(logContent);//解密

                // The limit applies to the stored ciphertext length: with a 12000-character file
                // the backlog is deleted and only the new entry is kept, while a 9000-character
                // file gets the new entry appended after a comma and newline.
                if (oldLog.length() <= 10240) {
                    writeContent = oldLogStr + ",\n" + newLog;
                } else {
                    deleteLog();
                    writeContent = newLog;
                }

                writeContent = aes.encrypt(writeContent);
            } else if (TextUtils.isEmpty(logContent)) {
                writeContent = "";
            } else {
                // With no backlog, logContent is written exactly as given, so callers must pass
                // ciphertext.
                writeContent = logContent;
            }

            FileOutputStream fOut = null;
            // The file is opened in MODE_PRIVATE, which replaces its contents, so the old log has
            // to be merged first; nothing is written when writeContent is empty.
            try {
                //选择进入私有文件的方式: 覆写
                fOut = context.openFileOutput(logFileName, Context.MODE_PRIVATE);
                if (!TextUtils.isEmpty(writeContent)) {
                    byte[] buffer = writeContent.getBytes();
                    if (fOut != null) {
                        fOut.write(buffer);
                        fOut.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            LogUtil.debug(logTag, "an error occured while writing file..." + e);
        }


        return null;
    }


    /**
     * Sizes the buffer from available() and fills it with one read; a file that cannot be opened,
     * such as one not yet created, yields an empty string.
     */
    private String readLog(String path) {
        String result = "";
        try {

            FileInputStream in = context.openFileInput(path);
            int length = in.available(); // 获得要读到Buffer中的字节数

            byte[] buffer = new byte[length];     // 创建byte字节缓冲区

            in.read(buffer);

            result = new String(buffer);

        } catch (Exception e) {
            return result;
        }
        return result;
    }


    /**
     * 保存消费交易记录
     *
     * @param cardInfo   查询卡返回的卡信息
     * @param money      消费金额
     * @param isSuccess  是否成功：1：成功，2：可疑交易
     * @param ignoreLog  忽略的流水日志
     * @param apduInfo   消费apud日志
     */
    public final void saveConsumeLog(VCardInfo cardInfo, String money, String isSuccess,
                                     ArrayList<String> ignoreLog, List<ApduInfo> apduInfo) {
        try {
            // The timestamp is cut into its first 8 characters for txndate and the next 6 for
            // txntime; a shorter string throws, and the outer catch then drops the whole record.
            String txnDateTime = TimeUtil.getTime("");//入参时间
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            ApduLogInfo apduLogInfo = new ApduLogInfo();
            apduLogInfo.setTxncode("logCollect");//交易类型吗

            apduLogInfo.setTxndate(txnDateTime.substring(0, 8));
            apduLogInfo.setTxntime(txnDateTime.substring(8, 14));
            apduLogInfo.setTxnDateTime(TimeUtil.getTime(""));

            apduLogInfo.setInstid(prefUtil.getValue("instid", ""));
            apduLogInfo.setMchntid(prefUtil.getValue("Mchntid", ""));
            apduLogInfo.setUserid(prefUtil.getValue("user_id", ""));
            apduLogInfo.setDeviceId(CardCosHelper.getAndroidIdSafe(context));//设备号
            apduLogInfo.setMobileType(CardCosHelper.getModel());//手机型号
            apduLogInfo.setSystem(CardCosHelper.getAndroidVersion());// 设备系统版本
            apduLogInfo.setSDK_INT(CardCosHelper.getSdkVersion() + "");//设备sdk版本

            apduLogInfo.setLocationName(prefUtil.getValue("locationName", ""));//定位城市名称
            apduLogInfo.setLocationCity(prefUtil.getValue("locationCity", ""));//定位城市区域码
            apduLogInfo.setPosCity(prefUtil.getValue("postCity", ""));//pos机城市区域码
            apduLogInfo.setLocationAddress(null);

            DecimalFormat format = new DecimalFormat("0.00");
            // Without cardInfo the balance, state and card number fields stay unset.
            if (cardInfo != null) {
                // The balance is divided by 100 and shown with two decimals, so 1234 becomes
                // "12.34" after the label.
                apduLogInfo.setBalance("交易前余额：" +
                        format.format(cardInfo.getBalance() / 100.00));
                apduLogInfo.setCardState("交易前卡状态：" + cardInfo.getState());
                apduLogInfo.setCardNo(cardInfo.getCardId());
            }
            apduLogInfo.setApduList(apduInfo);

            apduLogInfo.setConsumeAmt(money + "");
            apduLogInfo.setConsumeState(isSuccess);
            apduLogInfo.setWhitecity(prefUtil.getValue("whitecitylist", ""));
            String consumeDescribe = "";
            if ("1".equals(isSuccess)) {
                consumeDescribe = "";
                apduLogInfo.setConsumeDescribe(consumeDescribe);

            } else if ("2".equals(isSuccess)) {
                consumeDescribe = "";
                apduLogInfo.setConsumeDescribe(consumeDescribe);
            }
            // Version lookups have their own catch, so a failure leaves those fields unset but the
            // record is still sent.
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                String version = info.versionName;
                apduLogInfo.setPackageName(context.getPackageName());
                apduLogInfo.setPackageVersion(version);
                apduLogInfo.setCardCosVersion(CardCosAPIFactory.getInstance(context).getVersion());
                apduLogInfo.setHceSdkVersion(HceSdkFactory.getInstance(context).getVersion());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                apduLogInfo.setIsRoot(NetWorkTool.detectRoot(prefUtil) + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // ignoreLog must not be null, because calling toString on null would throw and the
            // record would be lost in the outer catch.
            apduLogInfo.setOther(ignoreLog.toString());
            ApduLogAttachInfo attachInfo = new ApduLogAttachInfo();
            String attach = gson.toJson(attachInfo);
            apduLogInfo.setBody(attach);
            String apduLog = gson.toJson(apduLogInfo);
            //加密日志
            AesCrypto aes = new AesCrypto();
            aes.key = CryptoHelper.getAesKey();
            // The ciphertext, not the JSON, goes to reportLog with an empty mode, so it is merged
            // with any backlog before upload.
            String writeContent = aes.encrypt(apduLog);
            // 上传日志并清理本地缓存日志
            reportLog(writeContent, "");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 日志上报
     *
     * @param currentLog 当前记录的日志
     * @param mode       "1" 仅上报缓存数据, 其它 上报当前消费数据（上报成功清除日志，上报失败，重新保存）
     */
    public final void reportLog(String currentLog, String mode) {
        // Stored before the upload starts so that LogUploadCallback sees the mode of this call.
        this.uploadMode = mode;
        String localLog = readLog(logFileName);

        // Mode "1" sends only the backlog and ignores currentLog, and nothing is sent when the
        // file is empty.
        if ("1".equals(mode)) {
            if (!TextUtils.isEmpty(localLog)) {
                //上传日志并清理本地缓存日志
                try {
                    uploadLog(localLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (!TextUtils.isEmpty(localLog)) {
                // 存在之前未上传的日志，组合提交
                String combinedContent = writeLog(currentLog);
                // writeLog has just merged currentLog into the file and returns null, so the file
                // is read again to get the combined ciphertext that is uploaded.
                combinedContent = readLog(logFileName);
                //上传日志并清理本地缓存日志
                try {
                    uploadLog(combinedContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no backlog the current record is sent alone and is stored only if
                // LogUploadCallback reports a failure.
                uploadLog(currentLog);
            }
        }


    }


}
