// Stand-in for the app's server: the essay correction's create call (each essay photo decoded and kept under the request's id, with the grade; the answer gives the essay's id, an address for each photo and their sizes) and the kept photos served back.
package standin.server;

import android.graphics.Bitmap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class EssayCalls {
    private static final String PREFIX = "/hippo/turing/art/v1/essay_correct";

    private EssayCalls() {
    }

    static void register(HippoServer server) {
        server.route(PREFIX + "/create_v2", (request, store) -> {
            JsonObject ask = request.json();
            JsonArray photos = ask.has("img_data_list") ? ask.getAsJsonArray("img_data_list") : new JsonArray();
            if (photos.size() == 0) {
                return StartupCalls.failed(400, "no essay photo");
            }
            long id = store.nextId();
            String here = "http://" + request.headers.get("Host");
            JsonArray urls = new JsonArray();
            JsonArray widths = new JsonArray();
            JsonArray heights = new JsonArray();
            for (JsonElement data : photos) {
                Bitmap photo = QuestionSearchCalls.decode(data.getAsString());
                if (photo == null) {
                    return StartupCalls.failed(400, "an essay photo does not decode");
                }
                String key = id + "_" + urls.size();
                store.table("essay_images").addProperty(key, QuestionSearchCalls.png(photo));
                urls.add(here + PREFIX + "/image?id=" + key);
                widths.add(Integer.toString(photo.getWidth()));
                heights.add(Integer.toString(photo.getHeight()));
            }
            JsonObject essay = new JsonObject();
            essay.addProperty("essay_id", id);
            essay.add("essay_content_images_url", urls);
            essay.add("pic_width_list", widths);
            essay.add("pic_height_list", heights);
            essay.addProperty("grade", ask.has("grade") ? ask.get("grade").getAsInt() : 0);
            essay.addProperty("server_start_time", System.currentTimeMillis() / 1000);
            store.table("essays").add(ask.get("biz_id").getAsString(), essay);
            JsonObject answer = essay.deepCopy();
            answer.remove("grade");
            return StartupCalls.ok(answer);
        });
        server.route(PREFIX + "/image", (request, store) -> {
            String key = request.query.get("id");
            JsonObject kept = store.table("essay_images");
            return kept.has(key) ? Base64.getDecoder().decode(kept.get(key).getAsString()) : StartupCalls.failed(404, "no such image");
        });
    }
}
