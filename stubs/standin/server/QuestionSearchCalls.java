// Stand-in for the app's server: the photo search detection call, which finds the questions of the sent photo (bands of dark pixels between blank rows) and keeps each detection for later calls.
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

    private QuestionSearchCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/qs/v1/algorithm_detection", (request, store) -> {
            JsonObject ask = request.json();
            JsonArray images = ask.getAsJsonArray("ImageDatas");
            String base64 = images == null || images.size() == 0 ? null
                    : images.get(0).getAsJsonObject().get("ImageData").getAsString();
            byte[] bytes = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
            Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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
            JsonObject kept = answer.deepCopy();
            kept.addProperty("width", photo.getWidth());
            kept.addProperty("height", photo.getHeight());
            store.table("detections").add(Long.toString(detectionId), kept);
            return StartupCalls.ok(answer);
        });
    }

    /** One box (left, top, right, bottom) for each band of rows holding ink, split by blank rows. */
    private static List<int[]> findQuestions(Bitmap photo) {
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

    private static JsonObject point(int x, int y) {
        JsonObject point = new JsonObject();
        point.addProperty("x", x);
        point.addProperty("y", y);
        return point;
    }
}
