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
        // The notice center: the split group's notices a page at a time, newest first, and one row
        // for each merged group with its latest notice and its unread count.
        server.route("/hippo/turing/user/v1/notice/get_notice_center", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject answer = page(store, ask.has("split_notice_group") ? ask.get("split_notice_group").getAsString() : "",
                    ask, "split_notice_list");
            com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
            if (ask.has("merge_notice_group_list")) {
                for (com.google.gson.JsonElement group : ask.getAsJsonArray("merge_notice_group_list")) {
                    java.util.List<JsonObject> notices = notices(store, group.getAsString());
                    if (notices.isEmpty()) {
                        continue;
                    }
                    JsonObject latest = notices.get(0);
                    JsonObject body = body(latest);
                    int unread = 0;
                    for (JsonObject notice : notices) {
                        unread += notice.get("has_read").getAsBoolean() ? 0 : 1;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("notice_group", group.getAsString());
                    item.add("notice_content", body.get("content"));
                    item.add("notice_create_time", latest.get("create_time"));
                    item.addProperty("unread_count", unread);
                    item.addProperty("notice_title", body.has("title") ? body.get("title").getAsString() : "");
                    item.add("icon", body.has("icon") ? body.get("icon") : new JsonObject());
                    item.addProperty("schema", body.has("schema") ? body.get("schema").getAsString() : "");
                    groups.add(item);
                }
            }
            answer.add("merge_notice_group_list", groups);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/turing/user/v1/notice/get_notice_group_list", (request, store) -> {
            JsonObject ask = request.json();
            return StartupCalls.ok(page(store, ask.get("notice_group").getAsString(), ask, "get_notice_item_list"));
        });
        // The answer carries only its status; the read notices stay in the tables above.
        server.route("/hippo/turing/user/v1/notice/get_user_unread_count", (request, store) -> StartupCalls.ok(new JsonObject()));
    }

    /** The group's notices that the server holds (table "notices", by id), newest first, each with its read state. */
    private static java.util.List<JsonObject> notices(HippoServer.Store store, String group) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        JsonObject read = store.table("read_notices");
        boolean groupRead = store.table("read_notice_groups").has(group);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : store.table("notices").entrySet()) {
            JsonObject notice = entry.getValue().getAsJsonObject().deepCopy();
            if (notice.get("notice_group").getAsString().equals(group)) {
                notice.addProperty("has_read", groupRead || read.has(notice.get("notice_id").getAsString()));
                list.add(notice);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("notice_id").getAsLong(), a.get("notice_id").getAsLong()));
        return list;
    }

    /** One page of the group's notices: those below max_cursor (when one is given), at most count of them. */
    private static JsonObject page(HippoServer.Store store, String group, JsonObject ask, String listName) {
        long maxCursor = ask.has("max_cursor") ? ask.get("max_cursor").getAsLong() : 0L;
        int count = ask.has("count") ? ask.get("count").getAsInt() : 10;
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        boolean more = false;
        long next = 0L;
        for (JsonObject notice : notices(store, group)) {
            long id = notice.get("notice_id").getAsLong();
            if (maxCursor > 0 && id >= maxCursor) {
                continue;
            }
            if (list.size() == count) {
                more = true;
                break;
            }
            list.add(notice);
            next = id;
        }
        JsonObject answer = new JsonObject();
        answer.add(listName, list);
        answer.addProperty("has_more", more);
        answer.addProperty("next_cursor", next);
        return answer;
    }

    /** The notice's own payload, whichever kind it is. */
    private static JsonObject body(JsonObject notice) {
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : notice.entrySet()) {
            if (entry.getKey().endsWith("_notice") && entry.getValue().isJsonObject()) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return new JsonObject();
    }
}
