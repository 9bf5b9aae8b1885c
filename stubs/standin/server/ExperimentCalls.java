// Stand-in for the app's server: the experiment calls (the user's experiment groups, the experiment values, the realtime call entry, the chat's config), answered from the groups, values, entry and config this server holds.
package standin.server;

import com.google.gson.JsonObject;

final class ExperimentCalls {
    private ExperimentCalls() {
    }

    static void register(HippoServer server) {
        // Each group the server holds for the user; a group it does not hold is left out, so the app keeps its own.
        server.route("/hippo/turing/user/v1/abtest/group", (request, store) -> StartupCalls.ok(store.table("abtest_groups").deepCopy()));
        // The chat's text render type and hyperlink switch, as the server holds them.
        server.route("/hippo/ai_tutor/v1/conf/get", (request, store) -> StartupCalls.ok(store.table("chat_conf").deepCopy()));
        // Every experiment value the server holds, fetched by the experiment client.
        server.route("/common", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.add("data", store.table("experiments").deepCopy());
            return answer;
        });
        server.route("/hippo/ai_tutor/v1/realtime_call/get_realtime_call_conf", (request, store) -> {
            JsonObject answer = new JsonObject();
            if (store.table("realtime_call").size() > 0) {
                answer.add("conversation_conf", store.table("realtime_call").deepCopy());
            }
            return StartupCalls.ok(answer);
        });
    }
}
