// Stand-in for the app's server: the voice calls (the speech and realtime call connection settings of the launch config), answered from the settings this server holds.
package standin.server;

import com.google.gson.JsonObject;

final class VoiceCalls {
    private VoiceCalls() {
    }

    static void register(HippoServer server) {
        // The speech settings the server holds; without them the answer carries none and the app falls back to its own.
        server.route("/hippo/turing/user/v1/frame/get_app_launch_conf", (request, store) -> {
            JsonObject answer = new JsonObject();
            if (store.table("audio_conf").size() > 0) {
                answer.add("audio_conf", store.table("audio_conf").deepCopy());
            }
            if (store.table("call_audio_conf").size() > 0) {
                answer.add("call_audio_conf", store.table("call_audio_conf").deepCopy());
            }
            return StartupCalls.ok(answer);
        });
    }
}
