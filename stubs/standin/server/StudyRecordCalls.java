// Stand-in for the app's server: the study record calls (a page of the records of the asked types, newest first, after a cursor; deleting records), answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StudyRecordCalls {
    private StudyRecordCalls() {
    }

    /** Records are kept under "type-id", the key the delete call names them by. */
    static String key(JsonObject record) {
        return record.get("record_type").getAsString() + "-" + record.get("record_id").getAsString();
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/user/v1/study_record/list", (request, store) -> {
            JsonObject ask = request.json();
            Set<String> types = new HashSet<>();
            if (ask.has("record_types")) {
                for (JsonElement type : ask.getAsJsonArray("record_types")) {
                    types.add(type.getAsString());
                }
            }
            // The cursor is the create time of the last record of the page before.
            long cursor = ask.has("cursor_id") ? ask.get("cursor_id").getAsLong() : Long.MAX_VALUE;
            int limit = ask.has("limit") ? ask.get("limit").getAsInt() : 20;
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement element : store.table("study_records").asMap().values()) {
                JsonObject record = element.getAsJsonObject();
                if (types.contains(record.get("record_type").getAsString())
                        && record.get("create_time").getAsLong() < cursor) {
                    records.add(record);
                }
            }
            records.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            JsonArray page = new JsonArray();
            long next = 0;
            for (int i = 0; i < Math.min(limit, records.size()); i++) {
                page.add(records.get(i));
                next = records.get(i).get("create_time").getAsLong();
            }
            JsonObject answer = new JsonObject();
            answer.add("records", page);
            answer.addProperty("has_more", records.size() > limit);
            answer.addProperty("next_cursor_id", next);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/turing/user/v1/study_record/delete_v2", (request, store) -> {
            for (JsonElement pair : request.json().getAsJsonArray("pairs")) {
                store.table("study_records").remove(key(pair.getAsJsonObject()));
            }
            return StartupCalls.ok(new JsonObject());
        });
    }
}
