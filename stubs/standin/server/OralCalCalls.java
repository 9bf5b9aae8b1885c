// Stand-in for the app's server: the oral practice calls (the page of past exercises, newest first, and one exercise's report), answered from the request and what earlier calls kept.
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
    }
}
