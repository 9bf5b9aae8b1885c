// Stand-in for the app's server: the question search result calls (a detection's questions, made from the question boxes that the detection call kept, each with its result and its conversation, whose tutor answers follow-ups and which holds the question's answer card for the first result pages; and each result's stream: its stem, answer and analysis, computed from the question's box in the photo, then the whole result).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class QuestionResultCalls {
    /** The tutor that answers in a search result's conversation. */
    private static final long TUTOR = 41;
    /** The card type of a question's answer card in its conversation (CardType.ChatQa). */
    private static final int CHAT_QA = 18;
    /** The server's code for a detection without questions. */
    private static final int NO_CONTENT = 1010502;

    private QuestionResultCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/qs/v1/detection/get_or_create", (request, store) -> getOrCreate(request.json(), store));
        // Results of search questions stream from here; the wrong book's kept questions as before.
        server.route("/hippo/turing/qs/v1/detection/get_question_piece_result", (request, store) -> {
            JsonObject ask = request.json();
            String pieceId = ask.has("piece_id") && !ask.get("piece_id").isJsonNull() ? ask.get("piece_id").getAsString() : "";
            JsonObject piece = store.table("search_pieces").getAsJsonObject(pieceId);
            String after = ask.has("event_id") && !ask.get("event_id").isJsonNull() ? ask.get("event_id").getAsString() : "";
            return piece == null ? WrongBookCalls.pieceResult(ask, store) : pieceResult(piece, after.isEmpty() ? 0 : Integer.parseInt(after));
        });
    }

    /**
     * The questions of a kept detection (table "detections"): the central box for a single question, every box for
     * a page; made once, with a result and a conversation each, and given again on later calls.
     */
    private static Object getOrCreate(JsonObject ask, HippoServer.Store store) {
        String detectionId = ask.has("detection_id") ? ask.get("detection_id").getAsString() : "";
        JsonObject searches = store.table("search_detections");
        synchronized (searches) {
            JsonObject kept = searches.getAsJsonObject(detectionId);
            if (kept != null) {
                return StartupCalls.ok(kept.deepCopy());
            }
            JsonObject detection = store.table("detections").getAsJsonObject(detectionId);
            if (detection == null) {
                return StartupCalls.failed(NO_CONTENT, "no detection " + detectionId);
            }
            JsonObject create = ask.has("create_detection_content") && ask.get("create_detection_content").isJsonObject()
                    ? ask.getAsJsonObject("create_detection_content") : new JsonObject();
            String type = create.has("detection_type") ? create.get("detection_type").getAsString() : "1";
            JsonArray boxes = detection.getAsJsonArray("QuestionBoxes").get(0).getAsJsonArray();
            int central = detection.getAsJsonArray("CentralBoxIndexList").get(0).getAsInt();
            JsonArray pieces = new JsonArray();
            for (int i = 0; i < boxes.size(); i++) {
                if (!"1".equals(type) || i == central) {
                    pieces.add(piece(store, detection, boxes.get(i).getAsJsonObject().getAsJsonArray("Pos"), i, boxes.size()));
                }
            }
            if (pieces.size() == 0) {
                return StartupCalls.failed(NO_CONTENT, "no question in detection " + detectionId);
            }
            JsonObject content = new JsonObject();
            content.addProperty("type", "1");
            JsonObject info = new JsonObject();
            info.addProperty("detection_id", Long.parseLong(detectionId));
            info.addProperty("detection_type", type);
            info.add("detection_content", content);
            info.addProperty("item_count", pieces.size());
            JsonObject search = new JsonObject();
            search.add("search_pieces", pieces);
            JsonObject config = new JsonObject();
            for (String field : new String[]{"ai_result_statement", "analysis_button_message", "navigation_button_message",
                    "ai_result_statement_student_mode", "ai_solution_result_message", "ai_force_llm_message", "deep_think_icon", "deep_think_title"}) {
                config.addProperty(field, "");
            }
            JsonObject answer = new JsonObject();
            answer.add("detection_info", info);
            answer.add("question_search", search);
            answer.add("tcc_config", config);
            answer.addProperty("deep_think_display_type", "2");
            searches.add(detectionId, answer);
            return StartupCalls.ok(answer.deepCopy());
        }
    }

    /** One question: its box, a result ready to stream, and a conversation that the tutor answers in. */
    private static JsonObject piece(HippoServer.Store store, JsonObject detection, JsonArray pos, int index, int count) {
        long pieceId = store.nextId();
        long resultId = store.nextId();
        long conversationId = store.nextId();
        JsonObject tutor = new JsonObject();
        tutor.addProperty("sender", TUTOR);
        store.table("robots").add(Long.toString(conversationId), tutor);
        // The user may ask the tutor follow-up questions in the question's conversation.
        JsonObject settings = new JsonObject();
        settings.addProperty("a:user_can_input", "1");
        store.table("im_conversation_settings").add(Long.toString(conversationId), settings);

        JsonObject result = new JsonObject();
        result.addProperty("result_id", resultId);
        result.addProperty("search_status", "3");
        result.addProperty("conversation_id", conversationId);
        result.addProperty("reasoning_type", "0");
        result.addProperty("result_num", 1);
        result.add("content", new JsonObject());
        JsonArray results = new JsonArray();
        results.add(result);
        JsonArray resultIds = new JsonArray();
        resultIds.add(resultId);
        JsonObject searchContent = new JsonObject();
        searchContent.addProperty("type", "1");
        searchContent.add("pos", pos.deepCopy());
        searchContent.addProperty("pieceIndex", index);

        JsonObject piece = new JsonObject();
        piece.addProperty("piece_id", pieceId);
        piece.addProperty("url", "");
        piece.add("pos", pos.deepCopy());
        piece.addProperty("detection_id", detection.get("detection_id").getAsLong());
        piece.addProperty("create_time", System.currentTimeMillis() / 1000);
        piece.add("result_ids", resultIds);
        piece.addProperty("search_status", "3");
        piece.addProperty("subject", "0");
        piece.addProperty("department", "0");
        piece.addProperty("search_type", "1");
        piece.add("search_content", searchContent);
        piece.addProperty("conversation_id", conversationId);
        piece.add("search_results", results);

        JsonObject kept = new JsonObject();
        kept.addProperty("result_id", resultId);
        kept.addProperty("conversation_id", conversationId);
        kept.add("content", resultContent(pos, index, count, detection.get("width").getAsInt(), detection.get("height").getAsInt()));
        store.table("search_pieces").add(Long.toString(pieceId), kept);
        return piece;
    }

    /**
     * The answer card that the first result pages show in a question's conversation: a ChatQa card message from the
     * tutor with the question's stem, answer and analysis, for the conversation of a search question; else null.
     */
    static JsonObject answerCard(HippoServer.Store store, long conversationId) {
        for (java.util.Map.Entry<String, JsonElement> held : store.table("search_pieces").entrySet()) {
            JsonObject kept = held.getValue().getAsJsonObject();
            if (ChatCalls.number(kept, "conversation_id") != conversationId) {
                continue;
            }
            JsonObject whole = kept.getAsJsonObject("content");
            JsonObject qa = new JsonObject();
            qa.addProperty("stem_title", "题目");
            qa.add("stem", whole.getAsJsonObject("stem_content").get("stem"));
            qa.addProperty("answer_title", "答案");
            qa.add("answer", whole.getAsJsonObject("answer_content").get("answer"));
            qa.addProperty("analysis_title", "解析");
            qa.add("analysis", whole.getAsJsonObject("analysis_content").get("analysis"));
            JsonObject card = new JsonObject();
            card.addProperty("card_type", CHAT_QA);
            card.addProperty("content", qa.toString());
            card.addProperty("transfer_type", 2);
            card.addProperty("stream_key", "");
            JsonObject message = new JsonObject();
            message.addProperty("conversation_id", Long.toString(conversationId));
            message.addProperty("conversation_short_id", conversationId);
            message.addProperty("uuid", "answer_card_" + conversationId);
            message.addProperty("msg_type", 19002);
            message.addProperty("sender", TUTOR);
            message.addProperty("content", card.toString());
            message.add("ext", new JsonObject());
            return message;
        }
        return null;
    }

    /** What the photo tells of the question: where its box stands, how big it is, and its share of the photo. */
    private static JsonObject resultContent(JsonArray pos, int index, int count, int width, int height) {
        JsonObject topLeft = pos.get(0).getAsJsonObject();
        JsonObject bottomRight = pos.get(2).getAsJsonObject();
        int left = topLeft.get("x").getAsInt();
        int top = topLeft.get("y").getAsInt();
        int boxWidth = bottomRight.get("x").getAsInt() - left;
        int boxHeight = bottomRight.get("y").getAsInt() - top;
        long share = Math.round(100.0 * boxWidth * boxHeight / Math.max(1, width * height));
        JsonObject stem = new JsonObject();
        stem.addProperty("stem", "Question " + (index + 1) + " of " + count + " in the photo");
        JsonObject answer = new JsonObject();
        answer.addProperty("answer", "The question is " + boxWidth + " × " + boxHeight + " pixels, at (" + left + ", " + top + ").");
        JsonObject analysis = new JsonObject();
        analysis.addProperty("analysis", "The photo is " + width + " × " + height + " pixels and holds " + count
                + (count == 1 ? " question" : " questions") + ". This one is number " + (index + 1)
                + " from the top and covers " + share + "% of the photo.");
        JsonObject content = new JsonObject();
        content.add("stem_content", stem);
        content.add("answer_content", answer);
        content.add("analysis_content", analysis);
        return content;
    }

    /**
     * A question's result stream: its stem, its answer and its analysis, each in pieces of one word (with the space
     * after it) as Append events and closed by an End event, then the whole result; a stream resumed after an
     * event gives only the events after it.
     */
    private static Object pieceResult(JsonObject kept, int after) {
        JsonObject whole = kept.getAsJsonObject("content");
        List<JsonObject> events = new ArrayList<>();
        events.add(event(events, "12", "1", "stem_content", whole.get("stem_content").deepCopy()));
        String[][] streamed = {{"13", "answer_content", "answer"}, {"3", "analysis_content", "analysis"}};
        for (String[] part : streamed) {
            String text = whole.getAsJsonObject(part[1]).get(part[2]).getAsString();
            for (String word : text.split("(?<= )")) {
                JsonObject chunk = new JsonObject();
                chunk.addProperty(part[2], word);
                events.add(event(events, part[0], "1", part[1], chunk));
            }
            events.add(event(events, part[0], "3", part[1], new JsonObject()));
        }
        JsonObject result = StartupCalls.ok(new JsonObject());
        result.addProperty("content_type", "100");
        result.addProperty("operate_type", "3");
        result.addProperty("event_id", String.valueOf(events.size() + 1));
        result.add("content", whole.deepCopy());
        events.add(result);
        return new HippoServer.Events(events.subList(Math.min(after, events.size()), events.size()));
    }

    private static JsonObject event(List<JsonObject> events, String contentType, String operateType, String field, JsonElement value) {
        JsonObject content = new JsonObject();
        content.add(field, value);
        JsonObject event = StartupCalls.ok(new JsonObject());
        event.addProperty("content_type", contentType);
        event.addProperty("operate_type", operateType);
        event.addProperty("event_id", String.valueOf(events.size() + 1));
        event.add("content", content);
        return event;
    }
}
