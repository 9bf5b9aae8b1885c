// Stand-in for the app's server (package standin.server): the wrong question pick page's part of three calls, the camera's data report that a save sends (kept), the detection of a wrong-question or question-paper photo (which also sends the page with its pen ink turned to paper white) and the saving of the picked questions into the wrong book (each kept with its boxes, labels and detections).
package standin.server;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


final class WrongPickCalls {
    /** A pixel whose colour channels spread wider than this (0-255) is pen ink, not grey print. */
    private static final int PEN = 80;

    private WrongPickCalls() {
    }

    /** The camera's data reports that a save sends: each is kept under its scene, in the order they came. */
    static void register(HippoServer server) {
        server.route("/hippo/turing/qs/v1/detection/data_report", (request, store) -> {
            JsonObject report = request.json();
            String scene = report.has("scene_type") ? report.get("scene_type").getAsString() : "";
            store.table("data_reports").add(scene + "#" + store.nextId(), report);
            return StartupCalls.ok(new JsonObject());
        });
    }

    /** The record-error (202) and question-paper (220) scenes also get the photo with the pen ink removed. */
    static void addInkRemoved(JsonObject ask, Bitmap photo, JsonObject answer) {
        String scene = ask.has("scene_type") ? ask.get("scene_type").getAsString() : "";
        if (!scene.equals("202") && !scene.equals("220")) {
            return;
        }
        Bitmap erased = photo.copy(Bitmap.Config.ARGB_8888, true);
        int[] row = new int[erased.getWidth()];
        for (int y = 0; y < erased.getHeight(); y++) {
            erased.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                int r = Color.red(row[x]);
                int g = Color.green(row[x]);
                int b = Color.blue(row[x]);
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > PEN) {
                    row[x] = Color.WHITE;
                }
            }
            erased.setPixels(row, 0, row.length, 0, y, row.length, 1);
        }
        answer.addProperty("HandWrittenRemovalBase64", QuestionSearchCalls.png(erased));
    }

    /**
     * Keeps each picked question (one per search content) in "wrong_questions", after checking that every
     * detection it names was made here; answers with the first question's subject and the book it went to.
     */
    static JsonObject keepPicked(JsonObject ask, HippoServer.Store store) {
        JsonObject detections = store.table("detections");
        for (JsonElement id : ask.has("detection_ids") ? ask.getAsJsonArray("detection_ids") : new JsonArray()) {
            if (!detections.has(id.getAsString())) {
                return StartupCalls.failed(404, "no such detection " + id.getAsString());
            }
        }
        JsonObject answer = new JsonObject();
        for (JsonElement sent : ask.getAsJsonArray("wrong_book_search_contents")) {
            JsonObject question = sent.getAsJsonObject().deepCopy();
            long id = store.nextId();
            question.addProperty("search_id", id);
            store.table("wrong_questions").add(String.valueOf(id), question);
            if (!answer.has("subject") && question.has("subject")) {
                answer.add("subject", question.get("subject"));
            }
            JsonObject book = question.has("book_id")
                    ? store.table("customize_books").getAsJsonObject(question.get("book_id").getAsString()) : null;
            if (book != null && !answer.has("jump_customize_book")) {
                answer.add("jump_customize_book", book.deepCopy());
            }
        }
        return StartupCalls.ok(answer);
    }
}
