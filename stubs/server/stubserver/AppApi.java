/*
 * Stand-in for the app backend on port 10083 under /bsit_app (accounts and third-party sign-ins, SMS
 * codes, staff, outlets, card types, adverts and notices with their pictures and pages, the agreement pages),
 * answering from Backend's state.
 */
package stubserver;

import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.utils.CommUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppApi implements StubServer.Api {

    private static final Map<String, String> CARD_TYPES = new HashMap<>();

    static {
        CARD_TYPES.put("0100", "普通卡");
        CARD_TYPES.put("0200", "学生卡");
        CARD_TYPES.put("0700", "老年卡");
    }

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        switch (request.path) {
            case "/bsit_app/api/userInfo/userlogin":
                return login(request);
            case "/bsit_app/api/userInfo/userRegister":
                return register(request);
            case "/bsit_app/api/userInfo/modifyPwdAndIphoneByUserId":
                return bindPhone(request);
            case "/bsit_app/api/userInfo/checkInternalStaff":
                Backend.User staff = Backend.user(String.valueOf(request.param("phone")));
                return staff != null && staff.staff ? Backend.code("1", "内部员工") : Backend.code("0", "非内部员工");
            case "/bsit_app/api/advert/listAdvertMes":
                return adverts(request);
            case "/bsit_app/api/userInfo/phoneRegistVerifyAuth":
                return sendCode(request);
            case "/bsit_app/api/userInfo/modifyPwdByPhone":
                return resetPassword(request);
            case "/bsit_app/api/userInfo/modifyPwd":
                return changePassword(request);
            case "/bsit_app/api/branch/listBranch":
                return outlets(request);
            case "/bsit_app/api/userCard/getCardTypeById":
                return cardType(request.param("cardTypeId"));
            case "/bsit_app/agreement/user.html":
                return StubServer.Response.html("<html><body><h2>用户协议</h2></body></html>");
            case "/bsit_app/agreement/privacy.html":
                return StubServer.Response.html("<html><body><h2>隐私政策</h2></body></html>");
            default:
                if (request.path.startsWith("/bsit_app/upload/advert/")) {
                    return advertImage(request.path.substring(24, 30));
                }
                String notice = Backend.noticeTitle(request.path);
                return notice == null ? null : StubServer.Response.html("<html><body><h2>" + notice + "</h2></body></html>");
        }
    }

    /** UName and Pwd for Type "0"; for "1" (QQ) and "2" (Wechat) UName is the platform's user id. */
    private StubServer.Response login(StubServer.Request request) {
        String type = String.valueOf(request.param("Type"));
        boolean platform = "1".equals(type) || "2".equals(type);
        Backend.User user;
        String token;
        if (platform) {
            user = Backend.platformUser(type, request.param("UName"));
            token = Backend.newSession(user);
        } else {
            user = Backend.user(String.valueOf(request.param("UName")));
            token = Backend.login(String.valueOf(request.param("UName")), request.param("Pwd"));
        }
        if (token == null) {
            return StubServer.Response.json(rspMsg("0", "用户名或密码错误"));
        }
        Map<String, Object> answer = rspMsg("1", "登录成功");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userToken", token);
        info.put("userID", user.userId);
        info.put("type", platform ? Integer.parseInt(type) : 0);
        info.put("phone", user.phone);
        answer.put("userInfoVo", info);
        return StubServer.Response.json(answer);
    }

    /** UName, messCode from a register code, Pwd. */
    private StubServer.Response register(StubServer.Request request) {
        String phone = String.valueOf(request.param("UName"));
        if (Backend.user(phone) != null) {
            return Backend.code("0", "该手机号已注册");
        }
        if (!Backend.useSmsCode(phone, "01", request.param("messCode"))) {
            return Backend.code("0", "验证码错误");
        }
        Backend.addUser(phone, request.param("Pwd"));
        return Backend.code("1", "注册成功");
    }

    /** UserID (the session's user, signed in by a third party), phone with a register code, Pwd. */
    private StubServer.Response bindPhone(StubServer.Request request) {
        Backend.User user = Backend.session(request);
        if (user == null) {
            return Backend.code("000000", "登录已失效，请重新登录");
        }
        String phone = String.valueOf(request.param("phone"));
        if (!user.userId.equals(request.param("UserID"))) {
            return Backend.code("0", "用户不存在");
        }
        if (Backend.user(phone) != null) {
            return Backend.code("0", "该手机号已注册");
        }
        if (!Backend.useSmsCode(phone, "01", request.param("messCode"))) {
            return Backend.code("0", "验证码错误");
        }
        Backend.bindPhone(user, phone, request.param("Pwd"));
        return Backend.code("1", "绑定成功");
    }

    /** The city's adverts and notices: {code "0", message, content}; their paths become addresses on this server. */
    private StubServer.Response adverts(StubServer.Request request) {
        Map<String, Object> content = Backend.adverts(String.valueOf(request.param("cityCode")),
                "http://" + request.headers.get("Host").get(0));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "0");
        answer.put("message", "成功");
        answer.put("content", content);
        return StubServer.Response.json(answer);
    }

    /** A plain advert picture, one colour (hex RGB). */
    private StubServer.Response advertImage(String rgb) throws Exception {
        BufferedImage image = new BufferedImage(380, 210, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(rgb, 16)));
        graphics.fillRect(0, 0, 380, 210);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StubServer.Response.png(png.toByteArray());
    }

    /** UName, AddTime, macCode over them with the SMS key, requestType "01" register or "02" reset. */
    private StubServer.Response sendCode(StubServer.Request request) {
        String phone = request.param("UName");
        String type = request.param("requestType");
        if (phone == null || request.param("AddTime") == null
                || !CommUtils.calculateMac(phone + request.param("AddTime"), Constant.CODE_KEY).equals(request.param("macCode"))) {
            return Backend.code("0", "请求校验失败");
        }
        boolean registered = Backend.user(phone) != null;
        if ("01".equals(type) && registered) {
            return Backend.code("0", "该手机号已注册");
        }
        if ("02".equals(type) && !registered) {
            return Backend.code("0", "该手机号未注册");
        }
        Backend.sendSmsCode(phone, type);
        return Backend.code("1", "验证码已发送");
    }

    /** UName, messCode from a reset code, nPwd. */
    private StubServer.Response resetPassword(StubServer.Request request) {
        Backend.User user = Backend.user(String.valueOf(request.param("UName")));
        if (user == null) {
            return Backend.code("0", "该手机号未注册");
        }
        if (!Backend.useSmsCode(user.phone, "02", request.param("messCode"))) {
            return Backend.code("0", "验证码错误");
        }
        user.password = request.param("nPwd");
        return Backend.code("1", "密码重置成功");
    }

    /** Pwd (the current one) and nPwd, for the session's user. */
    private StubServer.Response changePassword(StubServer.Request request) {
        Backend.User user = Backend.session(request);
        if (user == null) {
            return Backend.code("000000", "登录已失效，请重新登录");
        }
        if (!user.password.equals(request.param("Pwd"))) {
            return Backend.code("0", "原密码错误");
        }
        user.password = request.param("nPwd");
        return Backend.code("1", "修改成功");
    }

    /** cardTypeId: main and sub type; the name, or no cardType when the type is not known. */
    private static StubServer.Response cardType(String id) {
        Map<String, Object> answer = rspMsg("1", "成功");
        String name = id == null ? null : CARD_TYPES.get(id.toUpperCase());
        if (name != null) {
            answer.put("cardType", Collections.singletonMap("cardType", name));
        }
        return StubServer.Response.json(answer);
    }

    /** Outlets grouped by city: {rspMsg, branchResultList: [{cityName, dotNums, branchList}]}. */
    private StubServer.Response outlets(StubServer.Request request) {
        if (Backend.session(request) == null) {
            return StubServer.Response.json(rspMsg("000000", "登录已失效，请重新登录"));
        }
        List<Map<String, Object>> regions = new ArrayList<>();
        for (Map.Entry<String, List<Backend.Outlet>> city : Backend.outlets().entrySet()) {
            Map<String, Object> region = new LinkedHashMap<>();
            region.put("cityName", city.getKey());
            region.put("dotNums", city.getValue().size());
            region.put("branchList", city.getValue());
            regions.add(region);
        }
        Map<String, Object> answer = rspMsg("1", "成功");
        answer.put("branchResultList", regions);
        return StubServer.Response.json(answer);
    }

    /** The answer {rspMsg: {code, message}}, to which the rest of the answer is put. */
    private static Map<String, Object> rspMsg(String code, String message) {
        Map<String, String> rspMsg = new LinkedHashMap<>();
        rspMsg.put("code", code);
        rspMsg.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rspMsg", rspMsg);
        return answer;
    }
}
