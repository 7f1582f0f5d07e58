/*
 * Stand-in for the NFC-log server (https://203.0.113.20:60330/wfc/hce/sdk01): takes the SDK's
 * encrypted tap logs (a URL-encoded "data=<log>" body) and keeps them; an empty log is refused.
 */
package stubserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NfcLogApi implements StubServer.Api {

    /** The logs received, oldest first. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        if (!request.path.equals("/wfc/hce/sdk01")) {
            return null;
        }
        String body = URLDecoder.decode(request.body, "UTF-8");
        String log = body.startsWith("data=") ? body.substring(5) : "";
        if (log.isEmpty()) {
            return StubServer.Response.json("{\"returnCode\":\"000001\"}");
        }
        logs.add(log);
        return StubServer.Response.json("{\"returnCode\":\"000000\"}");
    }
}
