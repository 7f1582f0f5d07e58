/*
 * Stand-in for the QR-code riding backend on port 28080 under /busqrcode/qr: each user's riding account
 * (open or not, balance in cents, frozen flag, rides and top-ups), the bus lines where riding is open, and
 * ride codes with a validity time that a bus reader (ride(), test side) takes for a fare, in memory.
 */
package stubserver;

import com.tool.network.DateUtil;
import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.utils.CommUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QrApi implements StubServer.Api {

    /** Codes handed out at a time, and how long each stays valid after the one before. */
    public static final int CODES = 3;
    public static final long CODE_MILLIS = 60000;
    public static final List<String> LINES = Arrays.asList("1路", "6路", "K15路");

    public static final class Account {
        public int balance;
        public boolean frozen;
        /** The phone a closed account's balance is refunded to. */
        public String refundPhone;
        /** Rides (txncode "0") and top-ups ("9"), oldest first. */
        final List<Map<String, String>> records = new ArrayList<>();
    }

    private static final Map<Backend.User, Account> accounts = new HashMap<>();
    private static final Map<Backend.User, Account> closed = new HashMap<>();
    private static int recordSequence;

    /** The user's open account, or null. */
    public static synchronized Account account(Backend.User user) {
        return accounts.get(user);
    }

    /** The user's last closed account, or null. */
    public static synchronized Account closedAccount(Backend.User user) {
        return closed.get(user);
    }

    public static synchronized Account open(Backend.User user) {
        return accounts.computeIfAbsent(user, u -> new Account());
    }

    /** The user's ride code valid until the time (yyyyMMddHHmmss): phone, the time and their MAC. */
    public static String code(Backend.User user, String validTime) {
        return user.phone + validTime + CommUtils.calculateMac(user.phone + validTime, Constant.QRCODE_KEY);
    }

    /**
     * A bus reader on the line takes the fare for the ride code: it must be one this backend gave, still
     * valid, of an open account that is not frozen. The balance may go below zero. False when refused.
     */
    public static synchronized boolean ride(String code, String line, int fare) throws Exception {
        if (code.length() != 33 || !LINES.contains(line)) {
            return false;
        }
        String phone = code.substring(0, 11), validTime = code.substring(11, 25);
        Backend.User user = Backend.user(phone);
        Account account = user == null ? null : accounts.get(user);
        if (account == null || account.frozen || !code.equals(code(user, validTime))
                || new SimpleDateFormat("yyyyMMddHHmmss").parse(validTime).getTime() < System.currentTimeMillis()) {
            return false;
        }
        account.balance -= fare;
        record(account, "0", line, fare);
        return true;
    }

    private static void record(Account account, String txncode, String innerCode, int amount) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("txncode", txncode);
        record.put("paymode", "0".equals(txncode) ? "1" : "2");
        record.put("txninnercode", innerCode);
        record.put("txndatetime", DateUtil.formatNow("yyyyMMddHHmmss"));
        record.put("txnamt", String.valueOf(amount));
        record.put("txnid", String.format("%010d", ++recordSequence));
        account.records.add(record);
    }

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        String path = request.path;
        if (!path.startsWith("/busqrcode/qr/")) {
            return null;
        }
        Backend.User user = Backend.session(request);
        if (user == null) {
            return Backend.tokenFailed();
        }
        synchronized (QrApi.class) {
            Account account = accounts.get(user);
            switch (path.substring("/busqrcode/qr/".length())) {
                case "queryUserWhetherOpenQrCode":
                    return account == null ? notOpen() : Backend.back("0", "已开通", null);
                case "userOpenBusQrCode":
                    if (!user.phone.equals(request.param("phone"))) {
                        return Backend.back("1", "手机号与账户不符", null);
                    }
                    open(user);
                    return Backend.back("0", "开通成功", "");
                case "openBusLineQuery":
                    List<Map<String, String>> lines = new ArrayList<>();
                    for (String line : LINES) {
                        lines.add(Collections.singletonMap("lineName", line));
                    }
                    return Backend.back("0", "成功", lines);
                default:
                    break;
            }
            if (account == null) {
                return notOpen();
            }
            switch (path.substring("/busqrcode/qr/".length())) {
                case "userAccountQuery":
                    Map<String, String> balance = new LinkedHashMap<>();
                    balance.put("qrUserFlag", account.frozen ? "3" : "1");
                    balance.put("accountbal", String.valueOf(account.balance));
                    return Backend.back("0", "成功", balance);
                case "userAccountRecharge":
                    return recharge(user, account, request.param("orderId"));
                case "serverAuthReq":
                    return codes(user, account, request);
                case "txnDetailQuery":
                    return records(account, request);
                case "accountCancel":
                    if (account.frozen) {
                        return frozen();
                    }
                    account.refundPhone = request.param("phone");
                    closed.put(user, accounts.remove(user));
                    return Backend.back("0", "销户申请已提交", "");
                default:
                    return null;
            }
        }
    }

    /** A paid QR top-up order of the user's credits the account and is done ("3"). */
    private static StubServer.Response recharge(Backend.User user, Account account, String orderNo) {
        Backend.Order order = Backend.order(user, String.valueOf(orderNo), "8");
        if (order == null) {
            return Backend.back("1", "订单不存在", null);
        }
        if (account.frozen) {
            return frozen();
        }
        if (!Backend.moveOrder(order, "3", "1")) {
            return Backend.back("1", "订单未支付或已充值", null);
        }
        account.balance += order.amount;
        record(account, "9", order.orderNo, order.amount);
        return Backend.back("0", "充值成功", Collections.singletonMap("aftamt", account.balance));
    }

    /**
     * The signed request (attachStr: MAC of userId + mobileNo + timestamp) gets the next CODES ride codes,
     * each valid CODE_MILLIS after the one before.
     */
    private static StubServer.Response codes(Backend.User user, Account account, StubServer.Request request) {
        String phone = request.param("mobileNo");
        if (!user.phone.equals(phone) || request.param("timestamp") == null
                || !CommUtils.calculateMac(user.userId + phone + request.param("timestamp"), Constant.QRCODE_KEY).equals(request.param("attachStr"))) {
            return Backend.back("1", "请求校验失败", null);
        }
        if (account.frozen) {
            return frozen();
        }
        List<Map<String, String>> dataList = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= CODES; i++) {
            String validTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now + i * CODE_MILLIS));
            Map<String, String> code = new LinkedHashMap<>();
            code.put("qrcodeEnc", code(user, validTime));
            code.put("validTime", validTime);
            dataList.add(code);
        }
        Map<String, Object> codeList = new LinkedHashMap<>();
        codeList.put("qrcodemsg", "成功");
        codeList.put("dataList", dataList);
        return Backend.back("0", "成功", codeList);
    }

    /** The account's records of queryType ("0" rides, "9" top-ups), newest first, page pageSeq (from 0). */
    private static StubServer.Response records(Account account, StubServer.Request request) {
        int size = Integer.parseInt(request.param("pageRecNum"));
        int skip = Integer.parseInt(request.param("pageSeq")) * size;
        List<Map<String, String>> page = new ArrayList<>();
        for (int i = account.records.size() - 1; i >= 0 && page.size() < size; i--) {
            if (account.records.get(i).get("txncode").equals(request.param("queryType")) && skip-- <= 0) {
                page.add(account.records.get(i));
            }
        }
        return Backend.back("0", "成功", page);
    }

    private static StubServer.Response notOpen() {
        return Backend.back("2002", "未开通扫码乘车", null);
    }

    private static StubServer.Response frozen() {
        return Backend.back("1", "账户冻结中,不支持该操作", null);
    }
}
