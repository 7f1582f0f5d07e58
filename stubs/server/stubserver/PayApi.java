/*
 * Stand-in for the payment backend on port 18080 under /bsit_pay (a user's or a card's orders, refunds,
 * appeals), answering from Backend's state.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayApi extends Backend.SessionApi {

    public PayApi() {
        super("/bsit_pay/order/getOrderInfoByUserId", "/bsit_pay/order/getOrderInfoByCardId",
                "/bsit_pay/pay/commonRefund", "/bsit_pay/order/appealByOrderNo");
    }

    @Override
    protected StubServer.Response answer(Backend.User user, StubServer.Request request) {
        if (request.path.endsWith("/getOrderInfoByUserId")) {
            // orderType "0": every order of the user's
            return Backend.back("0", "成功", Backend.orders(user, request.param("orderSource"),
                    Integer.parseInt(request.param("pageNum"))));
        }
        if (request.path.endsWith("/getOrderInfoByCardId")) {
            return cardOrders(user, request);
        }
        Backend.Order order = Backend.order(user, String.valueOf(request.param("orderNo")), null);
        if (order == null) {
            return Backend.back("1", "订单不存在", null);
        }
        if (request.path.endsWith("/commonRefund")) {
            // a paid order not loaded yet is refunded
            return Backend.moveOrder(order, "4", "1") ? Backend.back("0", "退款成功", 1)
                    : Backend.back("1", "该订单不可退款", null);
        }
        // a suspect or unconfirmed order is appealed
        return Backend.moveOrder(order, "6", "2", "5") ? Backend.back("0", "申诉已提交", 1)
                : Backend.back("1", "该订单不可申诉", null);
    }

    /** The user's top-up orders of the card in the statuses asked for (e.g. "1,5"), newest first, by page. */
    private static StubServer.Response cardOrders(Backend.User user, StubServer.Request request) {
        List<String> statuses = Arrays.asList(String.valueOf(request.param("orderStatus")).split(","));
        List<Backend.Order> matching = new ArrayList<>();
        for (Backend.Order order : Backend.orders(user, "5")) {
            if (request.param("cardId").equals(order.cardId) && statuses.contains(order.orderStatus)) {
                matching.add(order);
            }
        }
        List<Backend.Order> result = Backend.page(matching, Integer.parseInt(request.param("pageNum")));
        return result.isEmpty() ? Backend.back("10004", "暂无待充值订单", result) : Backend.back("0", "成功", result);
    }
}
