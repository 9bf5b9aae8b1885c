// Stand-in for the app's server: the my-tab calls (feedback kept with its text and images, and the addresses of uploaded images).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AccountCalls {
    private AccountCalls() {
    }

    static void register(HippoServer server) {
        // Feedback comes as a form whose "content" field holds the JSON of the text; it is kept
        // under a new id, and a feedback with no text is refused.
        server.route("/feedback.example/feedback/2/post_message", (request, store) -> {
            JsonObject form = request.json();
            JsonObject answer = new JsonObject();
            String content = form.has("content") ? form.get("content").getAsString() : "";
            JsonObject text = content.startsWith("{") ? JsonParser.parseString(content).getAsJsonObject() : new JsonObject();
            // The app writes the text object with Gson, which puts its fields under "nameValuePairs".
            text = text.has("nameValuePairs") ? text.getAsJsonObject("nameValuePairs") : text;
            if (!text.has("content") || text.get("content").getAsString().trim().isEmpty()) {
                answer.addProperty("err_code", 1);
                answer.addProperty("message", "empty feedback");
                return answer;
            }
            long id = store.nextId();
            JsonObject feedback = new JsonObject();
            feedback.add("content", text.get("content"));
            feedback.add("source", text.get("source"));
            String images = form.has("image_list") ? form.get("image_list").getAsString() : "[]";
            feedback.add("image_list", JsonParser.parseString(images));
            store.table("feedback").add(Long.toString(id), feedback);
            answer.addProperty("err_code", 0);
            answer.addProperty("message", "success");
            answer.addProperty("feedback_id", id);
            return answer;
        });
        // The address of each uploaded image that the request names; unknown uris are left out.
        server.route("/hippo/turing/user/v1/media/mget_images", (request, store) -> {
            JsonObject images = new JsonObject();
            JsonArray uris = request.json().has("uris") ? request.json().getAsJsonArray("uris") : new JsonArray();
            for (JsonElement uri : uris) {
                JsonObject stored = store.table("images").getAsJsonObject(uri.getAsString());
                if (stored == null) {
                    continue;
                }
                JsonObject image = new JsonObject();
                image.addProperty("image_uri", uri.getAsString());
                image.addProperty("image_url", "http://" + request.headers.getOrDefault("Host", "127.0.0.1") + "/imagex/" + uri.getAsString());
                image.addProperty("width", 0);
                image.addProperty("height", 0);
                images.add(uri.getAsString(), image);
            }
            JsonObject answer = new JsonObject();
            answer.add("images", images);
            return StartupCalls.ok(answer);
        });
    }
}
