/*
 * OkHttp WebSocket callbacks for WebSocketClient that keep its socket field in step with the
 * connection and forward events to its Handler as Message what codes: 1 for text, 3 for "PONG", 2
 * for a failure. Messages are posted only while the client has a Handler.
 */
package com.galnelin.hce.sdk.cardflow;

import android.os.Message;

import com.tool.network.LogUtil;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

final class WebSocketClientListener extends WebSocketListener {

    private WebSocketClient client;

    WebSocketClientListener(WebSocketClient client) {

        this.client = client;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Stores the opened socket so that sends from the client go to this connection.
        client.socket = webSocket;
        int code = response.code();
        LogUtil.debug(client.tag, " code=" + code);
    }


    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (null != client.handler) {
            // "PONG" text is posted as what 3 and any other text as what 1, each with the text as
            // obj.
            if ("PONG".equals(text)) {
                client.handler.obtainMessage(3, text).sendToTarget();
            } else {
                client.handler.obtainMessage(1, text).sendToTarget();
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Message message = Message.obtain();
        message.obj = bytes.utf8();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String response) {
        // Clears the field only when the closing socket is the current one, so a newer connection
        // is kept.
        if (client.socket == webSocket) {
            client.socket = null;
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String response) {
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        LogUtil.debug(client.tag, "返回 onFailure response=" + response);
        if (null != response) {
            LogUtil.debug(client.tag, "返回 onFailure response=" + response.code());
        }
        if (null != client.handler) {
            client.handler.obtainMessage(2).sendToTarget();
        }
        // After a failure the field is cleared, so the next keepAlive opens a new connection.
        client.socket = null;
    }
}
