// Stand-in for the IM server behind the maker's IM SDK: takes a sent chat message, keeps it in its conversation in arrival order, and answers with the server id and index it gave it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ChatCalls {
    private ChatCalls() {
    }

    static void register(HippoServer server) {
        server.route("/im/message/send", (request, store) -> {
            JsonObject message = request.json();
            String conversationId = message.has("conversation_id") ? message.get("conversation_id").getAsString() : "";
            JsonObject conversations = store.table("im_conversations");
            synchronized (conversations) {
                if (!conversations.has(conversationId)) {
                    conversations.add(conversationId, new JsonArray());
                }
                JsonArray kept = conversations.getAsJsonArray(conversationId);
                message.addProperty("msg_id", store.nextId());
                message.addProperty("index", kept.size() + 1);
                kept.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("msg_id", message.get("msg_id").getAsLong());
            answer.addProperty("index", message.get("index").getAsLong());
            return StartupCalls.ok(answer);
        });
    }
}
