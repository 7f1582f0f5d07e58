package com.brabetix.baseview.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.brabetix.baseview.core.Constants;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.tool.retain.SPrefUtil;

/**
 * Keeps the online-MAC websocket (the address from the display config) open through the SDK while the
 * card screen runs: connects on start, sends the SDK's heartbeat every 30 s (reconnecting when the
 * socket was lost), closes it when stopped.
 */
public class TimedSocketService extends Service {
    static final long HEARTBEAT_MS = 30000;
    private final Handler handler = new Handler();
    private String socketUrl;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            HceSdkFactory.getInstance(TimedSocketService.this).webSocketHeartbeat(socketUrl, socketUrl);
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        socketUrl = SPrefUtil.getInstance(this).getValue(Constants.SOCKET_URL_KEY, "");
        handler.removeCallbacks(heartbeat);
        if (!TextUtils.isEmpty(socketUrl)) {
            HceSdkApi sdk = HceSdkFactory.getInstance(this);
            sdk.webSocketConnect(this, socketUrl);
            handler.postDelayed(heartbeat, HEARTBEAT_MS);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartbeat);
        HceSdkFactory.getInstance(this).webSocketClosing(this);
        super.onDestroy();
    }
}
