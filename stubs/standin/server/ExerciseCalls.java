// Stand-in for the app's server: the exercise calls (submit a finished exercise, read its result), answered from the submitted items and kept for later calls.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ExerciseCalls {
    private static final int CORRECT = 2;
    private static final int WRONG = 3;

    private ExerciseCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/ai_tutor/v1/exercise/submit", (request, store) -> {
            JsonObject ask = request.json();
            String exerciseId = ask.get("exercise_id").getAsString();
            JsonArray items = ask.has("items") ? ask.getAsJsonArray("items") : new JsonArray();
            JsonObject result = new JsonObject();
            result.add("exercise_info", summarize(ask.get("exercise_id").getAsLong(), items));
            result.add("exercise_items", items);
            store.table("exercise_results").add(exerciseId, result);
            return StartupCalls.ok(result.deepCopy());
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
