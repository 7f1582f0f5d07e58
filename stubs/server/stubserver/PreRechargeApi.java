/*
 * Stand-in for the pre-recharge endpoints on port 10083: the card numbers a user has topped up before
 * (recharge/query_showcard, delete_showcard), the check of a card number against the issued cards
 * (recharge/validate_by_showcard), and the bus lines whose readers sync a pre-recharge to the card
 * (GET /app/api/branch/listAppBranch), in memory.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreRechargeApi extends Backend.SessionApi {

    public static final List<String> SYNC_LINES = Arrays.asList("1路 火车站-植物园", "9路 东站-高新区", "30路 市立医院-滨海");

    private static final Set<String> cards = new HashSet<>(Arrays.asList("2610000000000001", "2610000000000002"));
    /** Each user's card numbers ({id, showCardId}), oldest first. */
    private static final Map<Backend.User, List<Map<String, String>>> history = new HashMap<>();
    private static int sequence;

    /** The user's card numbers, oldest first. */
    public static synchronized List<String> history(Backend.User user) {
        List<String> numbers = new ArrayList<>();
        for (Map<String, String> card : history.getOrDefault(user, new ArrayList<>())) {
            numbers.add(card.get("showCardId"));
        }
        return numbers;
    }

    /** The card number stays in the user's history (once). */
    public static synchronized void remember(Backend.User user, String showCardId) {
        if (!history(user).contains(showCardId)) {
            Map<String, String> card = new LinkedHashMap<>();
            card.put("id", String.valueOf(++sequence));
            card.put("showCardId", showCardId);
            history.computeIfAbsent(user, u -> new ArrayList<>()).add(card);
        }
    }

    public PreRechargeApi() {
        super("/weifangtong/recharge/query_showcard", "/weifangtong/recharge/delete_showcard",
                "/weifangtong/recharge/validate_by_showcard");
    }

    @Override
    public StubServer.Response answer(StubServer.Request request) throws Exception {
        return request.path.equals("/app/api/branch/listAppBranch") ? Backend.back("0", "成功", SYNC_LINES)
                : super.answer(request);
    }

    @Override
    protected StubServer.Response answer(Backend.User user, StubServer.Request request) {
        synchronized (PreRechargeApi.class) {
            List<Map<String, String>> mine = history.computeIfAbsent(user, u -> new ArrayList<>());
            switch (request.path) {
                case "/weifangtong/recharge/query_showcard":
                    return Backend.back("0", "成功", mine);
                case "/weifangtong/recharge/delete_showcard":
                    for (Iterator<Map<String, String>> it = mine.iterator(); it.hasNext(); ) {
                        if (it.next().get("id").equals(request.param("id"))) {
                            it.remove();
                            return Backend.back("0", "删除成功", "");
                        }
                    }
                    return Backend.back("1", "记录不存在", null);
                default:
                    String showCardId = request.param("showCardId");
                    if (!cards.contains(showCardId)) {
                        return Backend.back("1", "卡号不存在", null);
                    }
                    remember(user, showCardId);
                    return Backend.back("0", "成功", "");
            }
        }
    }
}
