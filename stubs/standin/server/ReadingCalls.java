// Stand-in for the app's server: the reading companion calls (the user's robots of a type, a companion's stories, the companion's greeting that makes it the answering robot of its conversation), answered from the request and from the robots and stories the server holds.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ReadingCalls {
    private ReadingCalls() {
    }

    static void register(HippoServer server) {
        // The robots held (table "cyber_robots", by robot id, each a CyberRobot object) whose robot_type is the asked one (all of them when none is asked).
        server.route("/hippo/turing/user/v1/frame/get_robot_list", (request, store) -> {
            JsonObject ask = request.json();
            String type = ask.has("robot_type") ? ask.get("robot_type").getAsString() : "";
            JsonArray robots = new JsonArray();
            JsonObject held = store.table("cyber_robots");
            synchronized (held) {
                for (Map.Entry<String, JsonElement> robot : held.entrySet()) {
                    JsonObject fields = robot.getValue().getAsJsonObject();
                    if (type.isEmpty() || fields.has("robot_type") && fields.get("robot_type").getAsString().equals(type)) {
                        robots.add(fields);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("cyberRobots", robots);
            return StartupCalls.ok(answer);
        });
        // The held stories (table "stories", by story id, each a UserStory object with the "robot_id" of its companion) of the asked robot.
        server.route("/hippo/story/v1/story/list", (request, store) -> {
            long robot = request.json().has("robot_id") ? request.json().get("robot_id").getAsLong() : 0;
            JsonArray stories = new JsonArray();
            JsonObject held = store.table("stories");
            synchronized (held) {
                for (Map.Entry<String, JsonElement> story : held.entrySet()) {
                    JsonObject fields = story.getValue().getAsJsonObject();
                    if (fields.has("robot_id") && fields.get("robot_id").getAsLong() == robot) {
                        stories.add(fields);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("user_story_list", stories);
            return StartupCalls.ok(answer);
        });
        // The companion of the request's biz params greets in its conversation: from then on it answers there
        // (table "robots", by conversation id, with the companion as "sender").
        server.route("/hippo/ai_tutor/v1/message/greeting/trigger", (request, store) -> {
            JsonObject ask = request.json();
            long conversation = ask.has("conversation_id") ? ask.get("conversation_id").getAsLong() : 0;
            JsonObject params = ask.has("biz_params") && ask.get("biz_params").isJsonObject() ? ask.getAsJsonObject("biz_params") : new JsonObject();
            if (conversation <= 0 || !params.has("robot_id")) {
                return StartupCalls.failed(400, "no conversation or companion");
            }
            JsonObject companion = new JsonObject();
            companion.addProperty("sender", params.get("robot_id").getAsLong());
            JsonObject robots = store.table("robots");
            synchronized (robots) {
                robots.add(Long.toString(conversation), companion);
            }
            return StartupCalls.ok(new JsonObject());
        });
    }
}
