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
            JsonObject ask = request.json();
            String grade = ask.has("grade") ? ask.get("grade").getAsString() : "0";
            JsonObject kept = store.table("learn_tab_cards");
            JsonObject answer = new JsonObject();
            answer.add("function_cards", kept.has(grade) ? kept.getAsJsonArray(grade).deepCopy() : new JsonArray());
            return StartupCalls.ok(answer);
        });
        // The banners are kept per placement (1 the banner row, 2 the top ad), under its number in the "activity_banners" table.
        server.route("/hippo/turing/user/v1/frame/get_activity_banner", (request, store) -> {
            String placement = request.json().has("placement") ? request.json().get("placement").getAsString() : "0";
            JsonObject kept = store.table("activity_banners");
            JsonObject answer = new JsonObject();
            answer.add("banner_info_list", kept.has(placement) ? kept.getAsJsonArray(placement).deepCopy() : new JsonArray());
            return StartupCalls.ok(answer);
        });
    }
}
