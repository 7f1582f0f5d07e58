/*
 * Stand-in for the HCE server (https://vfcpay.com/hce4/, port 443; the setting server.host sends the
 * SDK here over plain http): signed JSON envelopes {txninfo, signcode}, dispatched on txninfo's
 * txncode. It answers the AID list; any other txncode is refused. It keeps every txninfo received.
 * The answers carry no signcode: the key the SDK checks them with is one of its hidden strings.
 */
package stubserver;

import com.galnelin.sdk.cardCos.ewallet2.AidConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HceApi implements StubServer.Api {

    /** The txninfo of each request received, oldest first. */
    public static final List<JsonObject> received = new ArrayList<>();

    @Override
    public StubServer.Response answer(StubServer.Request request) {
        if (!request.path.startsWith("/hce4/")) {
            return null;
        }
        JsonObject txninfo = JsonParser.parseString(
                JsonParser.parseString(request.body).getAsJsonObject().get("txninfo").getAsString()).getAsJsonObject();
        synchronized (received) {
            received.add(txninfo);
        }
        JsonObject reply = new JsonObject();
        String txncode = txninfo.has("txncode") ? txninfo.get("txncode").getAsString() : "";
        if (!"queryAidList".equals(txncode)) {
            reply.addProperty("responsecode", "000002");
            reply.addProperty("responsedesc", "不支持的交易: " + txncode);
        } else if (!txninfo.has("instid") || txninfo.get("instid").getAsString().isEmpty()) {
            reply.addProperty("responsecode", "000001");
            reply.addProperty("responsedesc", "机构号不能为空");
        } else {
            reply.addProperty("responsecode", "000000");
            reply.addProperty("responsedesc", "成功");
            reply.add("instid", txninfo.get("instid"));
            reply.add("syssesq", txninfo.get("syssesq"));
            JsonArray aids = new JsonArray();
            Arrays.stream(AidConstants.aidList).map(String::toUpperCase).forEach(aids::add);
            reply.add("aidList", aids);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("txninfo", reply.toString());
        return StubServer.Response.json(envelope.toString());
    }
}
