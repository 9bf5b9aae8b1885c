// Stand-in for the app's server: the reading companion calls (the user's robots of a type), answered from the robots the server holds.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ReadingCalls {
    private ReadingCalls() {
    }

    static void register(HippoServer server) {
        // The robots held (table "cyber_robots", by robot id, each a CyberRobot object) whose robot_type is the asked one.
        server.route("/hippo/turing/user/v1/frame/get_robot_list", (request, store) -> {
            JsonObject ask = request.json();
            String type = ask.has("robot_type") ? ask.get("robot_type").getAsString() : "";
            JsonArray robots = new JsonArray();
            JsonObject held = store.table("cyber_robots");
            synchronized (held) {
                for (Map.Entry<String, JsonElement> robot : held.entrySet()) {
                    JsonObject fields = robot.getValue().getAsJsonObject();
                    if (fields.has("robot_type") && fields.get("robot_type").getAsString().equals(type)) {
                        robots.add(fields);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("cyberRobots", robots);
            return StartupCalls.ok(answer);
        });
    }
}
