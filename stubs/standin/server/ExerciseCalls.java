// Stand-in for the app's server: the exercise calls (load an exercise kept in the store, check one answer, submit a finished exercise, read its result), answered from the request and the kept exercise, and kept for later calls.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ExerciseCalls {
    private static final int SKIPPED = 1;
    private static final int CORRECT = 2;
    private static final int WRONG = 3;

    private ExerciseCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/ai_tutor/v1/exercise/submit", (request, store) -> {
            JsonObject ask = request.json();
            String exerciseId = ask.get("exercise_id").getAsString();
            JsonArray items = merged(store.table("exercises").getAsJsonObject(exerciseId),
                    ask.has("items") ? ask.getAsJsonArray("items") : new JsonArray());
            JsonObject result = new JsonObject();
            result.add("exercise_info", summarize(ask.get("exercise_id").getAsLong(), items));
            result.add("exercise_items", items);
            store.table("exercise_results").add(exerciseId, result);
            return StartupCalls.ok(result.deepCopy());
        });
        server.route("/hippo/ai_tutor/v1/exercise/load", (request, store) -> {
            String exerciseId = request.json().get("exercise_id").getAsString();
            JsonObject exercise = store.table("exercises").getAsJsonObject(exerciseId);
            if (exercise == null) {
                return StartupCalls.failed(404, "no exercise " + exerciseId);
            }
            JsonArray items = new JsonArray();
            for (JsonElement kept : exercise.getAsJsonArray("exercise_items")) {
                JsonObject item = kept.getAsJsonObject().deepCopy();
                item.remove("answer_content");
                item.addProperty("result_status", 0);
                if (item.has("options")) {
                    for (JsonElement option : item.getAsJsonArray("options")) {
                        option.getAsJsonObject().remove("is_correct");
                    }
                }
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("exercise_items", items);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/exercise/item_submit", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject exercise = store.table("exercises").getAsJsonObject(ask.get("exercise_id").getAsString());
            JsonObject item = exercise == null ? null : find(exercise.getAsJsonArray("exercise_items"), ask.get("exercise_item_id").getAsLong());
            if (item == null) {
                return StartupCalls.failed(404, "no exercise item " + ask.get("exercise_item_id").getAsString());
            }
            String correctKey = null;
            for (JsonElement option : item.has("options") ? item.getAsJsonArray("options") : new JsonArray()) {
                JsonObject o = option.getAsJsonObject();
                if (o.has("is_correct") && o.get("is_correct").getAsBoolean()) {
                    correctKey = o.get("key").getAsString();
                    break;
                }
            }
            JsonObject given = ask.has("answer_content") ? ask.getAsJsonObject("answer_content") : new JsonObject();
            String key = given.has("option_key") && !given.get("option_key").isJsonNull() ? given.get("option_key").getAsString() : null;
            int status = key == null ? SKIPPED : key.equals(correctKey) ? CORRECT : WRONG;
            item.add("answer_content", given);
            item.addProperty("result_status", status);
            JsonObject answer = new JsonObject();
            answer.addProperty("result_status", status);
            if (correctKey != null) {
                JsonObject correct = new JsonObject();
                correct.addProperty("option_key", correctKey);
                answer.add("correct_answer_content", correct);
            }
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/exercise/get_result", (request, store) -> {
            String exerciseId = request.json().get("exercise_id").getAsString();
            JsonObject stored = store.table("exercise_results").getAsJsonObject(exerciseId);
            if (stored == null) {
                JsonObject status = new JsonObject();
                status.addProperty("status_code", 404);
                status.addProperty("status_msg", "no submitted exercise " + exerciseId);
                JsonObject answer = new JsonObject();
                answer.add("status_info", status);
                return answer;
            }
            return StartupCalls.ok(stored.deepCopy());
        });
    }

    private static JsonObject find(JsonArray items, long exerciseItemId) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("exercise_item_id").getAsLong() == exerciseItemId) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The kept exercise's items with the marks that item_submit gave, each replaced by the submitted item of the same id; without a kept exercise, the submitted items. */
    private static JsonArray merged(JsonObject exercise, JsonArray submitted) {
        if (exercise == null) {
            return submitted;
        }
        JsonArray items = new JsonArray();
        for (JsonElement kept : exercise.getAsJsonArray("exercise_items")) {
            JsonObject given = find(submitted, kept.getAsJsonObject().get("exercise_item_id").getAsLong());
            items.add(given != null ? given : kept.deepCopy());
        }
        return items;
    }

    /** Counts the answered and the correct items; items neither right nor wrong were not answered. */
    private static JsonObject summarize(long exerciseId, JsonArray items) {
        int answered = 0;
        int correct = 0;
        for (JsonElement item : items) {
            JsonElement status = item.getAsJsonObject().get("result_status");
            int value = status == null || status.isJsonNull() ? 0 : status.getAsInt();
            if (value == CORRECT || value == WRONG) {
                answered++;
            }
            if (value == CORRECT) {
                correct++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("exercise_id", exerciseId);
        info.addProperty("answered_num", answered);
        info.addProperty("correct_num", correct);
        if (answered > 0) {
            double rate = (double) correct / answered;
            info.addProperty("correct_rate", rate);
            info.addProperty("encourage_title", rate >= 0.9 ? "Excellent work!" : rate >= 0.5 ? "Well done, keep going!" : "Keep practising!");
        } else {
            info.addProperty("encourage_title", "Try answering a question next time!");
        }
        return info;
    }
}
