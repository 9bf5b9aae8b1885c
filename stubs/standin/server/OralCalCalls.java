// Stand-in for the app's server: the oral practice calls (the page of past exercises, newest first, and one exercise's report; a new exercise from the stored questions of a point, the page's entry and the finished exercise's upload; the settings page's options, the user's saved choice and the point tree of a choice; handwriting recognition is a plain stand-in that reads no text), answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OralCalCalls {
    private OralCalCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/oral_cal/v1/report/list", (request, store) -> {
            JsonObject page = request.json().getAsJsonObject("page_request");
            int size = page.get("page_size").getAsInt();
            int index = page.get("page_index").getAsInt();
            List<JsonObject> exercises = new ArrayList<>();
            for (JsonElement exercise : store.table("oral_exercises").asMap().values()) {
                exercises.add(exercise.getAsJsonObject());
            }
            exercises.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            JsonArray list = new JsonArray();
            for (int i = index * size; i < Math.min(exercises.size(), (index + 1) * size); i++) {
                list.add(exercises.get(i));
            }
            JsonObject pageResponse = new JsonObject();
            pageResponse.addProperty("page_size", size);
            pageResponse.addProperty("page_index", index);
            pageResponse.addProperty("total", exercises.size());
            JsonObject answer = new JsonObject();
            answer.add("exercise_list", list);
            answer.add("page_response", pageResponse);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/report/get", (request, store) -> {
            JsonElement exercise = store.table("oral_exercises").get(request.json().get("exercise_id").getAsString());
            JsonObject answer = new JsonObject();
            if (exercise != null) {
                answer.add("oral_cal_exercise", exercise);
            }
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/generate", (request, store) -> {
            // Up to "count" stored questions of the asked point, numbered in order, under a new exercise id.
            long pointId = request.json().get("point_id").getAsLong();
            int count = request.json().get("count").getAsInt();
            JsonArray questions = new JsonArray();
            for (JsonElement stored : store.table("oral_questions").asMap().values()) {
                JsonObject question = stored.getAsJsonObject();
                if (question.get("base_point_id").getAsLong() == pointId && questions.size() < count) {
                    JsonObject numbered = question.deepCopy();
                    numbered.addProperty("index", questions.size());
                    questions.add(numbered);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("exercise_id", store.nextId());
            answer.add("oral_question_list", questions);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/report/enter", (request, store) -> StartupCalls.ok(new JsonObject()));
        server.route("/hippo/oral_cal/v1/ocr_by_points", (request, store) -> {
            // Handwriting recognition is not rebuilt here: the strokes are read as no text, which
            // the page takes as an answer to try again.
            JsonObject answer = new JsonObject();
            answer.addProperty("text", "");
            answer.addProperty("score", 0.0);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/config", (request, store) -> {
            // The grade, term and textbook options the server holds ("oral_options": kind, value, name), in stored order.
            JsonObject answer = new JsonObject();
            for (String kind : new String[]{"grade", "term", "zone"}) {
                JsonArray options = new JsonArray();
                for (JsonElement stored : store.table("oral_options").asMap().values()) {
                    JsonObject option = stored.getAsJsonObject();
                    if (option.get("kind").getAsString().equals(kind)) {
                        JsonObject item = new JsonObject();
                        item.add(kind, option.get("value"));
                        item.add("name", option.get("name"));
                        options.add(item);
                    }
                }
                answer.add(kind + "_option", options);
            }
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/user_conf/get", (request, store) -> {
            // The user's saved choice; none saved yet is the unknown (0) of each.
            JsonObject answer = new JsonObject();
            JsonElement saved = store.table("oral_user_conf").get("conf");
            for (String kind : new String[]{"grade", "term", "zone"}) {
                answer.add(kind, saved != null && saved.getAsJsonObject().has(kind) ? saved.getAsJsonObject().get(kind) : new com.google.gson.JsonPrimitive(0));
            }
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/user_conf/set", (request, store) -> {
            store.table("oral_user_conf").add("conf", request.json().deepCopy());
            return StartupCalls.ok(new JsonObject());
        });
        server.route("/hippo/oral_cal/v1/tree", (request, store) -> {
            // The point tree stored for the asked grade, term and textbook ("oral_trees" under "grade-term-zone"),
            // where one not asked is the user's saved one; none is the code's own no-data status 1060000.
            JsonObject asked = request.json();
            JsonElement saved = store.table("oral_user_conf").get("conf");
            JsonObject conf = saved != null ? saved.getAsJsonObject() : new JsonObject();
            String key = treeKey(asked, conf, "grade") + "-" + treeKey(asked, conf, "term") + "-" + treeKey(asked, conf, "zone");
            JsonElement tree = store.table("oral_trees").get(key);
            JsonObject answer = new JsonObject();
            if (tree == null) {
                JsonObject status = new JsonObject();
                status.addProperty("status_code", 1060000);
                status.addProperty("status_msg", "no points for " + key);
                answer.add("status_info", status);
                return answer;
            }
            JsonObject wrapped = new JsonObject();
            wrapped.add("point", tree);
            answer.add("tree", wrapped);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/oral_cal/v1/report/upload", (request, store) -> {
            // The finished exercise is kept under its id, so the report and the records list show it.
            JsonObject exercise = request.json().getAsJsonObject("exercise").deepCopy();
            exercise.addProperty("created_at", System.currentTimeMillis());
            store.table("oral_exercises").add(exercise.get("exercise_id").getAsString(), exercise);
            JsonObject answer = new JsonObject();
            answer.add("exercise_id", exercise.get("exercise_id"));
            return StartupCalls.ok(answer);
        });
    }

    private static String treeKey(JsonObject asked, JsonObject saved, String kind) {
        JsonObject from = asked.has(kind) && !asked.get(kind).isJsonNull() ? asked : saved;
        return from.has(kind) ? from.get(kind).getAsString() : "0";
    }
}
