// Stand-in for the IM server behind the maker's IM SDK and for the chat calls of the app's server: takes a sent chat message, keeps it in its conversation in arrival order, and answers with the server id and index it gave it, and gives a conversation's settings as its opener kept them; a request to play gets the game selection channel message; the chat calls (conversation open with its config, cold-start trigger, conversation clear, game list, image attributes, knowledge-search recommendations) answer from the request, from the conversations' kept messages and from what the server holds (stored tables); a robot's answer in a game carries the game's state (played, or left on an exit); a picture request, or its repeat, gets a picture card made for it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatCalls {
    private static final String API = "/hippo/ai_tutor/v1";
    /** The IM message type of card messages (ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE). */
    private static final int CARD_MESSAGE = 19002;
    /** The card type of plain text (CardType.RichText). */
    private static final int RICH_TEXT = 1;
    /** The card type of generated pictures (CardType.ImageCreate). */
    private static final int IMAGE_CREATE = 24;
    /** A card's transfer type when its text comes as a stream (TransferType.Streaming). */
    private static final int STREAMING = 1;
    /** A card's transfer type when its text is whole (TransferType.NonStreaming). */
    private static final int NON_STREAMING = 2;
    /** How long a pull of the IM link waits for a push before it answers with none. */
    private static final long LINK_WAIT_MS = 3000;
    /** The ext key of an image request's query (Txt2ImgQuery). */
    private static final String IMAGE_QUERY = "a:txt_2_img_query";
    /** How many knowledge questions one recommendation call gives, as many as the tab shows. */
    private static final int RECOMMENDED = 3;
    /** How many earlier image queries the image attributes recommend at most. */
    private static final int IMAGE_PROMPTS = 6;
    /** The IM message type of channel messages, which tell the page a change of state rather than show a card. */
    private static final int CHANNEL_MESSAGE = 19003;
    /** The channel of a game selection (ChannelType.GameSelect). */
    private static final int GAME_SELECT = 6;
    /** The intention of a request to play (Intention.Game), ext "a:intend". */
    private static final String GAME_INTENT = "5";
    /** The game operations that leave a game (GameOperationType.ExitGame, GameAbnormalExit). */
    private static final int EXIT_GAME = 1;
    private static final int ABNORMAL_EXIT = 7;
    /** The game states of a game being played and of a game left (GameState.InProgress, Exit). */
    private static final int GAME_IN_PROGRESS = 4;
    private static final int GAME_EXIT = 6;

    private ChatCalls() {
    }

    static void register(HippoServer server) {
        server.route("/im/message/send", (request, store) -> {
            JsonObject message = request.json();
            String conversationId = message.has("conversation_id") ? message.get("conversation_id").getAsString() : "";
            JsonObject conversations = store.table("im_conversations");
            synchronized (conversations) {
                if (!conversations.has(conversationId)) {
                    conversations.add(conversationId, new JsonArray());
                }
                JsonArray kept = conversations.getAsJsonArray(conversationId);
                message.addProperty("msg_id", store.nextId());
                message.addProperty("index", kept.size() + 1);
                kept.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("msg_id", message.get("msg_id").getAsLong());
            answer.addProperty("index", message.get("index").getAsLong());
            JsonArray pushed = isPlayRequest(message) ? gameSelection(store, conversationId, message) : robotAnswers(store, request.headers.get("Host"), conversationId, message);
            OralConversationCalls.judge(conversations, conversationId, message, pushed);
            GeneralVisionCalls.answer(store, conversationId, message, pushed);
            answer.add("pushed", pushed);
            return StartupCalls.ok(answer);
        });
        server.route("/im/conversation/get", ChatCalls::conversationInfo);
        server.route(API + "/stream/get", ChatCalls::streamAnswer);
        server.route("/im/message/pull", ChatCalls::pullPushes);
        server.route(API + "/message/evaluate", ChatCalls::evaluateMessage);
        server.route(API + "/conversation/open", ChatCalls::openConversation);
        server.route(API + "/message/cold_start/trigger", ChatCalls::triggerColdStart);
        server.route(API + "/conversation/clear", ChatCalls::clearConversation);
        server.route(API + "/game_list/get", ChatCalls::gameList);
        server.route(API + "/knowledge/image_attr", ChatCalls::imageAttributes);
        server.route(API + "/knowledge/search_rec", ChatCalls::recommendQuestions);
    }

    /**
     * A conversation's info as the IM server keeps it (request's conversation_id): its setting extras, kept in table
     * "im_conversation_settings" by whoever opened the conversation (none when it holds none), and its kept messages.
     */
    private static Object conversationInfo(HippoServer.Request request, HippoServer.Store store) {
        String conversationId = text(request.json(), "conversation_id");
        JsonElement settings = conversationId == null ? null : store.table("im_conversation_settings").get(conversationId);
        JsonObject answer = new JsonObject();
        answer.addProperty("conversation_id", conversationId);
        answer.add("setting_ext", settings == null ? new JsonObject() : settings.deepCopy());
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            JsonArray kept = conversationId == null ? null : messages(conversations, number(request.json(), "conversation_id"));
            answer.add("messages", kept == null ? new JsonArray() : kept.deepCopy());
        }
        return StartupCalls.ok(answer);
    }

    /**
     * The messages the IM server pushes in answer to a sent text: the robot that takes part in the conversation
     * (table "robots", by conversation id, an object with its "sender" id; else the held robot whose conversation it is,
     * table "cyber_robots") answers with a streamed RichText card whose
     * text (kept in table "streams" under the card's stream key) is computed from the question, or a picture request
     * with a picture card. None without a robot.
     */
    private static JsonArray robotAnswers(HippoServer.Store store, String host, String conversationId, JsonObject sent) {
        JsonArray pushed = new JsonArray();
        JsonElement robot = store.table("robots").get(conversationId);
        for (Map.Entry<String, JsonElement> held : store.table("cyber_robots").entrySet()) {
            JsonObject fields = held.getValue().getAsJsonObject();
            if (robot == null && fields.has("conversation_id") && fields.get("conversation_id").getAsString().equals(conversationId)) {
                robot = new JsonObject();
                robot.getAsJsonObject().add("sender", fields.get("robot_id"));
            }
        }
        String question = sentText(sent);
        if (robot == null || !robot.isJsonObject() || question == null) {
            return pushed;
        }
        String[] words = question.trim().split("\\s+");
        String text = "You asked: " + question.trim() + " That is " + words.length + " words, the longest is \""
                + java.util.Arrays.stream(words).max(java.util.Comparator.comparingInt(String::length)).orElse("") + "\".";
        JsonObject query = parse(extOf(sent).get(IMAGE_QUERY));
        JsonObject answer = query != null ? imageAnswer(store, host, conversationId, sent, number(robot.getAsJsonObject(), "sender"), query)
                : streamedAnswer(store, conversationId, sent, number(robot.getAsJsonObject(), "sender"), text);
        playOn(store.table("im_conversations"), conversationId, sent, answer);
        pushed.add(answer);
        return pushed;
    }

    /**
     * The game's side of a robot answer: a game operation (ext "a:game_operation_type") that leaves the game (exit,
     * abnormal exit) ends it, any other (prepare, start, play again, sub-game) plays it with the sent game type; a
     * plain text plays on while the conversation's latest game state is in progress. Such an answer carries the Game
     * intention and the game's state and type (ext "a:intend", "a:game_state", "a:game_type").
     */
    private static void playOn(JsonObject conversations, String conversationId, JsonObject sent, JsonObject answer) {
        JsonObject sentExt = extOf(sent);
        String operation = text(sentExt, "a:game_operation_type");
        String state = null;
        String type = text(sentExt, "a:game_type");
        if (operation != null) {
            state = operation.equals(String.valueOf(EXIT_GAME)) || operation.equals(String.valueOf(ABNORMAL_EXIT))
                    ? String.valueOf(GAME_EXIT) : String.valueOf(GAME_IN_PROGRESS);
        } else {
            synchronized (conversations) {
                JsonArray kept = conversations.getAsJsonArray(conversationId);
                boolean found = false;
                for (int i = kept.size() - 1; i >= 0 && !found; i--) {
                    JsonObject ext = kept.get(i).getAsJsonObject().getAsJsonObject("ext");
                    if (kept.get(i) != answer && ext != null && ext.has("a:game_state")) {
                        found = true;
                        if (String.valueOf(GAME_IN_PROGRESS).equals(text(ext, "a:game_state"))) {
                            state = String.valueOf(GAME_IN_PROGRESS);
                            type = text(ext, "a:game_type");
                        }
                    }
                }
            }
        }
        if (state == null) {
            return;
        }
        JsonObject ext = answer.getAsJsonObject("ext");
        ext.addProperty("a:intend", GAME_INTENT);
        ext.addProperty("a:game_state", state);
        ext.addProperty("a:game_type", type == null ? "0" : type);
    }

    /** Whether a sent message asks to play: it has the Game intention and is no game operation (a game's start or exit). */
    private static boolean isPlayRequest(JsonObject sent) {
        JsonObject ext = extOf(sent);
        return GAME_INTENT.equals(text(ext, "a:intend")) && !ext.has("a:game_operation_type");
    }

    /**
     * The IM server's answer to a request to play: a channel message of the game selection channel that names no
     * last game, so the page asks for the game list and offers its games. It joins the conversation's kept messages.
     */
    private static JsonArray gameSelection(HippoServer.Store store, String conversationId, JsonObject sent) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_type", GAME_SELECT);
        channel.addProperty("content", "{}");
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", conversationId);
        message.add("conversation_short_id", sent.get("conversation_short_id"));
        message.addProperty("uuid", "channel_" + java.util.UUID.randomUUID());
        message.addProperty("msg_type", CHANNEL_MESSAGE);
        message.addProperty("content", channel.toString());
        message.add("ext", new JsonObject());
        message.addProperty("msg_id", store.nextId());
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            JsonArray kept = conversations.getAsJsonArray(conversationId);
            message.addProperty("index", kept.size() + 1);
            kept.add(message);
        }
        JsonArray pushed = new JsonArray();
        pushed.add(message);
        return pushed;
    }

    /**
     * A robot's answer to a picture request (a sent message with a Txt2ImgQuery ext, the first or one asked again): an
     * ImageCreate card with one picture made for it under a new id and its options to make it again or change it; its
     * ext keeps the request's query, which the options send back. It joins the conversation's kept messages. The
     * picture is kept as a creation record of what was asked, so the server serves it at the card's address on the host
     * the request reached, as it serves the creation page's.
     */
    private static JsonObject imageAnswer(HippoServer.Store store, String host, String conversationId, JsonObject sent, long sender, JsonObject query) {
        long msgId = store.nextId();
        JsonObject image = new JsonObject();
        image.addProperty("uri", "aigc/" + msgId);
        image.addProperty("url", CreationCalls.pictureAddress(host, msgId));
        JsonObject record = new JsonObject();
        record.addProperty("description_token", String.valueOf(text(query, "origin_raw_query", "origin_show_query")));
        record.add("image", JsonParser.parseString("{\"width\":1024,\"height\":1024}"));
        store.table("creative_pic_records").add(Long.toString(msgId), record);
        JsonObject content = new JsonObject();
        content.add("images", new JsonArray());
        content.getAsJsonArray("images").add(image);
        content.add("regen_btn", JsonParser.parseString("{\"opt_id\":1,\"opt_type\":0,\"opt_cont\":\"Again\",\"after_click_type\":0,\"has_choosen\":false}"));
        content.add("modify_btn", JsonParser.parseString("{\"opt_id\":2,\"opt_type\":0,\"opt_cont\":\"Change\",\"after_click_type\":0,\"has_choosen\":false}"));
        JsonObject card = new JsonObject();
        card.addProperty("card_type", IMAGE_CREATE);
        card.addProperty("content", content.toString());
        card.addProperty("transfer_type", NON_STREAMING);
        card.addProperty("stream_key", "");
        JsonObject ext = new JsonObject();
        ext.addProperty(IMAGE_QUERY, query.toString());
        return keep(store, conversationId, sent, sender, msgId, card, ext);
    }

    /** A robot's answer to a sent message: a streamed RichText card from the sender, its text kept in table "streams" under the card's stream key; it joins the conversation's kept messages. */
    static JsonObject streamedAnswer(HippoServer.Store store, String conversationId, JsonObject sent, long sender, String text) {
        long msgId = store.nextId();
        String streamKey = "stream_" + msgId;
        JsonObject stream = new JsonObject();
        stream.addProperty("text", text);
        store.table("streams").add(streamKey, stream);
        JsonObject content = new JsonObject();
        content.addProperty("text", "");
        JsonObject card = new JsonObject();
        card.addProperty("card_type", RICH_TEXT);
        card.addProperty("content", content.toString());
        card.addProperty("transfer_type", STREAMING);
        card.addProperty("stream_key", streamKey);
        return keep(store, conversationId, sent, sender, msgId, card, new JsonObject());
    }

    /** A robot's card message in answer to a sent one, kept last in the conversation. */
    private static JsonObject keep(HippoServer.Store store, String conversationId, JsonObject sent, long sender, long msgId, JsonObject card, JsonObject ext) {
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", conversationId);
        message.add("conversation_short_id", sent.get("conversation_short_id"));
        message.addProperty("uuid", "answer_" + java.util.UUID.randomUUID());
        message.addProperty("msg_type", CARD_MESSAGE);
        message.addProperty("sender", sender);
        message.addProperty("content", card.toString());
        message.add("ext", ext);
        message.addProperty("msg_id", msgId);
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            JsonArray kept = conversations.getAsJsonArray(conversationId);
            message.addProperty("index", kept.size() + 1);
            kept.add(message);
        }
        return message;
    }

    /**
     * A streamed answer's events (request's stream_id, table "streams"): its text in pieces of one word each (with
     * the space after it) as Append events numbered from 1, then an End event; a Last-Event-ID header resumes at that
     * event number. An unknown stream gives one End event with status 404.
     */
    private static Object streamAnswer(HippoServer.Request request, HippoServer.Store store) {
        String streamId = text(request.json(), "stream_id");
        JsonElement stream = streamId == null ? null : store.table("streams").get(streamId);
        List<JsonObject> events = new ArrayList<>();
        if (stream == null) {
            events.add(streamEvent("", 0, 3, 404));
            return new HippoServer.Events(events);
        }
        String text = stream.getAsJsonObject().get("text").getAsString();
        List<String> pieces = new ArrayList<>();
        for (int start = 0, end; start < text.length(); start = end) {
            end = text.indexOf(' ', start) < 0 ? text.length() : text.indexOf(' ', start) + 1;
            pieces.add(text.substring(start, end));
        }
        long from = 0;
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("Last-Event-ID")) {
                from = Long.parseLong(header.getValue().trim());
            }
        }
        for (int i = 0; i < pieces.size(); i++) {
            if (i + 1 >= from) {
                events.add(streamEvent(pieces.get(i), i + 1, 1, 0));
            }
        }
        events.add(streamEvent("", pieces.size() + 1, 3, 0));
        return new HippoServer.Events(events, () -> finishStream(store, streamId, text));
    }

    /**
     * At the end of a stream the IM server makes its card whole: the kept card message of the stream key gets the
     * stream's text as its content and turns non-streaming, in a new version, pushed to the IM link.
     */
    private static void finishStream(HippoServer.Store store, String streamKey, String text) {
        JsonObject finished = null;
        for (JsonObject message : allMessages(store)) {
            JsonObject card = parse(message.get("content"));
            if (card != null && streamKey.equals(text(card, "stream_key")) && number(card, "transfer_type") == STREAMING) {
                JsonObject content = new JsonObject();
                content.addProperty("text", text);
                card.addProperty("content", content.toString());
                card.addProperty("transfer_type", NON_STREAMING);
                synchronized (store.table("im_conversations")) {
                    message.addProperty("content", card.toString());
                    message.addProperty("version", number(message, "version") + 1);
                }
                finished = message;
            }
        }
        if (finished != null) {
            push(store, finished);
        }
    }

    /**
     * A rating of a message (EvaluateMessageRequest): its labels become the kept message's feedback labels (ext
     * "a:feedback_label", where a card's like or dislike is read from), in a new version pushed to the IM link.
     */
    private static Object evaluateMessage(HippoServer.Request request, HippoServer.Store store) {
        JsonObject ask = request.json();
        long id = number(ask, "message_id");
        for (JsonObject message : allMessages(store)) {
            if (number(message, "msg_id") == id) {
                synchronized (store.table("im_conversations")) {
                    if (!message.has("ext") || !message.get("ext").isJsonObject()) {
                        message.add("ext", new JsonObject());
                    }
                    JsonElement labels = ask.get("evaluate_label");
                    message.getAsJsonObject("ext").addProperty("a:feedback_label", labels == null ? "[]" : labels.toString());
                    message.addProperty("version", number(message, "version") + 1);
                }
                push(store, message);
                return StartupCalls.ok(new JsonObject());
            }
        }
        return StartupCalls.failed(404, "no message " + id);
    }

    /** Pushes a message (a copy of its fields) to the IM link: it joins the push log (table "im_pushes", "log"). */
    private static void push(HippoServer.Store store, JsonObject message) {
        JsonObject pushes = store.table("im_pushes");
        synchronized (pushes) {
            if (!pushes.has("log")) {
                pushes.add("log", new JsonArray());
            }
            pushes.getAsJsonArray("log").add(message.deepCopy());
            pushes.notifyAll();
        }
    }

    /**
     * The IM link: the pushes after the request's cursor (a place in the push log), waiting a while for one when there
     * is none yet, and the cursor to pull from next. Without a cursor, only the cursor of the log's end; a cursor past
     * the log's end (a link that was open to an earlier server) reads from the log's start.
     */
    private static Object pullPushes(HippoServer.Request request, HippoServer.Store store) throws InterruptedException {
        JsonObject ask = request.json();
        JsonObject pushes = store.table("im_pushes");
        JsonArray pushed = new JsonArray();
        long cursor;
        synchronized (pushes) {
            if (!pushes.has("log")) {
                pushes.add("log", new JsonArray());
            }
            JsonArray log = pushes.getAsJsonArray("log");
            cursor = ask.has("cursor") ? number(ask, "cursor") : log.size();
            if (cursor > log.size()) {
                cursor = 0;
            }
            long until = System.currentTimeMillis() + LINK_WAIT_MS;
            while (log.size() <= cursor && System.currentTimeMillis() < until) {
                pushes.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            for (int i = (int) cursor; i < log.size(); i++) {
                pushed.add(log.get(i));
            }
            cursor = log.size();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cursor", cursor);
        answer.add("pushed", pushed);
        return StartupCalls.ok(answer);
    }

    private static JsonObject streamEvent(String piece, int id, int eventType, int status) {
        JsonObject statusInfo = new JsonObject();
        statusInfo.addProperty("status_code", status);
        JsonObject event = new JsonObject();
        event.addProperty("data_content", piece);
        event.addProperty("data_type", "1");
        event.addProperty("event_id", String.valueOf(id));
        event.addProperty("event_type", String.valueOf(eventType));
        event.add("status_info", statusInfo);
        return event;
    }

    /**
     * Opens a conversation: the asked one, else the one this user already has for the request's app, scene and robot
     * (made on first use); its latest message index is the count of its kept messages, and its config is the one the
     * server holds for it (table "conversation_confs", by conversation id; none when it holds none). A search question's
     * conversation that a first result page opens gets the question's answer card.
     */
    private static Object openConversation(HippoServer.Request request, HippoServer.Store store) {
        JsonObject ask = request.json();
        long conversation = number(ask, "conversation_id");
        if (conversation <= 0) {
            JsonObject params = ask.has("biz_params") && ask.get("biz_params").isJsonObject()
                    ? ask.getAsJsonObject("biz_params") : new JsonObject();
            String key = number(params, "biz_app_id") + "/" + number(params, "biz_scenes") + "/" + number(params, "robot_id");
            JsonObject opened = store.table("open_conversations");
            synchronized (opened) {
                if (!opened.has(key)) {
                    opened.addProperty(key, store.nextId());
                }
                conversation = opened.get(key).getAsLong();
            }
        }
        long latest;
        JsonObject conversations = store.table("im_conversations");
        JsonObject params = ask.has("biz_params") && ask.get("biz_params").isJsonObject() ? ask.getAsJsonObject("biz_params") : new JsonObject();
        // A search question's conversation opened by a first result page (not the new result page) gets its answer card once.
        JsonObject card = params.has("is_new_question_result") && params.get("is_new_question_result").getAsBoolean()
                ? null : QuestionResultCalls.answerCard(store, conversation);
        synchronized (conversations) {
            JsonArray kept = messages(conversations, conversation);
            if (card != null && kept == null) {
                kept = new JsonArray();
                conversations.add(Long.toString(conversation), kept);
            }
            if (card != null && kept.asList().stream().noneMatch(held -> card.get("uuid").equals(held.getAsJsonObject().get("uuid")))) {
                card.addProperty("msg_id", store.nextId());
                card.addProperty("index", kept.size() + 1);
                kept.add(card);
            }
            latest = kept == null ? 0 : kept.size();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("conversation_id", conversation);
        answer.addProperty("latest_message_index", latest);
        answer.addProperty("current_round_latest_message_index", latest);
        answer.add("unread_msgs", new JsonArray());
        JsonElement conf = store.table("conversation_confs").get(Long.toString(conversation));
        if (conf != null) {
            answer.add("conversation_conf", conf.deepCopy());
        }
        return StartupCalls.ok(answer);
    }

    /**
     * The conversation's cold-start card, once a day for each conversation: the card the server holds for the
     * request's cold-start push (table "cold_start_cards", by push id, else its "default" entry; an entry is a
     * CardMessage object, with an optional "ext" object of string values beside its fields). The card joins the
     * conversation's kept messages. No card held, or one given today already: need_cold_start false and no card.
     */
    private static Object triggerColdStart(HippoServer.Request request, HippoServer.Store store) {
        JsonObject ask = request.json();
        long conversation = number(ask, "conversation_id");
        if (conversation <= 0) {
            return StartupCalls.failed(400, "no conversation " + conversation);
        }
        JsonObject answer = new JsonObject();
        JsonObject given = store.table("cold_starts");
        String today = LocalDate.now().toString();
        String id = Long.toString(conversation);
        JsonObject cards = store.table("cold_start_cards");
        long push = number(ask, "cold_start_push_id");
        if (push <= 0) {
            push = number(ask, "push_id");
        }
        JsonElement held = push > 0 && cards.has(Long.toString(push)) ? cards.get(Long.toString(push)) : cards.get("default");
        synchronized (given) {
            if (held == null || !held.isJsonObject() || (given.has(id) && given.get(id).getAsString().equals(today))) {
                answer.addProperty("need_cold_start", false);
                return StartupCalls.ok(answer);
            }
            given.addProperty(id, today);
        }
        JsonObject card = held.getAsJsonObject().deepCopy();
        JsonElement ext = card.remove("ext");
        JsonObject extras = ext != null && ext.isJsonObject() ? ext.getAsJsonObject() : new JsonObject();
        if (push > 0) {
            extras.addProperty("a:cold_start_push_id", Long.toString(push));
        }
        if (!card.has("transfer_type")) {
            card.addProperty("transfer_type", 0);
        }
        if (!card.has("stream_key")) {
            card.addProperty("stream_key", "");
        }
        if (card.has("content") && !card.get("content").isJsonPrimitive()) {
            card.addProperty("content", card.get("content").toString());
        }
        long msgId = store.nextId();
        String unique = "cold_start_" + java.util.UUID.randomUUID();
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", id);
        message.addProperty("conversation_short_id", conversation);
        message.addProperty("uuid", unique);
        message.addProperty("msg_type", CARD_MESSAGE);
        message.addProperty("content", card.toString());
        message.add("ext", extras.deepCopy());
        message.addProperty("msg_id", msgId);
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            JsonArray kept = messages(conversations, conversation);
            if (kept == null) {
                kept = new JsonArray();
                conversations.add(id, kept);
            }
            message.addProperty("index", kept.size() + 1);
            kept.add(message);
        }
        answer.addProperty("need_cold_start", true);
        answer.addProperty("card_message", card.toString());
        answer.add("ext", extras);
        answer.addProperty("msg_id", msgId);
        answer.addProperty("biz_unique_id", unique);
        return StartupCalls.ok(answer);
    }

    /** Drops the conversation's kept messages and its cold-start day, so the next cold start may come again. */
    private static Object clearConversation(HippoServer.Request request, HippoServer.Store store) {
        long conversation = number(request.json(), "conversation_id");
        if (conversation <= 0) {
            return StartupCalls.failed(400, "no conversation " + conversation);
        }
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            JsonArray kept = messages(conversations, conversation);
            if (kept != null) {
                while (kept.size() > 0) {
                    kept.remove(kept.size() - 1);
                }
            }
        }
        JsonObject given = store.table("cold_starts");
        synchronized (given) {
            given.remove(Long.toString(conversation));
        }
        return StartupCalls.ok(new JsonObject());
    }

    /**
     * The games the server holds (table "games", by game name, each a Game object) of the request's game type (all
     * when none or unknown), and the scripts it holds (table "game_scripts", by script name, each a Script object);
     * missing fields get empty values.
     */
    private static Object gameList(HippoServer.Request request, HippoServer.Store store) {
        JsonObject ask = request.json();
        long type = number(ask, "game_type");
        JsonArray games = new JsonArray();
        for (Map.Entry<String, JsonElement> held : store.table("games").entrySet()) {
            if (!held.getValue().isJsonObject()) {
                continue;
            }
            JsonObject game = held.getValue().getAsJsonObject().deepCopy();
            fill(game, "game_name", held.getKey());
            if (!game.has("game_type")) {
                game.addProperty("game_type", 0);
            }
            if (type > 0 && number(game, "game_type") != type) {
                continue;
            }
            fill(game, "game_displayed_name", game.get("game_name").getAsString());
            fill(game, "introduction", "");
            fill(game, "rule", "");
            if (!game.has("need_secondary_selection")) {
                game.addProperty("need_secondary_selection", false);
            }
            games.add(game);
        }
        JsonArray scripts = new JsonArray();
        for (Map.Entry<String, JsonElement> held : store.table("game_scripts").entrySet()) {
            if (!held.getValue().isJsonObject()) {
                continue;
            }
            JsonObject script = held.getValue().getAsJsonObject().deepCopy();
            fill(script, "script_name", held.getKey());
            if (!script.has("script_type")) {
                script.addProperty("script_type", 0);
            }
            fill(script, "script_displayed_name", script.get("script_name").getAsString());
            fill(script, "introduction", "");
            fill(script, "rule", "");
            fill(script, "cover_url", "");
            fill(script, "background_color", "");
            scripts.add(script);
        }
        JsonObject answer = new JsonObject();
        answer.add("game_list", games);
        answer.add("script_list", scripts);
        return StartupCalls.ok(answer);
    }

    /**
     * The image styles the server holds (table "image_styles", by style value, each an ImageStyleAttr object) in
     * style order, and as recommendations the user's earlier image queries (the Txt2ImgQuery ext of the kept
     * messages), newest first and each once, filled up from the prompts the server holds (table
     * "image_rec_prompts", its values in order).
     */
    private static Object imageAttributes(HippoServer.Request request, HippoServer.Store store) {
        List<JsonObject> styles = new ArrayList<>();
        for (Map.Entry<String, JsonElement> held : store.table("image_styles").entrySet()) {
            if (!held.getValue().isJsonObject()) {
                continue;
            }
            JsonObject style = held.getValue().getAsJsonObject().deepCopy();
            if (!style.has("style")) {
                style.addProperty("style", Long.parseLong(held.getKey()));
            }
            fill(style, "style_name", "");
            styles.add(style);
        }
        styles.sort((one, other) -> Long.compare(number(one, "style"), number(other, "style")));
        JsonArray styleList = new JsonArray();
        styles.forEach(styleList::add);
        Set<String> prompts = new LinkedHashSet<>();
        List<JsonObject> sent = allMessages(store);
        for (int i = sent.size() - 1; i >= 0 && prompts.size() < IMAGE_PROMPTS; i--) {
            JsonObject query = parse(extOf(sent.get(i)).get(IMAGE_QUERY));
            String text = query == null ? null : text(query, "origin_show_query", "origin_raw_query");
            if (text != null) {
                prompts.add(text);
            }
        }
        for (Map.Entry<String, JsonElement> held : store.table("image_rec_prompts").entrySet()) {
            if (prompts.size() >= IMAGE_PROMPTS) {
                break;
            }
            if (held.getValue().isJsonPrimitive() && !held.getValue().getAsString().isEmpty()) {
                prompts.add(held.getValue().getAsString());
            }
        }
        JsonArray recList = new JsonArray();
        prompts.forEach(recList::add);
        JsonObject answer = new JsonObject();
        answer.add("image_style_attr_list", styleList);
        answer.add("rec_list", recList);
        return StartupCalls.ok(answer);
    }

    /**
     * Knowledge questions to ask next: those the server holds (table "knowledge_questions", by content id, each a
     * RecommendInfo object or just its text) that the user has not asked yet in any kept conversation (a text message
     * of the same words), in the held order, at most as many as the tab shows.
     */
    private static Object recommendQuestions(HippoServer.Request request, HippoServer.Store store) {
        Set<String> asked = new LinkedHashSet<>();
        for (JsonObject message : allMessages(store)) {
            String text = sentText(message);
            if (text != null) {
                asked.add(text.trim());
            }
        }
        JsonArray recList = new JsonArray();
        for (Map.Entry<String, JsonElement> held : store.table("knowledge_questions").entrySet()) {
            if (recList.size() >= RECOMMENDED) {
                break;
            }
            JsonObject question;
            if (held.getValue().isJsonObject()) {
                question = held.getValue().getAsJsonObject().deepCopy();
            } else {
                question = new JsonObject();
                question.addProperty("content", held.getValue().getAsString());
            }
            fill(question, "content", "");
            String content = question.get("content").getAsString();
            if (content.isEmpty() || asked.contains(content.trim())) {
                continue;
            }
            if (!question.has("content_id")) {
                question.addProperty("content_id", Long.parseLong(held.getKey()));
            }
            if (!question.has("content_type")) {
                question.addProperty("content_type", 0);
            }
            if (!question.has("intention")) {
                question.addProperty("intention", 0);
            }
            if (!question.has("need_search")) {
                question.addProperty("need_search", false);
            }
            recList.add(question);
        }
        JsonObject answer = new JsonObject();
        answer.add("rec_list", recList);
        return StartupCalls.ok(answer);
    }

    /** The kept messages of the conversation whose id or short id is the given number, or null. */
    private static JsonArray messages(JsonObject conversations, long conversation) {
        String id = Long.toString(conversation);
        if (conversations.has(id)) {
            return conversations.getAsJsonArray(id);
        }
        for (Map.Entry<String, JsonElement> kept : conversations.entrySet()) {
            JsonArray list = kept.getValue().getAsJsonArray();
            for (JsonElement message : list) {
                JsonObject fields = message.getAsJsonObject();
                if (fields.has("conversation_short_id") && !fields.get("conversation_short_id").isJsonNull()
                        && fields.get("conversation_short_id").getAsString().equals(id)) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Every kept message of every conversation, each conversation in order. */
    private static List<JsonObject> allMessages(HippoServer.Store store) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject conversations = store.table("im_conversations");
        synchronized (conversations) {
            for (Map.Entry<String, JsonElement> kept : conversations.entrySet()) {
                for (JsonElement message : kept.getValue().getAsJsonArray()) {
                    all.add(message.getAsJsonObject());
                }
            }
        }
        return all;
    }

    /** The words of a sent text message (a RichText card whose content is {"text": ...}), or null. */
    private static String sentText(JsonObject message) {
        if (number(message, "msg_type") != CARD_MESSAGE) {
            return null;
        }
        JsonObject card = parse(message.get("content"));
        if (card == null || number(card, "card_type") != RICH_TEXT) {
            return null;
        }
        JsonObject content = parse(card.get("content"));
        return content == null ? null : text(content, "text");
    }

    /** An object given as such or as JSON text, or null. */
    static JsonObject parse(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonObject()) {
            return value.getAsJsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(value.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    /** A message's ext object, an empty one when it has none. */
    private static JsonObject extOf(JsonObject message) {
        return message.has("ext") && message.get("ext").isJsonObject() ? message.getAsJsonObject("ext") : new JsonObject();
    }

    private static String text(JsonObject object, String... names) {
        for (String name : names) {
            if (object.has(name) && object.get(name).isJsonPrimitive() && !object.get(name).getAsString().isEmpty()) {
                return object.get(name).getAsString();
            }
        }
        return null;
    }

    /** A number field (given as a number or as text), 0 when absent or no number. */
    static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsJsonPrimitive().isNumber() ? value.getAsLong() : Long.parseLong(value.getAsString().trim());
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }

    private static void fill(JsonObject object, String name, String value) {
        if (!object.has(name) || object.get(name).isJsonNull()) {
            object.addProperty(name, value);
        }
    }
}
