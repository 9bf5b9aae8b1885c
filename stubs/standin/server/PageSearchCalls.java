// Stand-in for the app's server (package standin.server): the homework correction's part of the detection calls. A correction's get_or_create takes the questions that the search's handler makes for the detection and marks each written answer from the photo the request sends; re_gen searches one question again in the box the user moved. Handwriting is read as tallies, no text: a question's printed strokes are its number and its pen strokes the written answer, which is right when the two counts agree. Other requests go on to the handler the path had.
package standin.server;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PageSearchCalls {
    /** Right, wrong and no answer, as QuestionCorrectStatus numbers them. */
    private static final int RIGHT = 1;
    private static final int WRONG = 2;
    private static final int NO_ANSWER = 6;
    /** DetectionType.Correct. */
    private static final String CORRECT = "3";

    private PageSearchCalls() {
    }

    /** Registered after QuestionResultCalls, whose questions a correction marks. */
    static void register(HippoServer server) {
        String base = "/hippo/turing/qs/v1/detection";
        HippoServer.Handler other = server.handler(base + "/get_or_create");
        server.route(base + "/get_or_create", (request, store) -> {
            JsonObject ask = request.json();
            String detectionId = ask.has("detection_id") ? ask.get("detection_id").getAsString() : "";
            JsonObject corrections = store.table("page_corrections");
            synchronized (corrections) {
                JsonObject kept = corrections.getAsJsonObject(detectionId);
                if (kept != null) {
                    JsonObject answer = kept.deepCopy();
                    answer.remove("photo");
                    return answer;
                }
                JsonObject create = ask.has("create_detection_content") && ask.get("create_detection_content").isJsonObject()
                        ? ask.getAsJsonObject("create_detection_content") : null;
                Object found = other == null ? StartupCalls.failed(1010502, "no detection " + detectionId) : other.handle(request, store);
                Bitmap photo = create == null || !create.has("detection_type") || !CORRECT.equals(create.get("detection_type").getAsString())
                        ? null : QuestionSearchCalls.decode(photoOf(create));
                if (photo == null || !(found instanceof JsonObject) || !((JsonObject) found).has("question_search")) {
                    return found;
                }
                JsonObject answer = ((JsonObject) found).deepCopy();
                JsonArray pieces = answer.getAsJsonObject("question_search").getAsJsonArray("search_pieces");
                for (JsonElement piece : pieces) {
                    mark(store, photo, piece.getAsJsonObject());
                }
                JsonObject correct = new JsonObject();
                correct.add("search_pieces", pieces.deepCopy());
                correct.addProperty("subject", "0");
                correct.addProperty("department", "0");
                answer.add("question_correct", correct);
                answer.getAsJsonObject("detection_info").addProperty("detection_type", CORRECT);
                JsonObject kept2 = answer.deepCopy();
                kept2.addProperty("photo", QuestionSearchCalls.png(photo));
                corrections.add(answer.getAsJsonObject("detection_info").get("detection_id").getAsString(), kept2);
                return answer;
            }
        });
        server.route(base + "/search/re_gen", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject kept = store.table("page_corrections").getAsJsonObject(ask.get("detection_id").getAsString());
            if (kept == null) {
                return StartupCalls.failed(1010502, "no such correction");
            }
            Bitmap photo = QuestionSearchCalls.decode(kept.get("photo").getAsString());
            long searchId = ask.get("search_id").getAsLong();
            JsonArray searched = kept.getAsJsonObject("question_search").getAsJsonArray("search_pieces");
            JsonArray corrected = kept.getAsJsonObject("question_correct").getAsJsonArray("search_pieces");
            for (int i = 0; i < corrected.size(); i++) {
                JsonObject piece = corrected.get(i).getAsJsonObject();
                if (piece.get("piece_id").getAsLong() != searchId) {
                    continue;
                }
                JsonObject content = ask.has("search_content") && ask.get("search_content").isJsonObject() ? ask.getAsJsonObject("search_content") : null;
                if (content != null && content.has("pos") && content.get("pos").isJsonArray()) {
                    JsonArray pos = content.getAsJsonArray("pos");
                    piece.add("pos", pos.deepCopy());
                    piece.getAsJsonObject("search_content").add("pos", pos.deepCopy());
                }
                mark(store, photo, piece);
                searched.set(i, piece.deepCopy());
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

    /** The base64 photo of a create request, or null. */
    private static String photoOf(JsonObject create) {
        JsonObject content = create.has("detection_content") && create.get("detection_content").isJsonObject() ? create.getAsJsonObject("detection_content") : null;
        JsonArray images = content == null || !content.has("image") || !content.get("image").isJsonArray() ? null : content.getAsJsonArray("image");
        JsonObject image = images == null || images.size() == 0 ? null : images.get(0).getAsJsonObject();
        return image == null || !image.has("image_base64") || image.get("image_base64").isJsonNull() ? null : image.get("image_base64").getAsString();
    }

    /**
     * Marks the written answer of one question and makes its result the correction: the answer is
     * the count of the question's printed strokes, and the analysis tells the written count
     * against it.
     */
    private static void mark(HippoServer.Store store, Bitmap photo, JsonObject piece) {
        int[] tally = tally(photo, box(piece.getAsJsonArray("pos")));
        int asked = tally[0];
        int written = tally[1];
        int status = written == 0 ? NO_ANSWER : written == asked ? RIGHT : WRONG;
        int number = piece.getAsJsonObject("search_content").has("pieceIndex") ? piece.getAsJsonObject("search_content").get("pieceIndex").getAsInt() + 1 : 1;
        String reason = status == NO_ANSWER ? "No answer is written. Question " + number + " shows " + asked + " strokes: the answer is " + asked + "."
                : status == RIGHT ? "The written answer, " + written + ", is right: question " + number + " shows " + asked + " strokes."
                : "The written answer is " + written + ", but question " + number + " shows " + asked + " strokes: the answer is " + asked + ".";
        JsonObject correctContent = new JsonObject();
        correctContent.addProperty("status", Integer.toString(status));
        correctContent.addProperty("has_correct_reason", status == WRONG);
        if (status == WRONG) {
            correctContent.addProperty("correct_reason", reason);
        }
        piece.add("correct_content", correctContent);
        JsonObject result = store.table("search_pieces").getAsJsonObject(piece.get("piece_id").getAsString());
        if (result != null) {
            JsonObject content = result.getAsJsonObject("content");
            JsonObject answer = new JsonObject();
            answer.addProperty("answer", Integer.toString(asked));
            JsonObject analysis = new JsonObject();
            analysis.addProperty("analysis", reason);
            content.add("answer_content", answer);
            content.add("analysis_content", analysis);
        }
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
