// Stand-in for the app's server: the AI lesson records of my courses (list, batch read, delete, retry) and the course home, answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LessonCalls {
    private LessonCalls() {
    }

    static void register(HippoServer server) {
        // The user's lesson records are kept under their user_lesson_id in "ai_lesson_user_records".
        server.route("/hippo/ai_tutor/v1/ai_lesson/list_user_record", (request, store) -> {
            JsonObject ask = request.json();
            // The cursor is the number of records already listed.
            int from = ask.has("cursor") ? Integer.parseInt(ask.get("cursor").getAsString()) : 0;
            int count = ask.has("count") ? ask.get("count").getAsInt() : 20;
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement element : store.table("ai_lesson_user_records").asMap().values()) {
                records.add(element.getAsJsonObject());
            }
            // Newest first, by update time.
            records.sort((a, b) -> Long.compare(time(b), time(a)));
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + count, records.size()); i++) {
                page.add(records.get(i).deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("record_list", page);
            answer.addProperty("has_more", from + count < records.size());
            answer.addProperty("next_cursor", String.valueOf(from + page.size()));
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/ai_lesson/batch_get_user_record", (request, store) -> {
            JsonObject kept = store.table("ai_lesson_user_records");
            JsonArray found = new JsonArray();
            for (JsonElement id : request.json().getAsJsonArray("user_lesson_id_list")) {
                if (kept.has(id.getAsString())) {
                    found.add(kept.get(id.getAsString()).deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("record_list", found);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/ai_lesson/delete_user_record", (request, store) -> {
            String id = request.json().get("user_lesson_id").getAsString();
            if (store.table("ai_lesson_user_records").remove(id) == null) {
                return StartupCalls.failed(1, "no such record");
            }
            return StartupCalls.ok(new JsonObject());
        });
        // A retry starts the record's generation again from nothing, if the record allows it.
        server.route("/hippo/ai_tutor/v1/ai_lesson/retry_ugc_record", (request, store) -> {
            String id = request.json().get("user_lesson_id").getAsString();
            JsonObject kept = store.table("ai_lesson_user_records");
            if (!kept.has(id)) {
                return StartupCalls.failed(5, "no such record");
            }
            JsonObject record = kept.getAsJsonObject(id);
            if (!record.has("can_retry") || !record.get("can_retry").getAsBoolean()) {
                return StartupCalls.failed(1, "retry limit reached");
            }
            record.addProperty("ugc_status", 1);
            record.addProperty("ugc_progress_percent", 0);
            record.addProperty("can_retry", false);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_lesson_id", Long.parseLong(id));
            answer.addProperty("status", 1);
            answer.addProperty("progress_percent", 0);
            return StartupCalls.ok(answer);
        });
        // The course home is the banners kept in "ai_lesson_course_home" (main_banner, sub_banner_list).
        server.route("/hippo/ai_tutor/v1/ai_lesson/course_home", (request, store) -> {
            JsonObject answer = store.table("ai_lesson_course_home").deepCopy();
            return StartupCalls.ok(answer);
        });
    }

    private static long time(JsonObject record) {
        return record.has("update_time") ? record.get("update_time").getAsLong() : 0L;
    }
}
