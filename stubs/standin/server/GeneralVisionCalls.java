// Stand-in for the app's server: the general vision calls (the prompts recommended for a photo), answered from what earlier calls or a test stored for the photo's key.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GeneralVisionCalls {
    private GeneralVisionCalls() {
    }

    static void register(HippoServer server) {
        // The prompts kept under the first of the request's photo keys; a photo with none gets an empty list.
        server.route("/hippo/turing/qs/v1/general_vision/get_recommend_prompt", (request, store) -> {
            JsonArray prompts = new JsonArray();
            JsonObject kept = store.table("general_vision_prompts");
            for (JsonElement key : request.json().getAsJsonArray("temp_unique_keys")) {
                if (prompts.size() == 0 && kept.has(key.getAsString())) {
                    prompts = kept.getAsJsonArray(key.getAsString()).deepCopy();
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("prompts", prompts);
            return StartupCalls.ok(answer);
        });
    }
}
