/*
 * Stand-in for the HCE module's account server (the account address given to the SDK,
 * https://vfcpay.com/user/, port 443; server.host sends the module here over plain http): JSON requests,
 * JSON answers with responsecode "000000" or an error code and responsedesc. Login by the host's openid,
 * real-name submission (RSA-encrypted with the public key the host gives the SDK), the city card list and
 * the module's display config, from the accounts in Backend and the tables below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class HceAccountApi implements StubServer.Api {

    /** The private half of the key pair whose public modulus the host gives the SDK (ConfigInfo.publicModulus). */
    public static RSAPrivateKey realNameKey;

    /** City cards by city code: name, opening fee in cents, benefit. */
    static final Map<String, String[]> CITIES = new LinkedHashMap<>();
    /** The account institutions the server serves, with their HCE institution. */
    static final Map<String, String> INSTITUTIONS = new LinkedHashMap<>();

    static {
        CITIES.put("0536", new String[]{"潍坊", "0", "开卡免费"});
        CITIES.put("0531", new String[]{"济南", "1500", "乘地铁9折"});
        CITIES.put("0532", new String[]{"青岛", "2000", ""});
        INSTITUTIONS.put("30000004", "10000033");
    }

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        if (!request.path.startsWith("/user/")) {
            return null;
        }
        JsonObject in = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject out = new JsonObject();
        switch (request.path.substring("/user/".length())) {
            case "login":
                if (empty(in, "openid") || empty(in, "instid") || empty(in, "mchntid")) {
                    return error("000001", "参数不能为空");
                }
                Backend.HceAccount account = Backend.hceLogin(in.get("openid").getAsString());
                out.addProperty("user_id", account.userId);
                out.addProperty("token", account.token);
                break;
            case "realName":
                account = Backend.hceAccount(text(in, "mch_userid"));
                if (account == null) {
                    return error("000002", "用户不存在");
                }
                if (empty(in, "verifiedinfo")) {
                    return error("000001", "实名信息不能为空");
                }
                JsonObject info = JsonParser.parseString(decrypt(in.get("verifiedinfo").getAsString())).getAsJsonObject();
                account.trueName = text(info, "truename");
                account.idCardNo = text(info, "idenfiycardno");
                break;
            case "cardList":
                account = Backend.hceAccount(text(in, "mch_userid"));
                if (account == null) {
                    return error("000002", "用户不存在");
                }
                String located = CITIES.containsKey(text(in, "locatecity")) ? text(in, "locatecity") : CITIES.keySet().iterator().next();
                JsonArray others = new JsonArray();
                for (String city : CITIES.keySet()) {
                    JsonObject card = city.equals(located) ? out : new JsonObject();
                    card.addProperty("citycode", city);
                    card.addProperty("cityname", CITIES.get(city)[0]);
                    card.addProperty("basefee", CITIES.get(city)[1]);
                    card.addProperty("benefitmsg", CITIES.get(city)[2]);
                    card.addProperty("cardphotopath", pages() + "img/" + city + ".png");
                    card.addProperty("bizState", account.opening.contains(city) ? "1" : "0");
                    if (card != out) {
                        others.add(card);
                    }
                }
                out.add("cloudCardLists", others);
                break;
            case "config":
                String hceInstid = INSTITUTIONS.get(text(in, "instid"));
                if (hceInstid == null) {
                    return error("000003", "机构不存在");
                }
                String[] city = CITIES.getOrDefault(text(in, "locatecity"), CITIES.values().iterator().next());
                out.addProperty("title", "公交云卡");
                out.addProperty("tip", "乘车时将手机背面靠近刷卡机");
                out.addProperty("city", city[0]);
                out.addProperty("button_style", hceInstid);
                out.addProperty("check_type", hceInstid);
                out.add("card_info", JsonParser.parseString("{\"card_image\":\"" + pages() + "img/card.png\",\"banner_img\":["
                        + "{\"img\":\"" + pages() + "img/banner1.png\",\"img_url\":\"" + pages() + "notice.html\"},"
                        + "{\"img\":\"" + pages() + "img/banner2.png\",\"img_url\":\"" + pages() + "ride.html\"}],"
                        + "\"carousel_switch\":\"1\",\"ride_url\":\"" + pages() + "ride.html\"}"));
                JsonObject icons = JsonParser.parseString("{\"guide_image\":\"" + pages() + "img/guide.gif\",\"front_guide_image\":\""
                        + pages() + "img/front.png\",\"little_img\":[]}").getAsJsonObject();
                String[][] tips = {{"开通云卡", "实名开通，即开即用"}, {"手机充值", "随时随地充值"}, {"刷手机乘车", "无需打开应用"}};
                for (int i = 0; i < tips.length; i++) {
                    icons.getAsJsonArray("little_img").add(JsonParser.parseString("{\"img\":\"" + pages() + "img/tip" + (i + 1)
                            + ".png\",\"img_describe\":\"" + tips[i][0] + "\",\"subtitle\":\"" + tips[i][1] + "\"}"));
                }
                out.add("card_icon_info", icons);
                out.add("notice", JsonParser.parseString("{\"show_type\":\"1\",\"status\":\"1\",\"title\":\"云卡上线\",\"content_url\":\"" + pages() + "notice.html\"}"));
                out.addProperty("socket_url", "ws://" + System.getProperty("server.host") + ":" + MacSocket.port + "/mac");
                break;
            default:
                return null;
        }
        out.addProperty("responsecode", "000000");
        out.addProperty("responsedesc", "成功");
        return StubServer.Response.json(out.toString());
    }

    /** The operator's page server, as this server names it. */
    static String pages() {
        return "http://" + System.getProperty("server.host") + ":8006/hce/";
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, realNameKey);
        byte[] data = Base64.getDecoder().decode(base64);
        int block = (realNameKey.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            plain.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return plain.toString("UTF-8");
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static boolean empty(JsonObject json, String key) {
        return text(json, key).isEmpty();
    }

    private static StubServer.Response error(String code, String desc) {
        JsonObject out = new JsonObject();
        out.addProperty("responsecode", code);
        out.addProperty("responsedesc", desc);
        return StubServer.Response.json(out.toString());
    }
}
