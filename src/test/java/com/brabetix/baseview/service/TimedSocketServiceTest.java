/*
 * Starts TimedSocketService with a websocket address stored under SOCKET_URL_KEY. Against
 * MacSocket, it checks that the service opens one connection and sends one heartbeat once
 * HEARTBEAT_MS of main-looper time has passed. The counts are read before each step, and await
 * polls for exactly one more.
 */
package com.brabetix.baseview.service;

import static com.welrator.wftong.StubSession.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.core.Constants;
import com.tool.retain.SPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.MacSocket;

@RunWith(RobolectricTestRunner.class)
public class TimedSocketServiceTest {

    /** The socket address comes with the display config (GetInitService). */
    @Test
    public void connectsToTheConfiguredSocketAndKeepsItAlive() throws Exception {
        Application app = HceHost.start();
        String url = "ws://" + System.getProperty("server.host") + ":" + MacSocket.port + "/mac";
        SPrefUtil.getInstance(app).setValue(Constants.SOCKET_URL_KEY, url);
        // MacSocket's lists are static and outlive a single test, so the count taken before
        // starting is the baseline.
        int connections = MacSocket.paths.size();
        ServiceController<TimedSocketService> socket = Robolectric.buildService(TimedSocketService.class).create().startCommand(0, 1);
        await(() -> MacSocket.paths.size() == connections + 1);
        int messages = MacSocket.messages.size();
        // Advancing the looper clock by one heartbeat period fires the send. The message arrives
        // asynchronously, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimedSocketService.HEARTBEAT_MS));
        await(() -> MacSocket.messages.size() == messages + 1);
        // The service is destroyed at the end so it does not outlive the test.
        socket.destroy();
    }
}
