/*
 * Stand-in for the card-load and card-sale backend (port 10083 under /weifangtong: recharge/* and setup/*),
 * answering from Backend's orders and its own card register: a load is checked against its paid order and the
 * card's MAC1 and answered with MAC2, and confirmed with the card's TAC; a sale gets the MAC for the card's file
 * and is recorded when confirmed.
 */
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardLoadApi extends Backend.SessionApi {

    /** Cards whose sale was begun (card number to its message time) and those sold. */
    private static final Map<String, String> pendingSales = new HashMap<>();
    private static final Map<String, String> soldCards = new HashMap<>();

    public CardLoadApi() {
        super("/weifangtong/recharge/online_recharge", "/weifangtong/recharge/online_recharge_confirm",
                "/weifangtong/setup/openCard", "/weifangtong/setup/confirmOpenCard");
    }

    /** The time at which the card was sold, or null. */
    public static synchronized String soldAt(String cardId) {
        return soldCards.get(cardId);
    }

    @Override
    protected StubServer.Response answer(Backend.User user, StubServer.Request request) {
        switch (request.path) {
            case "/weifangtong/recharge/online_recharge":
                return load(user, request);
            case "/weifangtong/recharge/online_recharge_confirm":
                return confirmLoad(user, request);
            case "/weifangtong/setup/openCard":
                return openCard(request);
            default:
                return confirmOpenCard(request);
        }
    }

    /** The paid order this load request is for, or null when the request does not match it. */
    private static Backend.Order loadOrder(Backend.User user, StubServer.Request request, String amount) {
        Backend.Order order = Backend.order(user, String.valueOf(request.param("orderNo")), "5");
        return order == null || !order.cardId.equals(request.param("cardId")) || !String.valueOf(order.amount).equals(amount)
                ? null : order;
    }

    /** 2061: checks the request against its order and the card's MAC1, then gives MAC2 for the card's load. */
    private static StubServer.Response load(Backend.User user, StubServer.Request request) {
        Backend.Order order = loadOrder(user, request, request.param("amount"));
        if (order == null || Integer.parseInt(request.param("reloadBal")) != order.amount) {
            return loadAnswer("1", "订单与卡片不符", null);
        }
        if (!order.orderStatus.equals("1") && !order.orderStatus.equals("5")) {
            return loadAnswer("1", "订单不可充值", null);
        }
        String counter = String.format("%04x", Integer.parseInt(request.param("cardSeq")));
        byte[] sessionKey = IssuerKeys.sessionKey(IssuerKeys.loadKey(order.cardId), request.param("cardRand"), counter);
        String load = String.format("%08x", order.amount) + "02" + request.param("posId");
        String srcBal = String.format("%08x", Integer.parseInt(request.param("srcBal")));
        if (!IssuerKeys.mac(sessionKey, null, srcBal + load).equalsIgnoreCase(request.param("qcMac"))) {
            return loadAnswer("1", "MAC1校验失败", null);
        }
        Backend.moveOrder(order, "5", "1", "5");
        return loadAnswer("0", "成功", IssuerKeys.mac(sessionKey, null, load + request.param("messageDateTime")));
    }

    /** 2062: the card's TAC for the load ends the order as done, a wrong one as suspect. */
    private static StubServer.Response confirmLoad(Backend.User user, StubServer.Request request) {
        Backend.Order order = loadOrder(user, request, request.param("txnAmt"));
        if (order == null || !order.orderStatus.equals("5")) {
            return loadAnswer("1", "订单不可确认", null);
        }
        String tac = IssuerKeys.mac(IssuerKeys.tacKey(order.cardId), null, String.format("%08x", order.amount) + "02"
                + request.param("posId") + request.param("messageDateTime"));
        if (!tac.equalsIgnoreCase(request.param("tac"))) {
            Backend.moveOrder(order, "2", "5");
            return loadAnswer("1", "TAC校验失败", null);
        }
        Backend.moveOrder(order, "3", "5");
        return loadAnswer("0", "充值成功", null);
    }

    private static StubServer.Response loadAnswer(String status, String message, String macStr) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("macStr", macStr);
        return StubServer.Response.json(answer);
    }

    /** 2061 of a sale: the MAC of the command that writes the unsold card's basic file, from its random. */
    private static synchronized StubServer.Response openCard(StubServer.Request request) {
        String cardId = request.param("cardId");
        String command = String.valueOf(request.param("command")).toUpperCase();
        if (!"01".equals(request.param("cardMType")) || soldCards.containsKey(cardId)) {
            return Backend.back("1", "此卡不可售", null);
        }
        if (!command.startsWith("04D695081801") || command.length() != 50) {
            return Backend.back("1", "写卡指令有误", null);
        }
        pendingSales.put(cardId, request.param("messageDateTime"));
        return Backend.back("0", "成功", IssuerKeys.mac(IssuerKeys.updateKey(request.param("divData")),
                request.param("cardRand") + "00000000", command));
    }

    /** 2063 records the begun sale; 2481 takes it back. */
    private static synchronized StubServer.Response confirmOpenCard(StubServer.Request request) {
        String cardId = request.param("cardId");
        String time = pendingSales.get(cardId);
        if (time == null || !time.equals(request.param("messageDateTime"))) {
            return Backend.back("1", "无此售卡记录", null);
        }
        pendingSales.remove(cardId);
        if ("2063".equals(request.param("messageType"))) {
            soldCards.put(cardId, time);
            return Backend.back("0", "售卡成功", null);
        }
        return Backend.back("0", "已冲正", null);
    }
}
