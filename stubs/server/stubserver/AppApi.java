/*
 * Stand-in for the app backend on port 10083 under /bsit_app (accounts, SMS codes, outlets and the
 * agreement pages), answering from Backend's state.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApi implements StubServer.Api {

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        switch (request.path) {
            case "/bsit_app/api/userInfo/phoneRegistVerifyAuth":
                return sendCode(request);
            case "/bsit_app/api/userInfo/modifyPwdByPhone":
                return resetPassword(request);
            case "/bsit_app/api/userInfo/modifyPwd":
                return changePassword(request);
            case "/bsit_app/api/branch/listBranch":
                return outlets(request);
            case "/bsit_app/agreement/user.html":
                return StubServer.Response.html("<html><body><h2>用户协议</h2></body></html>");
            case "/bsit_app/agreement/privacy.html":
                return StubServer.Response.html("<html><body><h2>隐私政策</h2></body></html>");
            default:
                return null;
        }
    }

    /** UName, AddTime, macCode over them with the SMS key, requestType "01" register or "02" reset. */
    private StubServer.Response sendCode(StubServer.Request request) throws Exception {
        String phone = request.param("UName");
        String type = request.param("requestType");
        if (phone == null || request.param("AddTime") == null
                || !Backend.mac(phone + request.param("AddTime"), Backend.CODE_KEY).equals(request.param("macCode"))) {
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

    /** Outlets grouped by city: {rspMsg, branchResultList: [{cityName, dotNums, branchList}]}. */
    private StubServer.Response outlets(StubServer.Request request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> rspMsg = new LinkedHashMap<>();
        answer.put("rspMsg", rspMsg);
        if (Backend.session(request) == null) {
            rspMsg.put("code", "000000");
            rspMsg.put("message", "登录已失效，请重新登录");
            return StubServer.Response.json(answer);
        }
        List<Map<String, Object>> regions = new ArrayList<>();
        for (Map.Entry<String, List<Backend.Outlet>> city : Backend.outlets().entrySet()) {
            Map<String, Object> region = new LinkedHashMap<>();
            region.put("cityName", city.getKey());
            region.put("dotNums", city.getValue().size());
            region.put("branchList", city.getValue());
            regions.add(region);
        }
        rspMsg.put("code", "1");
        rspMsg.put("message", "成功");
        answer.put("branchResultList", regions);
        return StubServer.Response.json(answer);
    }
}
