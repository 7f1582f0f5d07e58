/*
 * Stand-in for the operator's web pages of the HCE module (https://vfcpay.com:8006/hce/, AppConfig): each
 * page is a plain HTML page with its title and the bridge call it makes through "jsInterface", carrying
 * the query the module adds (institution, SDK version, city).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class HcePagesApi implements StubServer.Api {

    /** Page name: title and the bridge method the page calls on load. */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("openCard", new String[]{"开通云卡", "getEquipmentInfo"});
        PAGES.put("openCityCard", new String[]{"开通城市卡", "getEquipmentInfo"});
        PAGES.put("agreement", new String[]{"用户协议", null});
        PAGES.put("cities", new String[]{"支持城市", null});
        PAGES.put("account", new String[]{"我的账户", "getCardInfo"});
        PAGES.put("recharge", new String[]{"云卡充值", "getCardInfo"});
        PAGES.put("ride", new String[]{"乘车说明", null});
        PAGES.put("notice", new String[]{"公告", null});
    }

    @Override
    public StubServer.Response answer(StubServer.Request request) {
        if (!request.path.startsWith("/hce/") || !request.path.endsWith(".html")) {
            return null;
        }
        String[] page = PAGES.get(request.path.substring(5, request.path.length() - 5));
        if (page == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(page[0])
                .append("</title></head><body><h3>").append(page[0]).append("</h3><ul>");
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            html.append("<li>").append(param.getKey()).append(": ").append(param.getValue()).append("</li>");
        }
        html.append("</ul><p id=\"answer\"></p><script>function onAnswer(a){document.getElementById('answer').innerText=a.data;}");
        if (page[1] != null) {
            html.append("window.jsInterface&&jsInterface.").append(page[1])
                    .append("(JSON.stringify({callback:'onAnswer',data:'{}',signcode:''}));");
        }
        return StubServer.Response.html(html.append("</script></body></html>").toString());
    }
}
