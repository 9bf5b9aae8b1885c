// Stand-in for the app's server: the image creation calls (a picture made from the description, the creation tools, the user's art points, publishing a picture as a post, the topic list and editing a post), answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CreationCalls {
    private CreationCalls() {
    }

    static JsonObject failed(String toast) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", 1);
        status.addProperty("toast_msg", toast);
        JsonObject answer = new JsonObject();
        answer.add("status_info", status);
        return answer;
    }

    static void register(HippoServer server) {
        // A description gives one picture under a new record; with only_cqc the description is only checked.
        server.route("/hippo/turing/aigc/v1/pic/create", (request, store) -> {
            long start = System.currentTimeMillis();
            JsonObject ask = request.json();
            String description = ask.has("description_token") ? ask.get("description_token").getAsString().trim() : "";
            if (description.isEmpty()) {
                return failed("The description is empty");
            }
            if (ask.has("only_cqc") && ask.get("only_cqc").getAsBoolean()) {
                return StartupCalls.ok(new JsonObject());
            }
            long recordId = store.nextId();
            JsonObject image = new JsonObject();
            image.addProperty("image_uri", "aigc/" + recordId);
            image.addProperty("image_url", "/aigc/" + recordId + ".png");
            image.addProperty("width", 1024);
            image.addProperty("height", 1024);
            JsonObject record = ask.deepCopy();
            record.addProperty("record_id", recordId);
            record.add("image", image.deepCopy());
            store.table("creative_pic_records").add(Long.toString(recordId), record);
            JsonArray images = new JsonArray();
            images.add(image);
            JsonObject answer = new JsonObject();
            answer.add("algo_image_list", images);
            answer.addProperty("record_id", recordId);
            answer.addProperty("spend_time", System.currentTimeMillis() - start);
            return StartupCalls.ok(answer);
        });
        // The tools kept under "creative_tools"; only_tool_config leaves out their styles and inspiration words.
        server.route("/hippo/turing/aigc/v1/tool/config", (request, store) -> {
            JsonObject ask = request.json();
            boolean onlyTools = ask.has("only_tool_config") && ask.get("only_tool_config").getAsBoolean();
            JsonArray tools = new JsonArray();
            for (JsonElement element : store.table("creative_tools").asMap().values()) {
                JsonObject tool = element.getAsJsonObject().deepCopy();
                if (onlyTools) {
                    tool.remove("pic_style_group_config");
                    tool.remove("inspiration_token_config_list");
                }
                tools.add(tool);
            }
            JsonObject answer = new JsonObject();
            answer.add("creative_tool_list", tools);
            return StartupCalls.ok(answer);
        });
        // A picture published as a post under a new id.
        server.route("/hippo/turing/aigc/v1/post/publish", (request, store) -> {
            JsonObject post = request.json();
            if (!post.has("pic_list") || post.getAsJsonArray("pic_list").isEmpty()) {
                return failed("No picture to publish");
            }
            long postId = store.nextId();
            post.addProperty("post_id", postId);
            store.table("posts").add(Long.toString(postId), post);
            JsonObject answer = new JsonObject();
            answer.addProperty("post_id", postId);
            return StartupCalls.ok(answer);
        });
        // A page of the topics kept under "topics"; the cursor is the index where the next page starts.
        server.route("/hippo/turing/aigc/v1/topic/list", (request, store) -> {
            JsonObject ask = request.json();
            String cursor = ask.has("cursor") ? ask.get("cursor").getAsString() : "";
            int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            int limit = ask.has("limit") ? ask.get("limit").getAsInt() : 20;
            List<JsonElement> topics = new ArrayList<>(store.table("topics").asMap().values());
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + limit, topics.size()); i++) {
                page.add(topics.get(i).deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("topic_list", page);
            if (from + limit < topics.size()) {
                answer.addProperty("next_cursor", Integer.toString(from + limit));
            }
            return StartupCalls.ok(answer);
        });
        // The points kept under "art_points" of the asked point type, with how many of them the user finished.
        server.route("/hippo/turing/aigc/v1/point/user_points", (request, store) -> {
            JsonObject ask = request.json();
            String type = ask.has("point_type") ? ask.get("point_type").getAsString() : "";
            JsonArray points = new JsonArray();
            long learned = 0;
            for (JsonElement element : store.table("art_points").asMap().values()) {
                JsonObject point = element.getAsJsonObject();
                if (!point.has("point_type") || point.get("point_type").getAsString().equals(type)) {
                    points.add(point.deepCopy());
                    if (point.has("learn_status") && point.get("learn_status").getAsString().equals("2")) {
                        learned++;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("point_infos", points);
            answer.addProperty("total_point_num", points.size());
            answer.addProperty("learned_point_num", learned);
            return StartupCalls.ok(answer);
        });
        // A published post's title and topic changed.
        server.route("/hippo/turing/aigc/v1/post/modify", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject post = ask.has("post_id") ? store.table("posts").getAsJsonObject(ask.get("post_id").getAsString()) : null;
            if (post == null) {
                return failed("The post does not exist");
            }
            if (ask.has("title")) {
                post.add("description", ask.get("title"));
            }
            if (ask.has("topic_id")) {
                JsonArray topics = new JsonArray();
                topics.add(ask.get("topic_id"));
                post.add("topic_id_list", topics);
            }
            return StartupCalls.ok(new JsonObject());
        });
    }
}
