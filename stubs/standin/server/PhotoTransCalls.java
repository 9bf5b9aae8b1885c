// Stand-in for the app's server: the photo translation calls (a photo's lines of text found as bands of dark pixels, each given back as a paragraph in the asked language with its box, and the photo with the lines covered as the translated image; the status of a request, a VLM identifier, a paragraph's sentences translated as the photo's translation gave them, the feedback labels kept for a scene, and the streamed VLM translation of the same lines).
package standin.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class PhotoTransCalls {
    private static final String PREFIX = "/hippo/ai_tutor/v1/pic_translate";
    /** The colour a translated line is covered with in the result image. */
    static final int COVER = Color.rgb(255, 236, 140);
    /** TranslateLanguage values. */
    private static final int CN = 1;
    private static final int EN = 2;

    private PhotoTransCalls() {
    }

    static void register(HippoServer server) {
        server.route(PREFIX + "/pic_translate", (request, store) -> {
            JsonObject ask = request.json();
            Bitmap photo = QuestionSearchCalls.decode(ask.get("img_base64").getAsString());
            if (photo == null) {
                return StartupCalls.failed(400, "the photo does not decode");
            }
            int source = ask.get("source_language").getAsInt();
            int target = ask.get("target_language").getAsInt();
            List<int[]> lines = QuestionSearchCalls.findQuestions(photo);
            long id = ask.has("pic_translate_id") && ask.get("pic_translate_id").getAsLong() != 0
                    ? ask.get("pic_translate_id").getAsLong() : store.nextId();
            Bitmap translated = photo.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(translated);
            Paint cover = new Paint();
            cover.setColor(COVER);
            JsonArray results = new JsonArray();
            for (int i = 0; i < lines.size(); i++) {
                int[] box = lines.get(i);
                canvas.drawRect(box[0], box[1], box[2], box[3], cover);
                results.add(paragraph(i + 1, box, source, target));
            }
            long imageId = store.nextId();
            store.table("pic_translate_images").addProperty(Long.toString(imageId), QuestionSearchCalls.png(translated));
            if (!store.table("pic_translate_images").has("origin_" + id)) {
                store.table("pic_translate_images").addProperty("origin_" + id, QuestionSearchCalls.png(photo));
            }
            JsonObject detail = new JsonObject();
            String here = "http://" + request.headers.get("Host");
            detail.addProperty("result_img_url", here + PREFIX + "/image?id=" + imageId);
            detail.addProperty("img_url", here + PREFIX + "/image?id=origin_" + id);
            detail.addProperty("pic_translate_id", id);
            detail.addProperty("submit_time", System.currentTimeMillis() / 1000);
            detail.addProperty("cqc_pass", true);
            detail.addProperty("show_msg", lines.isEmpty() ? "No text found in the photo" : "");
            detail.add("translate_result", results);
            detail.addProperty("translate_type", 0);
            if (ask.has("uuid")) {
                store.table("pic_translate_status").addProperty(ask.get("uuid").getAsString(), id);
            }
            store.table("pic_translate_records").add(Long.toString(id), detail);
            JsonObject answer = new JsonObject();
            answer.add("pic_translate_detail", detail);
            return StartupCalls.ok(answer);
        });
        server.route(PREFIX + "/image", (request, store) -> {
            String kept = store.table("pic_translate_images").has(request.query.get("id"))
                    ? store.table("pic_translate_images").get(request.query.get("id")).getAsString() : null;
            return kept == null ? StartupCalls.failed(404, "no such image") : Base64.getDecoder().decode(kept);
        });
        // Translating until the request of this uuid was answered.
        server.route(PREFIX + "/get_pic_translate_status", (request, store) -> {
            boolean done = store.table("pic_translate_status").has(request.json().get("uuid").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("pic_translate_status", done ? 2 : 1);
            answer.addProperty("pic_translate_status_msg", done ? "Translated" : "Recognising the text");
            return StartupCalls.ok(answer);
        });
        server.route(PREFIX + "/gen_identifier", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("identfier_id", store.nextId());
            return StartupCalls.ok(answer);
        });
        // The labels a test or an earlier call kept for the scene; none when nothing is kept.
        server.route(PREFIX + "/set_pic_translate_feedback", (request, store) -> {
            JsonObject ask = request.json();
            String scene = ask.has("scene") ? ask.get("scene").getAsString() : "0";
            JsonObject kept = store.table("pic_translate_feedback");
            JsonObject answer = new JsonObject();
            answer.add("feedback_list", kept.has(scene) ? kept.get(scene).deepCopy() : new JsonArray());
            return StartupCalls.ok(answer);
        });
        // A paragraph's sentences, each given the translation that the photo's translation stored for the same text.
        server.route(PREFIX + "/text_translate", (request, store) -> {
            JsonObject ask = request.json();
            String id = ask.has("pic_translate_id") ? ask.get("pic_translate_id").getAsString() : "";
            if (!store.table("pic_translate_records").has(id)) {
                return StartupCalls.failed(404, "no translation " + id);
            }
            JsonArray paragraphs = store.table("pic_translate_records").getAsJsonObject(id).getAsJsonArray("translate_result");
            JsonArray results = new JsonArray();
            for (JsonElement sentence : ask.getAsJsonArray("split_ori_content")) {
                JsonObject found = null;
                for (JsonElement paragraph : paragraphs) {
                    if (paragraph.getAsJsonObject().get("ori_content").getAsString().equals(sentence.getAsString())) {
                        found = paragraph.getAsJsonObject();
                    }
                }
                if (found == null) {
                    return StartupCalls.failed(404, "not in translation " + id + ": " + sentence.getAsString());
                }
                JsonObject result = new JsonObject();
                result.addProperty("ori_content", sentence.getAsString());
                result.addProperty("content", found.get("content").getAsString());
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", results);
            return StartupCalls.ok(answer);
        });
        // The same lines as the plain translation, one event for each.
        server.route(PREFIX + "/vlm_pic_translate", (request, store) -> {
            JsonObject ask = request.json();
            Bitmap photo = QuestionSearchCalls.decode(ask.get("img_base64").getAsString());
            List<Object> events = new ArrayList<>();
            if (photo == null) {
                events.add(StartupCalls.failed(400, "the photo does not decode"));
                return new HippoServer.Events(events);
            }
            List<int[]> lines = QuestionSearchCalls.findQuestions(photo);
            int source = ask.get("source_language").getAsInt();
            int target = ask.get("target_language").getAsInt();
            for (int i = 0; i < lines.size(); i++) {
                JsonObject event = new JsonObject();
                event.addProperty("translate_content", (i == 0 ? "" : "\n") + paragraph(i + 1, lines.get(i), source, target).get("content").getAsString());
                events.add(StartupCalls.ok(event));
            }
            return new HippoServer.Events(events);
        });
    }

    /** Line n's paragraph: its words in the source language, their translation and the line's four corners. */
    private static JsonObject paragraph(int n, int[] box, int source, int target) {
        JsonObject paragraph = new JsonObject();
        String original = words(n, source);
        paragraph.addProperty("ori_content", original);
        paragraph.addProperty("content", words(n, target));
        JsonArray corners = new JsonArray();
        corners.add(QuestionSearchCalls.point(box[0], box[1]));
        corners.add(QuestionSearchCalls.point(box[2], box[1]));
        corners.add(QuestionSearchCalls.point(box[2], box[3]));
        corners.add(QuestionSearchCalls.point(box[0], box[3]));
        paragraph.add("box", corners);
        JsonArray split = new JsonArray();
        split.add(original);
        paragraph.add("split_ori_content", split);
        paragraph.addProperty("source_language", source);
        paragraph.addProperty("target_language", target);
        return paragraph;
    }

    private static String words(int n, int language) {
        return language == CN ? "第" + n + "行" : language == EN ? "Line " + n : Integer.toString(n);
    }
}
