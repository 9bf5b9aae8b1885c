// Stand-in for the app's server: the update check, answered from the app's version in the request and the newest release the server holds (table "release", its fields as the check answers them).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UpdateCalls {
    private UpdateCalls() {
    }

    static void register(HippoServer server) {
        // A release is newer when its update version code is above the one the app runs.
        server.route("/update/check_version", (request, store) -> {
            JsonElement running = request.json().get("update_version_code");
            JsonObject release = store.table("release");
            boolean newer = release.has("update_version_code") && running != null
                    && release.get("update_version_code").getAsInt() > running.getAsInt();
            JsonObject data = newer ? release.deepCopy() : new JsonObject();
            data.addProperty("has_update", newer);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "success");
            answer.add("data", data);
            return answer;
        });
    }
}
