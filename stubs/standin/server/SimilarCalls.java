// Stand-in for the app's server: the similar-question calls (get-or-create of a kept similar question's detection, which gives it a result id once, and that result streamed block by block as kept: stem, answer, analysis, then the whole result), answered from the request and the similar questions the store keeps.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SimilarCalls {
    /** The result stream's scene for the similar-question page. */
    private static final int SIMILAR_SCENE = 211;
    /** No content: the similar question is not kept. */
    private static final int NO_CONTENT = 1010502;

    private SimilarCalls() {
    }

    /** Registered after the other detection calls: requests that name no similar question go on to the handler the path had. */
    static void register(HippoServer server) {
        String getOrCreate = "/hippo/turing/qs/v1/detection/get_or_create";
        HippoServer.Handler otherGetOrCreate = server.handler(getOrCreate);
        server.route(getOrCreate, (request, store) -> {
            JsonObject ask = request.json();
            return recordId(ask, null) != null || otherGetOrCreate == null ? getOrCreate(ask, store) : otherGetOrCreate.handle(request, store);
        });
        String pieceResult = "/hippo/turing/qs/v1/detection/get_question_piece_result";
        HippoServer.Handler otherPieceResult = server.handler(pieceResult);
        server.route(pieceResult, (request, store) -> {
            JsonObject ask = request.json();
            String recordId = recordId(ask, "question_paper_record_param");
            boolean similarScene = ask.has("scene_type") && !ask.get("scene_type").isJsonNull()
                    && ask.get("scene_type").getAsInt() == SIMILAR_SCENE;
            return similarScene && recordId != null || otherPieceResult == null ? result(recordId, store) : otherPieceResult.handle(request, store);
        });
    }

    /** The record id the request names, at the top level or inside the given object. */
    private static String recordId(JsonObject ask, String inside) {
        JsonObject holder = inside == null ? ask : ask.has(inside) && ask.get(inside).isJsonObject() ? ask.getAsJsonObject(inside) : null;
        if (holder == null || !holder.has("similar_question_record_id") || holder.get("similar_question_record_id").isJsonNull()) {
            return null;
        }
        return holder.get("similar_question_record_id").getAsString();
    }

    /** The kept similar question's piece, with the result id it got on its first call. */
    private static Object getOrCreate(JsonObject ask, HippoServer.Store store) {
        String recordId = recordId(ask, null);
        JsonObject record = recordId == null ? null : store.table("similar_questions").getAsJsonObject(recordId);
        if (record == null) {
            return StartupCalls.failed(NO_CONTENT, "no similar question " + recordId);
        }
        if (!record.has("result_id")) {
            record.addProperty("result_id", store.nextId());
        }
        JsonObject result = new JsonObject();
        result.add("result_id", record.get("result_id"));
        result.addProperty("search_status", 3);
        result.addProperty("reasoning_type", 0);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject piece = new JsonObject();
        piece.add("piece_id", record.get("piece_id"));
        piece.add("detection_id", record.get("detection_id"));
        piece.addProperty("url", "");
        piece.add("pos", new JsonArray());
        piece.addProperty("create_time", System.currentTimeMillis());
        piece.addProperty("search_status", 3);
        piece.add("subject", record.has("subject") ? record.get("subject") : new com.google.gson.JsonPrimitive(0));
        piece.addProperty("department", 0);
        piece.addProperty("search_type", 0);
        JsonObject searchContent = new JsonObject();
        searchContent.addProperty("type", 0);
        piece.add("search_content", searchContent);
        piece.add("result_ids", new JsonArray());
        piece.getAsJsonArray("result_ids").add(record.get("result_id"));
        piece.add("search_results", results);
        JsonArray pieces = new JsonArray();
        pieces.add(piece);
        JsonObject search = new JsonObject();
        search.add("search_pieces", pieces);
        JsonObject answer = new JsonObject();
        answer.add("question_search", search);
        return StartupCalls.ok(answer);
    }

    /** The kept similar question's stem, answer and analysis as the page streams them, then the whole result. */
    private static Object result(String recordId, HippoServer.Store store) {
        JsonObject record = recordId == null ? null : store.table("similar_questions").getAsJsonObject(recordId);
        List<JsonObject> events = new ArrayList<>();
        if (record == null) {
            JsonObject failed = StartupCalls.failed(NO_CONTENT, "no similar question " + recordId);
            failed.addProperty("event_id", "0");
            events.add(failed);
            return new HippoServer.Events(events);
        }
        JsonObject whole = new JsonObject();
        for (String block : new String[] {"stem_content", "answer_content", "analysis_content"}) {
            whole.add(block, record.has(block) ? record.get(block).deepCopy() : new JsonObject());
        }
        String[][] parts = {{"12", "stem_content"}, {"13", "answer_content"}, {"3", "analysis_content"}, {"100", null}};
        for (String[] kind : parts) {
            JsonObject content = new JsonObject();
            if (kind[1] == null) content = whole.deepCopy();
            else content.add(kind[1], whole.get(kind[1]).deepCopy());
            JsonObject event = StartupCalls.ok(new JsonObject());
            event.getAsJsonObject("status_info").add("extra", streamStatus());
            event.addProperty("content_type", kind[0]);
            event.addProperty("operate_type", "3");
            event.addProperty("event_id", String.valueOf(events.size() + 1));
            event.add("content", content);
            events.add(event);
        }
        return new HippoServer.Events(events);
    }

    /** Each part of a whole stream says the stream went through. */
    private static JsonObject streamStatus() {
        JsonObject extra = new JsonObject();
        extra.addProperty("stream_status", "success");
        return extra;
    }
}
