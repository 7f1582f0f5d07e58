/*
 * Stand-in for the card backend on port 10083 under /card (pre-recharge orders), answering from
 * Backend's state.
 */
package stubserver;

public class CardApi implements StubServer.Api {

    @Override
    public StubServer.Response answer(StubServer.Request request) {
        switch (request.path) {
            case "/card/recharge/query_latest_order_status":
            case "/card/recharge/callback_order":
                break;
            default:
                return null;
        }
        Backend.User user = Backend.session(request);
        if (user == null) {
            return Backend.tokenFailed();
        }
        Backend.Order order = Backend.order(String.valueOf(request.param("orderNo")));
        if (order == null || order.user != user || !"9".equals(order.orderSource)) {
            return Backend.back("1", "订单不存在", null);
        }
        if (request.path.endsWith("/query_latest_order_status")) {
            return Backend.back("0", "成功", order);
        }
        // a pre-recharge not yet synced to the card (to load, or to sync again) is refunded
        if (!Backend.moveOrder(order, "4", "1", "7")) {
            return Backend.back("1", "该订单不可退款", null);
        }
        return Backend.back("0", "退款成功", "");
    }
}
