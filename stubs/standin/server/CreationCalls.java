// Stand-in for the app's server: the image creation calls (a picture made from the description and served at its address, the creation tools, the user's art points, banners, the feed of published posts and liking one, publishing a picture as a post, the topic list and ranking, a post's detail and editing a post), answered from the request and what earlier calls kept.
package standin.server;

import android.graphics.Bitmap;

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

    /** The address on the host a request reached at which the picture of a record (table "creative_pic_records") is served. */
    static String pictureAddress(String host, long recordId) {
        return "http://" + host + "/aigc/" + recordId + ".png";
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
            image.addProperty("image_url", pictureAddress(request.headers.get("Host"), recordId));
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
        // The picture of a record, at the address its answer gave: the record's size, in one colour taken from its description.
        server.route("/aigc/", (request, store) -> {
            String id = request.path.substring("/aigc/".length()).replace(".png", "");
            JsonObject record = store.table("creative_pic_records").getAsJsonObject(id);
            if (record == null) {
                return StartupCalls.failed(404, "no such picture");
            }
            JsonObject size = record.getAsJsonObject("image");
            Bitmap picture = Bitmap.createBitmap(size.get("width").getAsInt(), size.get("height").getAsInt(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF000000 | record.get("description_token").getAsString().hashCode());
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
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
        // The banners kept under "banners".
        server.route("/hippo/turing/aigc/v1/banner/content", (request, store) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement element : store.table("banners").asMap().values()) {
                banners.add(element.deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("banner_info_list", banners);
            return StartupCalls.ok(answer);
        });
        // A page of the published posts, newest first, as feed cards: the first picture, the description as title, likes.
        server.route("/hippo/turing/aigc/v1/feed/main_page", (request, store) -> {
            JsonObject ask = request.json();
            List<JsonElement> posts = new ArrayList<>(store.table("posts").asMap().values());
            java.util.Collections.reverse(posts);
            JsonArray page = new JsonArray();
            int next = page(ask, posts.size(), i -> {
                JsonObject post = posts.get(i).getAsJsonObject();
                JsonObject card = new JsonObject();
                for (String key : new String[]{"post_id", "sub_type", "pic_style_id", "inspiration_token_type", "like_num", "is_like"}) {
                    if (post.has(key)) {
                        card.add(key, post.get(key));
                    }
                }
                card.add("share_title", post.has("description") ? post.get("description") : post.get("description_token"));
                JsonObject image = post.getAsJsonArray("pic_list").get(0).getAsJsonObject().deepCopy();
                if (!image.has("middle_url")) {
                    image.add("middle_url", image.get("image_url"));
                }
                card.add("post_show_image", image);
                page.add(card);
            });
            JsonObject answer = new JsonObject();
            answer.add("feed_post_info_list", page);
            if (next >= 0) {
                answer.addProperty("next_cursor", Integer.toString(next));
            }
            return StartupCalls.ok(answer);
        });
        // A page of the topics kept under "topics", each as a ranking entry.
        server.route("/hippo/turing/aigc/v1/topic/main_page", (request, store) -> {
            List<JsonElement> topics = new ArrayList<>(store.table("topics").asMap().values());
            JsonArray page = new JsonArray();
            int next = page(request.json(), topics.size(), i -> {
                JsonObject ranking = new JsonObject();
                ranking.add("topic_base_info", topics.get(i).deepCopy());
                page.add(ranking);
            });
            JsonObject answer = new JsonObject();
            answer.add("topic_ranking_info", page);
            if (next >= 0) {
                answer.addProperty("next_cursor", Integer.toString(next));
            }
            return StartupCalls.ok(answer);
        });
        // A post liked or unliked; asking for the state it already has changes nothing.
        server.route("/hippo/turing/aigc/v1/post/like", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject post = ask.has("post_id") ? store.table("posts").getAsJsonObject(ask.get("post_id").getAsString()) : null;
            if (post == null) {
                return failed("The post does not exist");
            }
            boolean like = ask.has("to_be_like") && ask.get("to_be_like").getAsBoolean();
            boolean already = (post.has("is_like") && post.get("is_like").getAsBoolean()) == like;
            if (!already) {
                post.addProperty("is_like", like);
                post.addProperty("like_num", (post.has("like_num") ? post.get("like_num").getAsLong() : 0) + (like ? 1 : -1));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("is_already_operate", already);
            return StartupCalls.ok(answer);
        });
        // A published post's detail: its pictures, description, likes and the topic it was published under.
        server.route("/hippo/turing/aigc/v1/post/detail", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject post = ask.has("post_id") ? store.table("posts").getAsJsonObject(ask.get("post_id").getAsString()) : null;
            if (post == null) {
                return failed("The post does not exist");
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"post_id", "description", "description_token", "sub_type", "inspiration_token_type", "point_id", "is_like", "like_num"}) {
                if (post.has(key)) {
                    detail.add(key, post.get(key));
                }
            }
            detail.add("post_image_list", post.get("pic_list").deepCopy());
            JsonArray topicIds = post.has("topic_id_list") ? post.getAsJsonArray("topic_id_list") : new JsonArray();
            JsonObject topic = topicIds.isEmpty() ? null : store.table("topics").getAsJsonObject(topicIds.get(0).getAsString());
            if (topic != null) {
                detail.add("topic_base_info", topic.deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("post_detail_info", detail);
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

    /** Hands the indexes of one page (from the cursor, limit long) to the row maker; answers the next page's cursor, or -1 after the last. */
    static int page(JsonObject ask, int size, java.util.function.IntConsumer row) {
        String cursor = ask.has("cursor") && !ask.get("cursor").isJsonNull() ? ask.get("cursor").getAsString() : "";
        int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int limit = ask.has("limit") ? ask.get("limit").getAsInt() : 20;
        for (int i = from; i < Math.min(from + limit, size); i++) {
            row.accept(i);
        }
        return from + limit < size ? from + limit : -1;
    }
}
