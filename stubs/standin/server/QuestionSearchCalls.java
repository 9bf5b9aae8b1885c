// Stand-in for the app's server: the photo search detection call, which finds the questions of the sent photo (bands of dark pixels between blank rows) and keeps each detection for later calls; and the handwriting erase calls, which turn a page photo's pen ink (coloured strokes) to paper white and keep each erase for later reads.
package standin.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class QuestionSearchCalls {
    /** A pixel darker than this (0-255 brightness) is ink. */
    private static final int INK = 128;
    /** A pixel whose colour channels spread wider than this (0-255) is pen ink, not grey print. */
    private static final int PEN = 80;

    private QuestionSearchCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/qs/v1/algorithm_detection", (request, store) -> {
            JsonObject ask = request.json();
            JsonArray images = ask.getAsJsonArray("ImageDatas");
            String base64 = images == null || images.size() == 0 ? null
                    : images.get(0).getAsJsonObject().get("ImageData").getAsString();
            Bitmap photo = decode(base64);
            if (photo == null) {
                JsonObject status = new JsonObject();
                status.addProperty("status_code", 400);
                status.addProperty("status_msg", "the photo does not decode");
                JsonObject answer = new JsonObject();
                answer.addProperty("TraceId", "");
                answer.add("status_info", status);
                return answer;
            }
            List<int[]> boxes = findQuestions(photo);
            JsonArray polys = new JsonArray();
            int central = 0;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < boxes.size(); i++) {
                int[] box = boxes.get(i);
                polys.add(poly(box));
                double distance = Math.abs((box[1] + box[3]) / 2.0 - photo.getHeight() / 2.0);
                if (distance < best) {
                    best = distance;
                    central = i;
                }
            }
            long detectionId = store.nextId();
            JsonObject answer = new JsonObject();
            answer.addProperty("TraceId", ask.has("TraceId") ? ask.get("TraceId").getAsString() : "");
            JsonArray groups = new JsonArray();
            groups.add(polys);
            answer.add("QuestionBoxes", groups);
            JsonArray centralList = new JsonArray();
            centralList.add(central);
            answer.add("CentralBoxIndexList", centralList);
            answer.addProperty("image_orientation", 0);
            answer.addProperty("detection_id", detectionId);
            WrongPickCalls.addInkRemoved(ask, photo, answer);
            JsonObject kept = answer.deepCopy();
            kept.addProperty("width", photo.getWidth());
            kept.addProperty("height", photo.getHeight());
            store.table("detections").add(Long.toString(detectionId), kept);
            return StartupCalls.ok(answer);
        });
        registerErase(server);
    }

    /** An erase is a batch of pages; each page's photo is submitted alone and read back later by page or by erase. */
    private static void registerErase(HippoServer server) {
        String base = "/hippo/turing/qs/v1/handwrite_erase";
        server.route(base + "/erase/create", (request, store) -> {
            long eraseId = store.nextId();
            long pageCount = request.json().get("page_num").getAsLong();
            JsonObject info = new JsonObject();
            info.addProperty("erase_id", eraseId);
            info.add("cover_img", new JsonObject());
            info.addProperty("create_time", System.currentTimeMillis() / 1000);
            info.addProperty("page_num", pageCount);
            JsonArray pages = new JsonArray();
            for (int i = 0; i < pageCount; i++) {
                JsonObject page = new JsonObject();
                page.addProperty("erase_id", eraseId);
                page.addProperty("page_id", store.nextId());
                page.addProperty("page_index", i);
                page.addProperty("status", 99);
                pages.add(page);
            }
            JsonObject erase = new JsonObject();
            erase.add("erase_info", info);
            erase.add("page_info_list", pages);
            store.table("erases").add(Long.toString(eraseId), erase);
            return StartupCalls.ok(erase.deepCopy());
        });
        server.route(base + "/page/submit", (request, store) -> {
            JsonObject sent = request.json().getAsJsonObject("page_info");
            JsonObject page = findPage(store, sent);
            JsonObject original = sent.getAsJsonObject("original_img");
            Bitmap photo = decode(original == null || !original.has("image_base64") ? null
                    : original.get("image_base64").getAsString());
            if (page == null || photo == null) {
                return StartupCalls.failed(400, page == null ? "no such page" : "the photo does not decode");
            }
            page.add("original_img", image(photo));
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
            page.add("final_img", image(erased));
            page.addProperty("status", 1);
            JsonObject answer = new JsonObject();
            answer.add("page_info", page.deepCopy());
            return StartupCalls.ok(answer);
        });
        server.route(base + "/page/result", (request, store) -> {
            JsonArray pages = new JsonArray();
            for (com.google.gson.JsonElement asked : request.json().getAsJsonArray("page_info_list")) {
                JsonObject page = findPage(store, asked.getAsJsonObject());
                if (page != null) {
                    pages.add(page.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("page_info_list", pages);
            return StartupCalls.ok(answer);
        });
        server.route(base + "/erase/result", (request, store) -> {
            JsonObject erase = store.table("erases").getAsJsonObject(request.json().get("erase_id").getAsString());
            return erase == null ? StartupCalls.failed(400, "no such erase") : StartupCalls.ok(erase.deepCopy());
        });
    }

    /** The stored page of the erase and page ids that a request names, or null. */
    private static JsonObject findPage(HippoServer.Store store, JsonObject named) {
        JsonObject erase = store.table("erases").getAsJsonObject(named.get("erase_id").getAsString());
        if (erase != null) {
            for (com.google.gson.JsonElement page : erase.getAsJsonArray("page_info_list")) {
                if (page.getAsJsonObject().get("page_id").getAsLong() == named.get("page_id").getAsLong()) {
                    return page.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The picture a page sent as base64 (none for null), or null when it does not decode. */
    static Bitmap decode(String base64) {
        byte[] bytes = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The picture as PNG, in base64. */
    static String png(Bitmap picture) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** A picture served inline, as a PNG data address. */
    private static JsonObject image(Bitmap picture) {
        JsonObject image = new JsonObject();
        image.addProperty("image_uri", "");
        image.addProperty("image_url", "data:image/png;base64," + png(picture));
        image.addProperty("width", picture.getWidth());
        image.addProperty("height", picture.getHeight());
        return image;
    }

    /** One box (left, top, right, bottom) for each band of rows holding ink, split by blank rows. */
    static List<int[]> findQuestions(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] row = new int[width];
        List<int[]> boxes = new ArrayList<>();
        int[] open = null;
        for (int y = 0; y < height; y++) {
            photo.getPixels(row, 0, width, 0, y, width, 1);
            int left = -1;
            int right = -1;
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                int brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                if (brightness < INK) {
                    if (left < 0) {
                        left = x;
                    }
                    right = x;
                }
            }
            if (left >= 0) {
                if (open == null) {
                    open = new int[] {left, y, right + 1, y + 1};
                    boxes.add(open);
                } else {
                    open[0] = Math.min(open[0], left);
                    open[2] = Math.max(open[2], right + 1);
                    open[3] = y + 1;
                }
            } else {
                open = null;
            }
        }
        return boxes;
    }

    private static JsonObject poly(int[] box) {
        JsonArray pos = new JsonArray();
        pos.add(point(box[0], box[1]));
        pos.add(point(box[2], box[1]));
        pos.add(point(box[2], box[3]));
        pos.add(point(box[0], box[3]));
        JsonObject horizontal = new JsonObject();
        horizontal.add("topLeft", point(box[0], box[1]));
        horizontal.add("bottomRight", point(box[2], box[3]));
        horizontal.addProperty("class", 0);
        horizontal.addProperty("score", 1.0);
        JsonObject poly = new JsonObject();
        poly.add("Pos", pos);
        poly.add("HorizontalBoxData", horizontal);
        poly.add("SubPos", new JsonArray());
        return poly;
    }

    static JsonObject point(int x, int y) {
        JsonObject point = new JsonObject();
        point.addProperty("x", x);
        point.addProperty("y", y);
        return point;
    }
}
