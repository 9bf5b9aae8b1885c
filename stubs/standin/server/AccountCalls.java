// Stand-in for the app's server: the my-tab calls (feedback kept with its text and images, the addresses of uploaded images, the parent check of a name and ID number sent under the server's public key, the praise popup condition, and the feedback panel's labels and the feedback filed from it).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

final class AccountCalls {
    /** The private half of each public key handed out, by the key id sent with it. */
    private static final Map<String, PrivateKey> KEYS = new ConcurrentHashMap<>();

    private AccountCalls() {
    }

    static void register(HippoServer server) {
        // Feedback comes as a form whose "content" field holds the JSON of the text; it is kept
        // under a new id, and a feedback with no text is refused.
        server.route("/feedback.example/feedback/2/post_message", (request, store) -> {
            JsonObject form = request.json();
            JsonObject answer = new JsonObject();
            String content = form.has("content") ? form.get("content").getAsString() : "";
            JsonObject text = content.startsWith("{") ? JsonParser.parseString(content).getAsJsonObject() : new JsonObject();
            // The app writes the text object with Gson, which puts its fields under "nameValuePairs".
            text = text.has("nameValuePairs") ? text.getAsJsonObject("nameValuePairs") : text;
            if (!text.has("content") || text.get("content").getAsString().trim().isEmpty()) {
                answer.addProperty("err_code", 1);
                answer.addProperty("message", "empty feedback");
                return answer;
            }
            long id = store.nextId();
            JsonObject feedback = new JsonObject();
            feedback.add("content", text.get("content"));
            feedback.add("source", text.get("source"));
            String images = form.has("image_list") ? form.get("image_list").getAsString() : "[]";
            feedback.add("image_list", JsonParser.parseString(images));
            store.table("feedback").add(Long.toString(id), feedback);
            answer.addProperty("err_code", 0);
            answer.addProperty("message", "success");
            answer.addProperty("feedback_id", id);
            return answer;
        });
        // The feedback panel's labels of each asked type, from the "feedback_conf" table by type
        // number; a type with no entry is left out.
        server.route("/hippo/turing/qs/v1/feedback_conf", (request, store) -> {
            JsonObject config = new JsonObject();
            JsonArray types = request.json().has("feedback_type") ? request.json().getAsJsonArray("feedback_type") : new JsonArray();
            for (JsonElement type : types) {
                JsonElement conf = store.table("feedback_conf").get(type.getAsString());
                if (conf != null) {
                    config.add(type.getAsString(), conf);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("feedback_config", config);
            return StartupCalls.ok(answer);
        });
        // A feedback filed from a panel is kept under a new id with its comment and images.
        server.route("/hippo/turing/user/v1/frame/create_feedback", (request, store) -> {
            JsonObject feedback = request.json();
            store.table("frame_feedback").add(Long.toString(store.nextId()), feedback);
            return StartupCalls.ok(new JsonObject());
        });
        // The address of each uploaded image that the request names; unknown uris are left out.
        server.route("/hippo/turing/user/v1/media/mget_images", (request, store) -> {
            JsonObject images = new JsonObject();
            JsonArray uris = request.json().has("uris") ? request.json().getAsJsonArray("uris") : new JsonArray();
            for (JsonElement uri : uris) {
                JsonObject stored = store.table("images").getAsJsonObject(uri.getAsString());
                if (stored == null) {
                    continue;
                }
                JsonObject image = new JsonObject();
                image.addProperty("image_uri", uri.getAsString());
                image.addProperty("image_url", "http://" + request.headers.getOrDefault("Host", "127.0.0.1") + "/imagex/" + uri.getAsString());
                image.addProperty("width", 0);
                image.addProperty("height", 0);
                images.add(uri.getAsString(), image);
            }
            JsonObject answer = new JsonObject();
            answer.add("images", images);
            return StartupCalls.ok(answer);
        });
        // A new RSA key pair per request: the public half goes out, the private half stays under the key id.
        server.route("/hippo/turing/user/v2/register/get_public_key", (request, store) -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String key = Long.toString(store.nextId());
            KEYS.put(key, pair.getPrivate());
            JsonObject answer = new JsonObject();
            answer.addProperty("public_key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            answer.addProperty("key", key);
            return StartupCalls.ok(answer);
        });
        // The name and ID number are opened with the key's private half; a name and an 18-character
        // ID number whose last character is its check digit pass and are kept, anything else is refused.
        server.route("/hippo/turing/user/v1/register/cert_parent", (request, store) -> {
            JsonObject ask = request.json();
            PrivateKey privateKey = KEYS.remove(ask.has("key") ? ask.get("key").getAsString() : "");
            String name = privateKey == null ? null : open(privateKey, ask.get("identity_name").getAsString());
            String identity = privateKey == null ? null : open(privateKey, ask.get("identity_code").getAsString());
            JsonObject answer = StartupCalls.ok(new JsonObject());
            if (name == null || name.trim().isEmpty() || !checkDigitHolds(identity)) {
                answer.getAsJsonObject("status_info").addProperty("status_code", 4001);
                answer.getAsJsonObject("status_info").addProperty("status_msg", "The name or ID number does not match");
                return answer;
            }
            JsonObject parent = new JsonObject();
            parent.addProperty("identity_name", name);
            parent.addProperty("identity_code", identity);
            store.table("parents").add(Long.toString(store.nextId()), parent);
            return answer;
        });
        // The praise popup shows once per result: a result already answered with a popup, or a user
        // past the client's total count (one when none is sent), gets none; each popup given is kept.
        server.route("/hippo/turing/user/v1/popup/check_condition", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject config = ask.has("client_config") ? ask.getAsJsonObject("client_config") : new JsonObject();
            int maxCount = config.has("popup_max_total_count") ? config.get("popup_max_total_count").getAsInt() : 1;
            JsonObject popups = store.table("popups");
            String key = ask.get("popup_scene").getAsString() + ":" + ask.get("result_id").getAsString();
            boolean shouldPopup = !popups.has(key) && popups.size() < maxCount;
            if (shouldPopup) {
                popups.add(key, ask);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("should_popup", shouldPopup);
            answer.addProperty("is_liked", false);
            return StartupCalls.ok(answer);
        });
    }

    private static String open(PrivateKey key, String sealed) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** An 18-character resident ID number: 17 digits weighted 2^(17-i) mod 11, then the check character. */
    private static boolean checkDigitHolds(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }
}
