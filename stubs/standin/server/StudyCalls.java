// Stand-in for the app's server: the study tab's load (the function cards kept for the asked grade) and its banners (those kept for the asked placement), answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StudyCalls {
    private StudyCalls() {
    }

    static void register(HippoServer server) {
        // The cards are kept per grade, under the grade's number in the "learn_tab_cards" table.
        server.route("/hippo/turing/user/v2/frame/get_learn_tab", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.add("function_cards", keptFor(request.json(), "grade", store.table("learn_tab_cards")));
            return StartupCalls.ok(answer);
        });
        // The banners are kept per placement (1 the banner row, 2 the top ad), under its number in the "activity_banners" table.
        server.route("/hippo/turing/user/v1/frame/get_activity_banner", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.add("banner_info_list", keptFor(request.json(), "placement", store.table("activity_banners")));
            return StartupCalls.ok(answer);
        });
    }

    /** The list a table keeps under the number that the request's field gives ("0" without one); an empty list when it keeps none. */
    private static JsonArray keptFor(JsonObject ask, String field, JsonObject kept) {
        String key = ask.has(field) ? ask.get(field).getAsString() : "0";
        return kept.has(key) ? kept.getAsJsonArray(key).deepCopy() : new JsonArray();
    }
}
