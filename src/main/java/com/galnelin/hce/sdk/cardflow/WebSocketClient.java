/*
 * Keeps one process-wide OkHttp WebSocket and sends card data over it, encrypted with a key
 * derived from the device id. connect opens the socket and stores the UI Handler;
 * WebSocketClientListener sets the socket field on open, clears it on closing or failure, and
 * posts events to that Handler. keepAlive sends a frame or reconnects, and disconnect closes the
 * socket. sendCardInfo sends only while a socket is held.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.crypto.CryptoHelper;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.tool.network.LogUtil;
import com.tool.network.UrlConfig;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * @Description: WebSocket客户端
 */
public final class WebSocketClient {

    /**
     * Set by connect and read by the listener, which posts what codes 1, 2 and 3 to it.
     */
    Handler handler;
    /**
     * Null when disconnected; written by connect, disconnect and the listener, and checked before
     * each send.
     */
    WebSocket socket;
    String tag = "WebSocketUtil";
    private Context context;
    private OkHttpClient client;
    private WebSocketClientListener listener;

    private static WebSocketClient instance;

    private WebSocketClient(Context context) {
        this.context = context;
    }

    public static WebSocketClient getInstance(Context context) {
        // Lazy singleton with a double check: the first caller's Context is kept and later
        // contexts are ignored.
        if (instance == null) {
            synchronized (HceSdkApiImpl.class) {
                if (instance == null) {
                    instance = new WebSocketClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发送socket消息：工作密钥校验
     *
     * @param macInfo 工作密钥校验数据
     * @return 发送成功状态
     */
    public final int sendCardInfo(SocketMACInfo macInfo) {
        // Only the listed fields are copied into a fresh object, so exactly these are serialized.
        SocketMACInfo request = new SocketMACInfo();
        request.setCardNo(macInfo.getCardNo());
        request.setCity(macInfo.getCity());
        request.setPosid(macInfo.getPosid());
        request.setTradeAmt(macInfo.getTradeAmt());
        request.setOfflineNum(macInfo.getOfflineNum());
        request.setTradeType(macInfo.getTradeType());
        request.setRandom(macInfo.getRandom());
        request.setAid(macInfo.getAid());
        request.setApduStr(macInfo.getApduStr());

        String deviceId = HceSdkFactory.getInstance(context).getDeviceId(context);
        String workKey = null;
        // With no device id, workKey stays null and is passed to desEncrypt as it is.
        if (!TextUtils.isEmpty(deviceId)) {
            int length = deviceId.length();
            // Left-pads short ids with zeros to 8 characters, e.g. "12345" becomes "00012345"; the
            // loop bound uses the length taken before padding.
            for (int i = 0; i < 8 - length; i++) {
                deviceId = "0" + deviceId;
            }
            // Longer ids keep only their last 8 characters, e.g. "ABCDEF123456" gives "EF123456".
            String deviceIdTail = deviceId.substring(deviceId.length() - 8, deviceId.length());//设备id后8位
            byte[] factor1 = CryptoHelper.hexToBytes("0123456789ABCDEF");
            byte[] factor2 = CryptoHelper.hexToBytes("");
            byte[] userBytes = deviceIdTail.getBytes();//将设备id转变为byte[]
            // Each factor is XORed with the id bytes over the id's byte length, and the two hex
            // results are joined into the DES key string.
            byte[] companyKey = ByteUtils.xorBytes(userBytes, factor1, userBytes.length);//因子和App的no硬编码异或加密
            byte[] userKey = ByteUtils.xorBytes(userBytes, factor2, userBytes.length);//因子和用户No异或加密
            workKey = CryptoHelper.toHex(companyKey) + CryptoHelper.toHex(userKey);
        }
        String requestParam = new Gson().toJson(request);
        // The JSON request is DES-encrypted and sent as hex text.
        String encryptedRequest = CryptoHelper.toHex(CardCosHelper.desEncrypt(requestParam.getBytes(), workKey));
        // Returns 0 once the frame is handed to OkHttp and 1 when no socket is held; a socket that
        // is still opening counts as held.
        if (null != socket) {
            socket.send(encryptedRequest);
            return 0;
        }
        return 1;
    }

    /**
     * 关闭WebSocket
     */
    public final void disconnect() {

        if (null != socket) {
            // 1000 is the WebSocket normal-closure code; the field is cleared at once instead of
            // waiting for the listener.
            socket.close(1000, "");
            socket = null;
        }
    }

    /**
     * 连接
     */
    public final void connect(String url, Handler handler) {
        try {
            // Does nothing while a socket is held, so repeated calls do not open a second
            // connection.
            if (null == socket) {
                this.handler = handler;//用于向UI线程发送消息
                this.client = new OkHttpClient();
                this.client = client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                int code = client.connectTimeoutMillis();
                int readcode = client.readTimeoutMillis();
                LogUtil.debug(tag, "connectTimeoutMillis code=" + code);
                LogUtil.debug(tag, "readTimeoutMillis readcode=" + readcode);
                Request request = new Request.Builder()
                        .url(UrlConfig.resolve(url))
                        .build();
                listener = new WebSocketClientListener(this);
                socket = client.newWebSocket(request, listener);
                // The dispatcher's executor is shut down right after the socket is requested; a
                // new client is built on each connect.
                client.dispatcher().executorService().shutdown();
            }
        } catch (Exception e) {
            // Connection errors are only printed; no Handler message is posted from here.
            e.printStackTrace();
        }
    }

    /**
     * 保持长连接
     *
     * @param webSocketUrl socket路径
     * @param handler      主线程Handler
     */
    public final void keepAlive(String webSocketUrl, Handler handler) {
        try {
            if (null != socket) {
                // An existing socket gets a frame as a keep-alive probe; when none is held, a new
                // connection is opened with the given URL and Handler.
                socket.send("");
            } else {
                connect(webSocketUrl, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
