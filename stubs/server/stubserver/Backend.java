/*
 * Stand-in for the state the app's backends share, which can't be had here: accounts with their
 * passwords, sessions (userId and userToken), SMS codes, outlets and orders, in memory for the JVM.
 * The Apis answer from it and tests set it up through its methods; each later backend adds its own
 * state here.
 */
package stubserver;

import com.tool.network.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Backend {

    public static final class User {
        public final String userId;
        /** Empty while a third-party account has no phone bound. */
        public String phone, password;
        /** Staff who sell cards. */
        public boolean staff;

        User(String phone, String userId, String password) {
            this.phone = phone;
            this.userId = userId;
            this.password = password;
        }
    }

    /** An order as the payment backend answers it (OrderInfo's fields); the owner is not sent. */
    public static final class Order {
        public transient User user;
        public String orderNo, orderSource, cardId, payType, orderStatus, orderDate, endDate;
        public int amount;
    }

    public static final class Outlet {
        public final String name, address, tel;

        Outlet(String name, String address, String tel) {
            this.name = name;
            this.address = address;
            this.tel = tel;
        }
    }

    public static final int PAGE_SIZE = 10;

    private static final Map<String, User> users = new HashMap<>();
    /** Third-party accounts by login type ("1" QQ, "2" Wechat) and the platform's user id. */
    private static final Map<String, User> platformUsers = new HashMap<>();
    /** Adverts ({filePath, url}) and notices ({title, url}) by city code. */
    private static final Map<String, List<Map<String, String>>> adverts = new HashMap<>(), notices = new HashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    /** Issued SMS codes by request type and phone. */
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** The last SMS each phone received. */
    private static final Map<String, String> inbox = new HashMap<>();
    private static final Map<String, List<Outlet>> outlets = new LinkedHashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final Random random = new Random();
    private static int sequence;

    static {
        addOutlet("城区", "市民卡服务中心", "人民路1号", "0536-8000001");
        addOutlet("城区", "东站服务网点", "站前街8号", "0536-8000002");
        addOutlet("开发区", "开发区服务网点", "创业路66号", "0536-8000003");
        addAdvert("2610", "/bsit_app/upload/advert/1E88E5.png", "/bsit_app/notice/1.html");
        addAdvert("2610", "/bsit_app/upload/advert/FF8F00.png", "");
        addNotice("2610", "市民卡线上充值服务上线", "/bsit_app/notice/1.html");
        addNotice("2610", "春节期间服务网点营业时间调整", "/bsit_app/notice/2.html");
    }

    private Backend() {
    }

    public static synchronized User addUser(String phone, String password) {
        // digits only: the app signs its ride-code request over userId + phone + time as hex
        User user = new User(phone, String.valueOf(10000 + ++sequence), password);
        users.put(phone, user);
        return user;
    }

    /** A user with a phone number no other user has. */
    public static synchronized User newUser(String password) {
        return addUser(String.format("139%08d", sequence + 1), password);
    }

    public static synchronized User user(String phone) {
        return users.get(phone);
    }

    /** A new session token for the phone and password, or null when they don't match. */
    public static synchronized String login(String phone, String password) {
        User user = users.get(phone);
        if (user == null || !user.password.equals(password)) {
            return null;
        }
        return newSession(user);
    }

    public static synchronized String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** The account of the third-party sign-in, made at the first one (no phone, no password). */
    public static synchronized User platformUser(String type, String platformUserId) {
        return platformUsers.computeIfAbsent(type + ":" + platformUserId,
                k -> new User("", String.valueOf(10000 + ++sequence), ""));
    }

    /** The phone (until now no user's) and a password become the account's; it then logs in with them too. */
    public static synchronized void bindPhone(User user, String phone, String password) {
        user.phone = phone;
        user.password = password;
        users.put(phone, user);
    }

    public static synchronized void addAdvert(String cityCode, String filePath, String url) {
        Map<String, String> advert = new LinkedHashMap<>();
        advert.put("filePath", filePath);
        advert.put("url", url);
        adverts.computeIfAbsent(cityCode, c -> new ArrayList<>()).add(advert);
    }

    public static synchronized void addNotice(String cityCode, String title, String url) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("title", title);
        notice.put("url", url);
        notices.computeIfAbsent(cityCode, c -> new ArrayList<>()).add(notice);
    }

    /** The city's adverts and notices, {advertList, noticeList}: copies whose paths become addresses under base. */
    public static synchronized Map<String, Object> adverts(String cityCode, String base) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("advertList", located(adverts.getOrDefault(cityCode, new ArrayList<>()), base));
        content.put("noticeList", located(notices.getOrDefault(cityCode, new ArrayList<>()), base));
        return content;
    }

    private static List<Map<String, String>> located(List<Map<String, String>> items, String base) {
        List<Map<String, String>> copies = new ArrayList<>();
        for (Map<String, String> item : items) {
            Map<String, String> copy = new LinkedHashMap<>(item);
            copy.replaceAll((name, value) -> value.startsWith("/") ? base + value : value);
            copies.add(copy);
        }
        return copies;
    }

    /** The title of the notice at the path, or null. */
    public static synchronized String noticeTitle(String path) {
        for (List<Map<String, String>> cityNotices : notices.values()) {
            for (Map<String, String> notice : cityNotices) {
                if (notice.get("url").equals(path)) {
                    return notice.get("title");
                }
            }
        }
        return null;
    }

    /** The user of the request's session (userId and userToken), or null when it is not known. */
    public static synchronized User session(StubServer.Request request) {
        User user = sessions.get(String.valueOf(request.param("userToken")));
        return user != null && user.userId.equals(request.param("userId")) ? user : null;
    }

    /** Sends a new 6-digit code to the phone for the request type ("01" register, "02" reset). */
    public static synchronized void sendSmsCode(String phone, String requestType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(requestType + phone, code);
        inbox.put(phone, code);
    }

    /** The code the phone received last. */
    public static synchronized String receivedSmsCode(String phone) {
        return inbox.get(phone);
    }

    /** True, and the code is spent, when it is the one issued to the phone for the request type. */
    public static synchronized boolean useSmsCode(String phone, String requestType, String code) {
        if (code == null || !code.equals(smsCodes.get(requestType + phone))) {
            return false;
        }
        smsCodes.remove(requestType + phone);
        return true;
    }

    public static synchronized void addOutlet(String city, String name, String address, String tel) {
        outlets.computeIfAbsent(city, c -> new ArrayList<>()).add(new Outlet(name, address, tel));
    }

    /** Outlets by city. */
    public static synchronized Map<String, List<Outlet>> outlets() {
        return new LinkedHashMap<>(outlets);
    }

    /** A new order of the user's, e.g. source "5" card top-up, "8" QR account, "9" pre-recharge; status "0" unpaid, "1" paid, to load. */
    public static synchronized Order addOrder(User user, String orderSource, int amount, String cardId, String orderStatus) {
        Order order = new Order();
        order.user = user;
        order.orderNo = DateUtil.formatNow("yyyyMMddHHmmss") + String.format("%06d", ++sequence);
        order.orderSource = orderSource;
        order.amount = amount;
        order.cardId = cardId;
        order.payType = "1";
        order.orderStatus = orderStatus;
        order.orderDate = order.endDate = now();
        orders.add(order);
        return order;
    }

    public static synchronized Order order(String orderNo) {
        for (Order order : orders) {
            if (order.orderNo.equals(orderNo)) {
                settle(order);
                return order;
            }
        }
        return null;
    }

    /** The user's order of the number, of the source when one is given, or null. */
    public static synchronized Order order(User user, String orderNo, String orderSource) {
        Order order = order(orderNo);
        return order == null || order.user != user || orderSource != null && !orderSource.equals(order.orderSource)
                ? null : order;
    }

    /** Moves the order on to the status, if it is in one of the statuses it may move from. */
    public static synchronized boolean moveOrder(Order order, String status, String... from) {
        if (!Arrays.asList(from).contains(order.orderStatus)) {
            return false;
        }
        order.orderStatus = status;
        order.endDate = now();
        return true;
    }

    /** The user's orders past payment, newest first, of the source when one is given. */
    public static synchronized List<Order> orders(User user, String orderSource) {
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            settle(order);
            if (order.user == user && !"0".equals(order.orderStatus)
                    && (orderSource == null || orderSource.equals(order.orderSource))) {
                mine.add(order);
            }
        }
        return mine;
    }

    /** The user's orders past payment, newest first, of the source when one is given, one page (from 1) of PAGE_SIZE. */
    public static synchronized List<Order> orders(User user, String orderSource, int page) {
        return page(orders(user, orderSource), page);
    }

    /** One page (from 1) of PAGE_SIZE of the orders. */
    public static List<Order> page(List<Order> orders, int page) {
        int from = Math.min(orders.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(orders.subList(from, Math.min(orders.size(), from + PAGE_SIZE)));
    }

    /**
     * An unpaid order ("0") is paid once its payment service has it paid: a pre-recharge then waits to be
     * synced on the bus ("7"), any other to be loaded ("1").
     */
    private static void settle(Order order) {
        if ("0".equals(order.orderStatus) && PayOrderApi.paid(order)) {
            moveOrder(order, "9".equals(order.orderSource) ? "7" : "1", "0");
        }
    }

    private static String now() {
        return DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /** The account backend's answer {code, message}: "1" is success, "000000" an unknown session. */
    public static StubServer.Response code(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return StubServer.Response.json(answer);
    }

    /** The payment, card and QR backends' answer {status, message, obj}: "0" is success. */
    public static StubServer.Response back(String status, String message, Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("obj", obj);
        return StubServer.Response.json(answer);
    }

    /** An account of the HCE module's account server, found by the host's openid: user id, session token, real name. */
    public static final class HceAccount {
        public final String openid, userId;
        public String token, trueName, idCardNo;
        /** City codes of the city cards being opened. */
        public final java.util.Set<String> opening = new java.util.HashSet<>();

        HceAccount(String openid, String userId) {
            this.openid = openid;
            this.userId = userId;
        }
    }

    private static final Map<String, HceAccount> hceAccounts = new HashMap<>();

    /** Logs the openid in to the HCE account server (an account is made on first login), with a new token. */
    public static synchronized HceAccount hceLogin(String openid) {
        HceAccount account = hceAccounts.computeIfAbsent(openid, o -> new HceAccount(o, "hce" + (10000 + ++sequence)));
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    /** The HCE account with the user id, or null. */
    public static synchronized HceAccount hceAccount(String userId) {
        for (HceAccount account : hceAccounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    public static StubServer.Response tokenFailed() {
        return back("000000", "登录已失效，请重新登录", null);
    }

    /** An Api of the paths given, each answering the request's session user, or tokenFailed when it is not known. */
    public abstract static class SessionApi implements StubServer.Api {
        private final List<String> paths;

        protected SessionApi(String... paths) {
            this.paths = Arrays.asList(paths);
        }

        @Override
        public StubServer.Response answer(StubServer.Request request) throws Exception {
            if (!paths.contains(request.path)) {
                return null;
            }
            User user = session(request);
            return user == null ? tokenFailed() : answer(user, request);
        }

        protected abstract StubServer.Response answer(User user, StubServer.Request request) throws Exception;
    }
}
