// Stand-in for the app's server: the realtime call's start, which opens an RTC room for the call and puts the server's tutor bot in it. The bot
// starts the call, greets when the app starts the tutoring, answers each question the app uploads with a spoken part and its subtitle, then
// waits for the user; a question sent while the app has paused the tutor is held and answered when the app resumes it.
// It marks the call ended when the app ends it. Each call keeps its questions and answers here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.bytertc.engine.RTCRoom;

import android.os.Handler;
import android.os.Looper;

final class LiveTutorCalls {
    private LiveTutorCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/ai_tutor/v1/realtime_call/start", (request, store) -> {
            long callId = store.nextId();
            JsonObject call = new JsonObject();
            call.addProperty("tutor_id", callId);
            call.add("biz_params", request.json().get("biz_params"));
            call.add("rounds", new JsonArray());
            store.table("live_tutor_calls").add(String.valueOf(callId), call);
            String roomId = "room_" + callId;
            String botId = "bot_" + callId;
            RTCRoom.admit(roomId, botId, new Bot(call));

            JsonObject info = new JsonObject();
            info.addProperty("tutor_id", callId);
            info.addProperty("consume_status", 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("rtc_call_id", callId);
            answer.addProperty("rtc_room_id", roomId);
            answer.addProperty("rtc_token", "token_" + callId);
            answer.addProperty("bot_rtc_user_id", botId);
            answer.addProperty("rtc_app_id", "hippo_rtc");
            answer.addProperty("is_test", false);
            answer.add("live_tutor_call_info", info);
            return StartupCalls.ok(answer);
        });
    }

    /** The tutor bot of one call: it speaks the signals of the app's RTC protocol, as JSON text messages. */
    static final class Bot implements RTCRoom.RemoteUser {
        private final JsonObject call;
        private long round;
        private boolean paused;
        private String held;

        Bot(JsonObject call) {
            this.call = call;
        }

        private long tutorId() {
            return call.get("tutor_id").getAsLong();
        }

        @Override
        public void onJoined(RTCRoom.Remote room) {
            JsonObject started = new JsonObject();
            started.addProperty("start_status", "0");
            room.send(signal("201", "call_started_msg", started));
        }

        @Override
        public void onMessage(String message, RTCRoom.Remote room) {
            JsonObject signal = JsonParser.parseString(message).getAsJsonObject();
            String type = signal.get("type").getAsString();
            if ("503".equals(type)) {
                JsonObject start = ids();
                start.addProperty("agent_name", "defaultAgent");
                room.send(signal("1004", "live_tutor_start_msg", start));
                speak("你好，有什么题目想一起看看？", room);
            } else if ("501".equals(type)) {
                String question = signal.getAsJsonObject("upload_data_msg").get("data").getAsString();
                if (paused) {
                    held = question;
                } else {
                    answer(question, room);
                }
            } else if ("506".equals(type)) {
                String control = signal.getAsJsonObject("live_tutor_client_control_msg").get("client_control").getAsString();
                if ("5".equals(control)) {
                    paused = true;
                } else if ("7".equals(control)) {
                    paused = false;
                    if (held != null) {
                        String question = held;
                        held = null;
                        // Answered a turn later, as over the network: after the resume's own send result has reached the app.
                        new Handler(Looper.getMainLooper()).post(() -> answer(question, room));
                    }
                }
            } else if ("11".equals(type)) {
                call.addProperty("ended_at", System.currentTimeMillis());
            }
        }

        /** Keeps the question and its answer in the call, and speaks the answer. */
        private void answer(String question, RTCRoom.Remote room) {
            String text = "我们一起来看：" + question;
            JsonObject kept = new JsonObject();
            kept.addProperty("question", question);
            kept.addProperty("answer", text);
            call.getAsJsonArray("rounds").add(kept);
            speak(text, room);
        }

        /** Speaks one part with its subtitle, then waits for the user's answer. */
        private synchronized void speak(String text, RTCRoom.Remote room) {
            round++;
            JsonObject part = ids();
            part.addProperty("part_in_tutor_idx", round);
            room.send(signal("204", "answer_start_msg", part));
            room.publishAudio(true);
            room.send(signal("1001", "subtitle_msg", subtitle(text, false)));
            room.send(signal("1001", "subtitle_msg", subtitle("", true)));
            room.publishAudio(false);
            room.send(signal("205", "answer_end_msg", part));
            room.send(signal("1005", "wait_user_answer_msg", ids()));
        }

        private JsonObject subtitle(String text, boolean full) {
            JsonObject sentence = new JsonObject();
            sentence.addProperty("total_text", text);
            sentence.addProperty("tutor_part_id", round);
            sentence.addProperty("sentence_idx", 0);
            sentence.addProperty("is_full", full);
            sentence.addProperty("subtitle_type", 1);
            sentence.addProperty("part_in_tutor_idx", round);
            sentence.addProperty("tutor_round_id", round);
            JsonObject msg = new JsonObject();
            msg.addProperty("round", round);
            msg.addProperty("text_action", full ? "3" : "1");
            msg.addProperty("text", text);
            msg.add("live_tutor_subtitle", sentence);
            return msg;
        }

        private JsonObject ids() {
            JsonObject ids = new JsonObject();
            ids.addProperty("tutor_id", tutorId());
            ids.addProperty("tutor_round_id", round);
            ids.addProperty("tutor_part_id", round);
            return ids;
        }

        private static String signal(String type, String field, JsonElement body) {
            JsonObject signal = new JsonObject();
            signal.addProperty("type", type);
            signal.add(field, body);
            return signal.toString();
        }
    }
}
