/*
 * Stand-in for the payment backend's order making and paying on port 18080 under /bsit_pay: a new order
 * is unpaid ("0") and commonPay hands the payment service's parameters for it; Backend settles it as paid
 * once that service (the com.alipay or com.tencent.mm stand-in) has it paid.
 */
package stubserver;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayOrderApi extends Backend.SessionApi {

    public PayOrderApi() {
        super("/bsit_pay/order/produceNewOrder", "/bsit_pay/pay/commonPay");
    }

    @Override
    protected StubServer.Response answer(Backend.User user, StubServer.Request request) throws Exception {
        if (request.path.endsWith("/produceNewOrder")) {
            int amount = Integer.parseInt(String.valueOf(request.param("amount")));
            if (amount <= 0 || request.param("cardId") == null || request.param("orderSource") == null) {
                return Backend.back("1", "订单信息有误", null);
            }
            return Backend.back("0", "下单成功",
                    Backend.addOrder(user, request.param("orderSource"), amount, request.param("cardId"), "0"));
        }
        Backend.Order order = Backend.order(user, String.valueOf(request.param("orderNo")), null);
        if (order == null || !"0".equals(order.orderStatus)) {
            return Backend.back("1", "订单不可支付", null);
        }
        order.payType = request.param("payType");
        if ("1".equals(order.payType)) {
            return Backend.back("0", "成功", "out_trade_no=" + order.orderNo + "&total_amount="
                    + String.format("%.2f", order.amount / 100.0) + "&subject=" + order.orderSource);
        }
        if (!"2".equals(order.payType)) {
            return Backend.back("1", "不支持的支付方式", null);
        }
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("appid", "wx" + user.userId);
        pay.put("partnerid", "1900" + order.orderSource);
        pay.put("prepayid", prepayId(order));
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        byte[] digest = MessageDigest.getInstance("MD5").digest(pay.toString().getBytes("UTF-8"));
        pay.put("sign", String.format("%032X", new BigInteger(1, digest)));
        return Backend.back("0", "成功", pay);
    }

    private static String prepayId(Backend.Order order) {
        return "wx" + order.orderNo;
    }

    /** True when the order's payment service has it paid (its trade query). */
    static boolean paid(Backend.Order order) {
        return "1".equals(order.payType) ? PayTask.isPaid(order.orderNo)
                : "2".equals(order.payType) && WXAPIFactory.isPaid(prepayId(order));
    }
}
