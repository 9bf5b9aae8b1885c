// Stand-in for the app's server (package standin.server): the whole-page calls of a page photo search and a homework correction. get_or_create makes a detection from the sent photo (its questions are the boxes the app sent, else the bands of ink that QuestionSearchCalls finds) or reads a kept one back; re_gen searches one question again in the box the user moved. Handwriting is read as tallies, no text: a question's printed strokes are its number, which the search answers, and its pen strokes are the written answer, which the correction marks right when the two counts agree.
package standin.server;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class PageSearchCalls {
    /** Right, wrong and no answer, as QuestionCorrectStatus numbers them. */
    private static final int RIGHT = 1;
    private static final int WRONG = 2;
    private static final int NO_ANSWER = 6;

    private PageSearchCalls() {
    }

    static void register(HippoServer server) {
        String base = "/hippo/turing/qs/v1/detection";
        server.route(base + "/get_or_create", (request, store) -> {
            JsonObject ask = request.json();
            // A detection that the photo search made is a searched question's: its result calls answer it.
            if (ask.has("detection_id") && store.table("detections").has(ask.get("detection_id").getAsString())) {
                return QuestionResultCalls.getOrCreate(ask, store);
            }
            long detectionId = ask.has("detection_id") ? ask.get("detection_id").getAsLong() : 0L;
            JsonObject kept = store.table("page_detections").getAsJsonObject(Long.toString(detectionId));
            JsonObject create = ask.has("create_detection_content") && ask.get("create_detection_content").isJsonObject()
                    ? ask.getAsJsonObject("create_detection_content") : null;
            if (kept == null && create != null) {
                kept = createDetection(store, detectionId > 0 ? detectionId : store.nextId(), create);
            }
            if (kept == null) {
                return StartupCalls.failed(1010502, "no photo for this detection");
            }
            JsonObject answer = kept.deepCopy();
            answer.remove("photo");
            return StartupCalls.ok(answer);
        });
        server.route(base + "/search/re_gen", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject kept = store.table("page_detections").getAsJsonObject(ask.get("detection_id").getAsString());
            if (kept == null) {
                return StartupCalls.failed(1010502, "no such detection");
            }
            Bitmap photo = QuestionSearchCalls.decode(kept.get("photo").getAsString());
            long searchId = ask.get("search_id").getAsLong();
            JsonArray pieces = kept.getAsJsonObject("question_search").getAsJsonArray("search_pieces");
            for (int i = 0; i < pieces.size(); i++) {
                JsonObject old = pieces.get(i).getAsJsonObject();
                if (old.get("piece_id").getAsLong() != searchId) {
                    continue;
                }
                JsonObject content = ask.has("search_content") ? ask.getAsJsonObject("search_content") : null;
                int[] box = content != null && content.has("pos") ? box(content.getAsJsonArray("pos")) : box(old.getAsJsonArray("pos"));
                JsonObject piece = piece(store, photo, box, i, kept.getAsJsonObject("detection_info").get("detection_id").getAsLong(), searchId);
                pieces.set(i, piece);
                kept.getAsJsonObject("question_correct").getAsJsonArray("search_pieces").set(i, piece.deepCopy());
                JsonObject answer = new JsonObject();
                answer.add("search_piece", piece.deepCopy());
                if (ask.has("scene_type")) {
                    answer.add("scene_type", ask.get("scene_type"));
                }
                return StartupCalls.ok(answer);
            }
            return StartupCalls.failed(1010502, "no such question");
        });
    }

    /** Finds the questions of the sent photo, reads each, and keeps the detection under its id. */
    private static JsonObject createDetection(HippoServer.Store store, long detectionId, JsonObject create) {
        JsonObject content = create.getAsJsonObject("detection_content");
        JsonArray images = content == null ? null : content.getAsJsonArray("image");
        JsonObject image = images == null || images.size() == 0 ? null : images.get(0).getAsJsonObject();
        String base64 = image == null || !image.has("image_base64") || image.get("image_base64").isJsonNull()
                ? null : image.get("image_base64").getAsString();
        Bitmap photo = QuestionSearchCalls.decode(base64);
        if (photo == null) {
            return null;
        }
        List<int[]> boxes = new java.util.ArrayList<>();
        JsonArray sent = create.has("piece_content") && create.get("piece_content").isJsonArray() ? create.getAsJsonArray("piece_content") : null;
        if (sent != null) {
            for (JsonElement piece : sent) {
                JsonObject one = piece.getAsJsonObject();
                if (one.has("pos") && one.get("pos").isJsonArray() && one.getAsJsonArray("pos").size() > 0) {
                    boxes.add(box(one.getAsJsonArray("pos")));
                }
            }
        }
        if (boxes.size() <= 1) {
            // One box or none is the whole photo: its questions are its bands of ink.
            boxes = QuestionSearchCalls.findQuestions(photo);
        }
        JsonArray pieces = new JsonArray();
        for (int i = 0; i < boxes.size(); i++) {
            pieces.add(piece(store, photo, boxes.get(i), i, detectionId, store.nextId()));
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("image_uri", "");
        picture.addProperty("image_url", "");
        picture.addProperty("width", photo.getWidth());
        picture.addProperty("height", photo.getHeight());
        JsonArray pictures = new JsonArray();
        pictures.add(picture);
        JsonObject detectionContent = new JsonObject();
        detectionContent.add("image", pictures);
        detectionContent.addProperty("type", 1);
        JsonObject info = new JsonObject();
        info.addProperty("detection_id", detectionId);
        info.add("detection_type", create.get("detection_type"));
        info.add("detection_content", detectionContent);
        info.addProperty("create_time", System.currentTimeMillis() / 1000);
        info.addProperty("item_count", boxes.size());
        JsonObject search = new JsonObject();
        search.add("search_pieces", pieces);
        JsonObject correct = new JsonObject();
        correct.add("search_pieces", pieces.deepCopy());
        correct.addProperty("subject", 2);
        correct.addProperty("department", 1);
        JsonObject detection = new JsonObject();
        detection.add("detection_info", info);
        detection.add("question_search", search);
        detection.add("question_correct", correct);
        detection.add("tcc_config", new JsonObject());
        detection.addProperty("deep_think_display_type", 0);
        detection.addProperty("photo", QuestionSearchCalls.png(photo));
        store.table("page_detections").add(Long.toString(detectionId), detection);
        return detection;
    }

    /** One question: its box, its tally read, the search's answer and the correction's mark. */
    private static JsonObject piece(HippoServer.Store store, Bitmap photo, int[] box, int index, long detectionId, long pieceId) {
        int[] tally = tally(photo, box);
        int asked = tally[0];
        int written = tally[1];
        int status = written == 0 ? NO_ANSWER : written == asked ? RIGHT : WRONG;
        JsonArray pos = new JsonArray();
        pos.add(QuestionSearchCalls.point(box[0], box[1]));
        pos.add(QuestionSearchCalls.point(box[2], box[1]));
        pos.add(QuestionSearchCalls.point(box[2], box[3]));
        pos.add(QuestionSearchCalls.point(box[0], box[3]));
        JsonObject searchContent = new JsonObject();
        searchContent.add("pos", pos.deepCopy());
        searchContent.addProperty("type", 1);
        searchContent.addProperty("pieceIndex", index);
        searchContent.addProperty("question_text", "Question " + (index + 1) + ": how many strokes?");
        JsonObject answer = new JsonObject();
        answer.addProperty("answer_title", "Answer");
        answer.addProperty("answer", Integer.toString(asked));
        JsonObject analysis = new JsonObject();
        analysis.addProperty("analysis_title", "Analysis");
        analysis.addProperty("analysis", "Question " + (index + 1) + " shows " + asked + " strokes, so the answer is " + asked + ".");
        JsonObject resultContent = new JsonObject();
        resultContent.add("answer_content", answer);
        resultContent.add("analysis_content", analysis);
        long resultId = store.nextId();
        JsonObject result = new JsonObject();
        result.addProperty("result_id", resultId);
        result.addProperty("search_status", 5);
        result.addProperty("reasoning_type", 0);
        result.addProperty("result_num", 1);
        result.add("content", resultContent);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonArray resultIds = new JsonArray();
        resultIds.add(resultId);
        JsonObject correctContent = new JsonObject();
        correctContent.addProperty("status", status);
        correctContent.addProperty("has_correct_reason", status == WRONG);
        if (status == WRONG) {
            correctContent.addProperty("correct_reason", "The written answer is " + written + ", but question " + (index + 1)
                    + " shows " + asked + " strokes: the answer is " + asked + ".");
        }
        JsonObject piece = new JsonObject();
        piece.addProperty("piece_id", pieceId);
        piece.addProperty("url", "");
        piece.add("pos", pos);
        piece.addProperty("detection_id", detectionId);
        piece.addProperty("create_time", System.currentTimeMillis() / 1000);
        piece.add("result_ids", resultIds);
        piece.addProperty("search_status", 5);
        piece.addProperty("subject", 2);
        piece.addProperty("department", 1);
        piece.addProperty("search_type", 1);
        piece.add("search_content", searchContent);
        piece.add("correct_content", correctContent);
        piece.add("search_results", results);
        return piece;
    }

    /** The box (left, top, right, bottom) around a list of points. */
    private static int[] box(JsonArray points) {
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (JsonElement element : points) {
            JsonObject point = element.getAsJsonObject();
            int x = (int) point.get("x").getAsDouble();
            int y = (int) point.get("y").getAsDouble();
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    /**
     * Counts the strokes in a box: runs of columns holding printed ink (dark and grey) and runs
     * holding pen ink (coloured, as QuestionSearchCalls tells them apart).
     */
    private static int[] tally(Bitmap photo, int[] box) {
        int left = Math.max(0, box[0]);
        int top = Math.max(0, box[1]);
        int right = Math.min(photo.getWidth(), box[2]);
        int bottom = Math.min(photo.getHeight(), box[3]);
        int printed = 0;
        int pen = 0;
        boolean inPrinted = false;
        boolean inPen = false;
        for (int x = left; x < right; x++) {
            boolean hasPrinted = false;
            boolean hasPen = false;
            for (int y = top; y < bottom; y++) {
                int pixel = photo.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 80) {
                    hasPen = true;
                } else if ((r + g + b) / 3 < 128) {
                    hasPrinted = true;
                }
            }
            if (hasPrinted && !inPrinted) {
                printed++;
            }
            if (hasPen && !inPen) {
                pen++;
            }
            inPrinted = hasPrinted;
            inPen = hasPen;
        }
        return new int[] {printed, pen};
    }
}
