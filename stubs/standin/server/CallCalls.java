// Stand-in for the app's server: the voice call's calls (the call record the call page keeps at its start and end, and the speech link's call start and end), answered from the calls stored here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CallCalls {
    private CallCalls() {
    }

    static void register(HippoServer server) {
        // The call page's record: step 1 opens the call, step 2 closes an open one.
        server.route("/hippo/ai_tutor/v1/realtime_call/record", (request, store) -> {
            JsonObject body = request.json();
            String callId = text(body.get("call_id"));
            if (callId.isEmpty()) {
                return StartupCalls.failed(1, "call_id is required");
            }
            JsonObject records = store.table("realtime_call_records");
            String step = text(body.get("step"));
            if ("1".equals(step)) {
                JsonObject record = new JsonObject();
                record.add("conversation_id", body.get("conversation_id"));
                record.addProperty("started_at", System.currentTimeMillis());
                records.add(callId, record);
                return StartupCalls.ok(new JsonObject());
            }
            if ("2".equals(step)) {
                JsonObject record = records.getAsJsonObject(callId);
                if (record == null || record.has("ended_at")) {
                    return StartupCalls.failed(2, "no open call " + callId);
                }
                record.addProperty("ended_at", System.currentTimeMillis());
                return StartupCalls.ok(new JsonObject());
            }
            return StartupCalls.failed(3, "unknown step " + step);
        });
        // The speech link tells the server a call of a conversation with a bot starts, and later that it ends.
        server.route("/alice/call/start", (request, store) -> {
            JsonObject body = request.json();
            String callId = text(body.get("local_call_id"));
            if (callId.isEmpty()) {
                return StartupCalls.failed(1, "local_call_id is required");
            }
            JsonObject call = new JsonObject();
            call.addProperty("conversation_id", text(body.get("conversation_id")));
            call.addProperty("bot_id", text(body.get("bot_id")));
            call.addProperty("request_type", text(body.get("request_type")));
            store.table("speech_calls").add(callId, call);
            JsonObject answer = new JsonObject();
            answer.addProperty("call_id", callId);
            return StartupCalls.ok(answer);
        });
        server.route("/alice/call/end", (request, store) -> {
            String callId = text(request.json().get("call_id"));
            JsonObject call = store.table("speech_calls").getAsJsonObject(callId);
            if (call == null) {
                return StartupCalls.failed(2, "no call " + callId);
            }
            call.addProperty("ended", true);
            return StartupCalls.ok(new JsonObject());
        });
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
