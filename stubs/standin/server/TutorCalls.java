// Stand-in for the app's server: the tutor tab's live tutor calls (the tab's config, the recommended questions and function cards, a page of the unconsumed tutor records after a cursor, marking records consumed), answered from the request, what earlier calls kept and what the server holds.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TutorCalls {
    private TutorCalls() {
    }

    static void register(HippoServer server) {
        // The live tutor tab's place, name, icons and titles, as the server holds them.
        server.route("/hippo/ai_tutor/v1/realtime_call/live_tutor/get_tab_config", (request, store) -> StartupCalls.ok(store.table("live_tutor_tab").deepCopy()));
        server.route("/hippo/ai_tutor/v1/realtime_call/live_tutor/get_fixed_query", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.add("fixed_query_list", StartupCalls.values(store, "live_tutor_fixed_queries"));
            answer.add("function_card_list", StartupCalls.values(store, "live_tutor_function_cards"));
            return StartupCalls.ok(answer);
        });
        // Records are kept by tutor id; a page holds the unconsumed ones, newest id first, below the cursor.
        server.route("/hippo/ai_tutor/v1/realtime_call/live_tutor/no_consume_history", (request, store) -> {
            JsonObject ask = request.json();
            long cursor = ask.has("cursor_id") && !ask.get("cursor_id").isJsonNull() ? ask.get("cursor_id").getAsLong() : Long.MAX_VALUE;
            int limit = ask.has("limit") ? ask.get("limit").getAsInt() : 5;
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement element : store.table("live_tutor_records").asMap().values()) {
                JsonObject record = element.getAsJsonObject();
                if (record.get("consume_status").getAsInt() == 0 && record.get("id").getAsLong() < cursor) {
                    records.add(record);
                }
            }
            records.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(limit, records.size()); i++) {
                page.add(records.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("live_tutor_list", page);
            answer.addProperty("hasMore", records.size() > limit);
            if (page.size() > 0) {
                answer.addProperty("next_cursor_id", page.get(page.size() - 1).getAsJsonObject().get("id").getAsLong());
            }
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/realtime_call/live_tutor/mark_consume", (request, store) -> {
            for (JsonElement tutorId : request.json().getAsJsonArray("tutor_id")) {
                JsonElement record = store.table("live_tutor_records").get(tutorId.getAsString());
                if (record != null) {
                    record.getAsJsonObject().addProperty("consume_status", 1);
                }
            }
            return StartupCalls.ok(new JsonObject());
        });
    }
}
