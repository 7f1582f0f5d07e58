/*
 * Stand-in for the card backend on port 10083 under /card (pre-recharge orders), answering from
 * Backend's state.
 */
package stubserver;

public class CardApi extends Backend.SessionApi {

    public CardApi() {
        super("/card/recharge/query_latest_order_status", "/card/recharge/callback_order");
    }

    @Override
    protected StubServer.Response answer(Backend.User user, StubServer.Request request) {
        Backend.Order order = Backend.order(user, String.valueOf(request.param("orderNo")), "9");
        if (order == null) {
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
