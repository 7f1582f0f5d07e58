/*
 * Stand-in for the payment backend on port 18080 under /bsit_pay (orders, refunds, appeals),
 * answering from Backend's state.
 */
package stubserver;

public class PayApi implements StubServer.Api {

    @Override
    public StubServer.Response answer(StubServer.Request request) {
        switch (request.path) {
            case "/bsit_pay/order/getOrderInfoByUserId":
            case "/bsit_pay/pay/commonRefund":
            case "/bsit_pay/order/appealByOrderNo":
                break;
            default:
                return null;
        }
        Backend.User user = Backend.session(request);
        if (user == null) {
            return Backend.tokenFailed();
        }
        if (request.path.endsWith("/getOrderInfoByUserId")) {
            // orderType "0": every order of the user's
            return Backend.back("0", "成功", Backend.orders(user, request.param("orderSource"),
                    Integer.parseInt(request.param("pageNum"))));
        }
        Backend.Order order = Backend.order(String.valueOf(request.param("orderNo")));
        if (order == null || order.user != user) {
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
}
