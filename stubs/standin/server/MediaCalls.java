// Stand-in for the app's server: the image upload calls (an upload token, then the image's bytes, kept under a new key that the answer gives back).
package standin.server;

import com.google.gson.JsonObject;

import java.util.Base64;

final class MediaCalls {
    private MediaCalls() {
    }

    static void register(HippoServer server) {
        server.route("/hippo/turing/user/v1/media/get_imagex_token", (request, store) -> {
            long id = store.nextId();
            long now = System.currentTimeMillis() / 1000;
            JsonObject token = new JsonObject();
            token.addProperty("access_key_id", "AK" + id);
            token.addProperty("secret_access_key", "SK" + id);
            token.addProperty("session_token", "ST" + id);
            token.addProperty("token", "T" + id);
            token.addProperty("current_time", Long.toString(now));
            token.addProperty("expired_time", Long.toString(now + 3600));
            token.addProperty("imagex_service_id", "space" + id);
            store.table("imagex_tokens").add("AK" + id, token.deepCopy());
            return StartupCalls.ok(token);
        });
        // The bytes of one image; only a caller holding a token this server gave out may upload.
        server.route("/imagex/upload", (request, store) -> {
            String accessKey = request.headers.getOrDefault("X-access-key", request.headers.get("X-Access-Key"));
            JsonObject token = accessKey == null ? null : store.table("imagex_tokens").getAsJsonObject(accessKey);
            if (token == null || !token.get("imagex_service_id").getAsString().equals(request.query.get("ServiceId"))) {
                throw new IllegalArgumentException("unknown upload token " + accessKey);
            }
            String key = "tos-" + request.query.get("ServiceId") + "/" + store.nextId() + "-" + request.query.get("FileName");
            JsonObject image = new JsonObject();
            image.addProperty("uid", request.query.get("uid"));
            image.addProperty("size", request.body.length);
            image.addProperty("bytes", Base64.getEncoder().encodeToString(request.body));
            store.table("images").add(key, image);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            return answer;
        });
    }
}
