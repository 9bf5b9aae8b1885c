// Stand-in for the app's server: the calls of the app's start-up path (device registration, settings, splash ads, launch, landing tab, visitor id, IM token, user info, user settings), answered from the request and from what earlier calls stored.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartupCalls {
    private static final String USER = "/hippo/turing/user/v1/register/";

    private StartupCalls() {
    }

    static void register(HippoServer server) {
        server.route("/service/2/device_register", StartupCalls::registerDevice);
        server.route("/service/settings/v3", (request, store) -> {
            JsonObject data = new JsonObject();
            data.add("settings", store.table("settings").deepCopy());
            data.add("vid_info", new JsonObject());
            data.addProperty("ctx_infos", "");
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "success");
            answer.add("data", data);
            return answer;
        });
        // The splash ads the server holds; the splash checks their show window against the server's time (milliseconds).
        server.route("/hippo/turing/user/v1/frame/get_splash_screen_ad", (request, store) -> {
            JsonObject answer = ok(new JsonObject());
            answer.add("ad_info_list", values(store, "splash_ads"));
            answer.getAsJsonObject("status_info").addProperty("server_time", System.currentTimeMillis());
            return answer;
        });
        // Counts each ad's shows, by its id.
        server.route("/hippo/turing/user/v1/frame/report_splash_screen_ad", (request, store) -> {
            JsonObject shows = store.table("splash_ad_shows");
            String id = request.json().get("ad_id").getAsString();
            shows.addProperty(id, shows.has(id) ? shows.get(id).getAsInt() + 1 : 1);
            return ok(new JsonObject());
        });
        server.route(USER + "app_lauch", (request, store) -> {
            JsonObject launches = store.table("launches");
            int count = launches.has("count") ? launches.get("count").getAsInt() + 1 : 1;
            launches.addProperty("count", count);
            return ok(new JsonObject());
        });
        // The user's landing tab and photo search entrance, as the server holds them.
        server.route(USER + "landing_tab", (request, store) -> ok(store.table("landing_tab").deepCopy()));
        // A visitor's id is the server's id of this user; the visitor limits are what the server holds.
        server.route(USER + "get_odin_id", (request, store) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("odin_id", Long.parseLong(self(store)));
            JsonElement need = request.json().get("need_visitor_conf");
            if (need != null && need.getAsBoolean()) {
                JsonObject conf = new JsonObject();
                conf.add("limit_conf", store.table("visitor_limits").deepCopy());
                answer.add("visitor_conf", conf);
            }
            return ok(answer);
        });
        // One IM token per user, made on the first request.
        server.route("/hippo/ai_tutor/v1/conversation/im/token", (request, store) -> {
            JsonObject tokens = store.table("im_tokens");
            String user = self(store);
            if (!tokens.has(user)) {
                tokens.addProperty(user, "im-" + user + "-" + store.nextId());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("token", tokens.get(user).getAsString());
            answer.addProperty("hippo_user_id", Long.parseLong(user));
            return ok(answer);
        });
        server.route(USER + "get_user_info", (request, store) -> {
            JsonObject ask = request.json();
            String key = ask.has("target_user_id") && ask.get("target_user_id").getAsLong() > 0
                    ? ask.get("target_user_id").getAsString() : self(store);
            JsonObject answer = new JsonObject();
            answer.add("user_info", user(store, key).deepCopy());
            // The user's coins, none until some are stored.
            JsonObject coins = store.table("coins");
            answer.addProperty("coin_count", coins.has(key) ? coins.get(key).getAsInt() : 0);
            return ok(answer);
        });
        server.route(USER + "update_user_info", (request, store) -> {
            JsonObject user = user(store, self(store));
            JsonElement given = request.json().get("user_info");
            if (given != null && given.isJsonObject()) {
                for (String name : given.getAsJsonObject().keySet()) {
                    if (!name.equals("user_id")) {
                        user.add(name, given.getAsJsonObject().get(name));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("user_info", user.deepCopy());
            return ok(answer);
        });
        server.route(USER + "set_user_setting", (request, store) -> {
            JsonElement settings = request.json().get("settings");
            if (settings != null && settings.isJsonObject()) {
                for (String name : settings.getAsJsonObject().keySet()) {
                    store.table("user_settings").add(name, settings.getAsJsonObject().get(name));
                }
            }
            return ok(new JsonObject());
        });
        server.route(USER + "get_user_setting", (request, store) -> {
            JsonObject settings = new JsonObject();
            JsonObject stored = store.table("user_settings");
            JsonElement keys = request.json().get("keys");
            if (keys != null && keys.isJsonArray()) {
                for (JsonElement key : keys.getAsJsonArray()) {
                    if (stored.has(key.getAsString())) {
                        settings.add(key.getAsString(), stored.get(key.getAsString()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("settings", settings);
            return ok(answer);
        });
    }

    /** One device id and install id for each client id, kept across registrations. */
    private static Object registerDevice(HippoServer.Request request, HippoServer.Store store) {
        JsonObject ask = request.json();
        JsonObject header = ask.has("header") && ask.get("header").isJsonObject() ? ask.getAsJsonObject("header") : ask;
        String client = first(header, "clientudid", "openudid", "udid", "device_id");
        JsonObject devices = store.table("devices");
        boolean known = client != null && devices.has(client);
        JsonObject device;
        if (known) {
            device = devices.getAsJsonObject(client);
        } else {
            device = new JsonObject();
            device.addProperty("device_id", store.nextId());
            device.addProperty("install_id", store.nextId());
            devices.add(client == null ? "device" + device.get("device_id") : client, device);
        }
        JsonObject answer = device.deepCopy();
        answer.addProperty("new_user", known ? 0 : 1);
        answer.addProperty("server_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private static String first(JsonObject object, String... names) {
        for (String name : names) {
            if (object.has(name) && !object.get(name).isJsonNull() && !object.get(name).getAsString().isEmpty()) {
                return object.get(name).getAsString();
            }
        }
        return null;
    }

    /** The signed-in user's id, made on the first call that needs it; above the ids up to 10,000,000 that the app counts as the system's. */
    private static String self(HippoServer.Store store) {
        JsonObject account = store.table("account");
        if (!account.has("user_id")) {
            account.addProperty("user_id", 10_000_000L + store.nextId());
        }
        return account.get("user_id").getAsString();
    }

    private static JsonObject user(HippoServer.Store store, String id) {
        JsonObject users = store.table("users");
        if (!users.has(id)) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", Long.parseLong(id));
            users.add(id, user);
        }
        return users.getAsJsonObject(id);
    }

    /** A stored table's values, in the order they were kept. */
    static com.google.gson.JsonArray values(HippoServer.Store store, String table) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        store.table(table).asMap().values().forEach(list::add);
        return list;
    }

    static JsonObject ok(JsonObject answer) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", 0);
        status.addProperty("status_msg", "success");
        answer.add("status_info", status);
        return answer;
    }

    /** An answer that carries only a failed status: its code and why. */
    static JsonObject failed(int code, String why) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", code);
        status.addProperty("status_msg", why);
        JsonObject answer = new JsonObject();
        answer.add("status_info", status);
        return answer;
    }
}
