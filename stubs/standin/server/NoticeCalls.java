// Stand-in for the app's server: the notice calls (mark a notice, or every notice of some groups, read), answered from the request and kept for later calls.
package standin.server;

import com.google.gson.JsonObject;

final class NoticeCalls {
    private NoticeCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/user/v1/notice/mark_notice_read_by_id", (request, store) -> {
            JsonObject ask = request.json();
            if (ask.has("notice_id")) {
                store.table("read_notices").addProperty(ask.get("notice_id").getAsString(),
                        ask.has("uid") ? ask.get("uid").getAsLong() : 0L);
            }
            return StartupCalls.ok(new JsonObject());
        });
        // Every notice of the named groups is read from now on.
        server.route("/hippo/turing/user/v1/notice/mark_notice_read", (request, store) -> {
            JsonObject ask = request.json();
            for (com.google.gson.JsonElement group : ask.getAsJsonArray("notice_group")) {
                store.table("read_notice_groups").addProperty(group.getAsString(),
                        ask.has("uid") ? ask.get("uid").getAsLong() : 0L);
            }
            return StartupCalls.ok(new JsonObject());
        });
        // The answer carries only its status; the read notices stay in the tables above.
        server.route("/hippo/turing/user/v1/notice/get_user_unread_count", (request, store) -> StartupCalls.ok(new JsonObject()));
    }
}
