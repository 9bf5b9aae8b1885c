// Stand-in for the app's server: the wrong book's label and detail calls (the tag panel of a scene with the user's own tags, creating, renaming and deleting those tags, editing the labels of kept wrong questions, the user's books and saving a typed question into one, a page of the kept questions, a kept question's streamed result, adding a solved question from its solution page, deleting them and a question's note), answered from the request and what earlier calls kept.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WrongBookCalls {
    /** The panel option types the app sends, by their numbers. */
    private static final String[] FIELDS = {null, "subject", "grade", "term", "mark", "user_turing_tags", null, "stem_display_type", "book_id"};
    private static final int USER_TURING_TAG = 5;

    private WrongBookCalls() {
    }

    static void register(HippoServer server) {
        // A scene's panel is kept under its number; the user's own tags are appended as one element.
        server.route("/hippo/ai_tutor/v1/wrong_book/get_tag_panel", (request, store) -> {
            JsonObject ask = request.json();
            String scene = ask.has("scene") ? ask.get("scene").getAsString() : "0";
            JsonObject kept = store.table("wrong_book_tag_panels").getAsJsonObject(scene);
            JsonObject answer = kept == null ? new JsonObject() : kept.deepCopy();
            JsonArray elements = answer.has("panel_elements") ? answer.getAsJsonArray("panel_elements") : new JsonArray();
            JsonArray options = new JsonArray();
            for (JsonElement tag : store.table("turing_tags").asMap().values()) {
                JsonObject option = new JsonObject();
                option.add("turing_tag_id", tag.getAsJsonObject().get("turing_tag_id"));
                option.add("name", tag.getAsJsonObject().get("name"));
                options.add(option);
            }
            JsonObject userTags = new JsonObject();
            userTags.addProperty("option_type", USER_TURING_TAG);
            userTags.add("options", options);
            elements.add(userTags);
            answer.add("panel_elements", elements);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/turing_tag/batch_create", (request, store) -> {
            JsonArray created = new JsonArray();
            for (JsonElement element : request.json().getAsJsonArray("tags")) {
                JsonObject tag = element.getAsJsonObject().deepCopy();
                long id = store.nextId();
                tag.addProperty("turing_tag_id", id);
                tag.addProperty("create_time", System.currentTimeMillis());
                store.table("turing_tags").add(String.valueOf(id), tag);
                created.add(tag.deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("tags", created);
            return StartupCalls.ok(answer);
        });
        server.route("/hippo/ai_tutor/v1/turing_tag/batch_update", (request, store) -> {
            for (JsonElement element : request.json().getAsJsonArray("tags")) {
                JsonObject tag = element.getAsJsonObject();
                JsonObject kept = store.table("turing_tags").getAsJsonObject(tag.get("turing_tag_id").getAsString());
                if (kept != null) {
                    kept.add("name", tag.get("name"));
                    kept.addProperty("update_time", System.currentTimeMillis());
                }
            }
            return StartupCalls.ok(new JsonObject());
        });
        server.route("/hippo/ai_tutor/v1/turing_tag/batch_delete", (request, store) -> {
            for (JsonElement id : request.json().getAsJsonArray("turing_tag_ids")) {
                store.table("turing_tags").remove(id.getAsString());
            }
            return StartupCalls.ok(new JsonObject());
        });
        // The kept books, each with the number of kept questions that name it.
        server.route("/hippo/ai_tutor/v1/wrong_book/home/customize_book", (request, store) -> {
            JsonArray books = new JsonArray();
            for (JsonElement kept : store.table("customize_books").asMap().values()) {
                JsonObject book = kept.getAsJsonObject().deepCopy();
                book.addProperty("question_num", questionsIn(store, book.get("customized_book_id").getAsLong()));
                books.add(book);
            }
            JsonObject answer = new JsonObject();
            answer.add("customize_books", books);
            answer.addProperty("can_add_book", true);
            return StartupCalls.ok(answer);
        });
        // A typed question is kept as a new wrong question in the book it names; the answer is that book.
        server.route("/hippo/ai_tutor/v2/wrong_book/search", (request, store) -> {
            if (request.json().get("manual_text_input") == null || request.json().get("manual_text_input").isJsonNull()) return WrongPickCalls.keepPicked(request.json(), store);
            JsonObject input = request.json().getAsJsonObject("manual_text_input");
            JsonObject book = input == null || !input.has("book_id") ? null
                    : store.table("customize_books").getAsJsonObject(input.get("book_id").getAsString());
            if (book == null) {
                JsonObject status = new JsonObject();
                status.addProperty("status_code", 404);
                status.addProperty("status_msg", "no such book");
                JsonObject answer = new JsonObject();
                answer.add("status_info", status);
                return answer;
            }
            long id = store.nextId();
            JsonObject question = input.deepCopy();
            question.addProperty("search_id", id);
            store.table("wrong_questions").add(String.valueOf(id), question);
            JsonObject jump = book.deepCopy();
            jump.addProperty("question_num", questionsIn(store, book.get("customized_book_id").getAsLong()));
            JsonObject answer = new JsonObject();
            answer.add("jump_customize_book", jump);
            if (input.has("subject")) {
                answer.add("subject", input.get("subject"));
            }
            return StartupCalls.ok(answer);
        });
        // Only the fields that affect_data_type names change on each kept question.
        server.route("/hippo/ai_tutor/v1/wrong_book/edit", (request, store) -> {
            JsonObject ask = request.json();
            for (JsonElement searchId : ask.getAsJsonArray("search_ids")) {
                JsonObject question = store.table("wrong_questions").getAsJsonObject(searchId.getAsString());
                if (question == null) {
                    JsonObject status = new JsonObject();
                    status.addProperty("status_code", 404);
                    status.addProperty("status_msg", "no wrong question " + searchId.getAsString());
                    JsonObject answer = new JsonObject();
                    answer.add("status_info", status);
                    return answer;
                }
                for (JsonElement type : ask.has("affect_data_type") ? ask.getAsJsonArray("affect_data_type") : new JsonArray()) {
                    int index = type.getAsInt();
                    String field = index < FIELDS.length ? FIELDS[index] : null;
                    if (field != null) {
                        question.add(field, ask.has(field) ? ask.get(field) : null);
                    }
                }
            }
            return StartupCalls.ok(new JsonObject());
        });
        registerDetail(server);
    }

    /** The wrong book's detail pages: a page of kept questions by offset, deleting some, and a question's note. */
    static void registerDetail(HippoServer server) {
        // The questions of the asked book (and subject, when one is named) in the order they were kept;
        // prev_remain and next_remain count the questions before and after the page.
        server.route("/hippo/ai_tutor/v1/wrong_book/history", (request, store) -> {
            JsonObject ask = request.json();
            long bookId = ask.has("book_id") && !ask.get("book_id").isJsonNull() ? ask.get("book_id").getAsLong() : 0;
            String subject = ask.has("subject") && !ask.get("subject").isJsonNull() ? ask.get("subject").getAsString() : "0";
            java.util.List<JsonObject> kept = new java.util.ArrayList<>();
            for (JsonElement element : store.table("wrong_questions").asMap().values()) {
                JsonObject question = element.getAsJsonObject();
                JsonElement book = question.get("book_id");
                JsonElement itsSubject = question.get("subject");
                if (bookId != 0 && (book == null || book.isJsonNull() || book.getAsLong() != bookId)) continue;
                if (!"0".equals(subject) && (itsSubject == null || !subject.equals(itsSubject.getAsString()))) continue;
                kept.add(question);
            }
            kept.sort(java.util.Comparator.comparingLong(q -> q.get("search_id").getAsLong()));
            int offset = ask.has("offset") && !ask.get("offset").isJsonNull() ? Math.max(ask.get("offset").getAsInt(), 0) : 0;
            int limit = ask.has("limit") && !ask.get("limit").isJsonNull() ? ask.get("limit").getAsInt() : kept.size();
            int end = Math.min(kept.size(), offset + Math.max(limit, 0));
            JsonArray page = new JsonArray();
            for (int i = Math.min(offset, end); i < end; i++) {
                JsonObject question = kept.get(i).deepCopy();
                if (!question.has("result_id")) question.add("result_id", question.get("search_id"));
                page.add(question);
            }
            JsonObject answer = new JsonObject();
            answer.add("wrong_book_questions", page);
            answer.addProperty("total", kept.size());
            answer.addProperty("has_more", end < kept.size());
            answer.addProperty("prev_remain", Math.min(offset, kept.size()));
            answer.addProperty("next_remain", kept.size() - end);
            return StartupCalls.ok(answer);
        });
        // Adding (or updating) a solved question keeps it as a wrong question under its search id, with what the page sent.
        server.route("/hippo/ai_tutor/v1/wrong_book/operate_question", (request, store) -> {
            JsonObject ask = request.json();
            String id = ask.get("search_id").getAsString();
            JsonObject question = store.table("wrong_questions").getAsJsonObject(id);
            if (question == null) {
                question = new JsonObject();
                store.table("wrong_questions").add(id, question);
            }
            for (String field : new String[]{"search_id", "subject", "detection_id", "source", "mental_calculation"}) {
                if (ask.has(field) && !ask.get(field).isJsonNull()) question.add(field, ask.get(field));
            }
            return StartupCalls.ok(new JsonObject());
        });
        server.route("/hippo/ai_tutor/v1/wrong_book/delete", (request, store) -> {
            for (JsonElement id : request.json().getAsJsonArray("search_ids")) {
                store.table("wrong_questions").remove(id.getAsString());
            }
            return StartupCalls.ok(new JsonObject());
        });
        server.route("/hippo/turing/qs/v1/detection/get_question_piece_result", (request, store) -> pieceResult(request.json(), store));
        // The note's text and pictures are kept on the question they name.
        server.route("/hippo/ai_tutor/v2/wrong_book/note/submit", (request, store) -> {
            JsonObject ask = request.json();
            JsonObject question = store.table("wrong_questions").getAsJsonObject(ask.get("search_id").getAsString());
            if (question == null) {
                JsonObject status = new JsonObject();
                status.addProperty("status_code", 404);
                status.addProperty("status_msg", "no wrong question " + ask.get("search_id").getAsString());
                JsonObject answer = new JsonObject();
                answer.add("status_info", status);
                return answer;
            }
            JsonObject note = new JsonObject();
            note.add("text", ask.get("text"));
            note.add("images", ask.has("images") ? ask.get("images") : new JsonArray());
            question.add("note", note);
            return StartupCalls.ok(new JsonObject());
        });
    }

    /** The kept fields that a wrong question's stem block carries, by their names in that block. */
    private static final String[][] STEM_FIELDS = {{"item_content", "wrong_question_stem"}, {"book_id", "book_id"}, {"subject", "subject"},
            {"grade", "grade"}, {"term", "term"}, {"mark", "mark"}, {"stem_display_type", "stem_display_type"}, {"note", "wrong_question_note_content"}};

    /**
     * A kept wrong question's result as the detail page streams it: its stem block, its answer, its analysis, then
     * the whole result; a question that is not kept gets a failed status.
     */
    static Object pieceResult(JsonObject ask, HippoServer.Store store) {
        String id = ask.has("piece_id") && !ask.get("piece_id").isJsonNull() ? ask.get("piece_id").getAsString() : "";
        JsonObject question = store.table("wrong_questions").getAsJsonObject(id);
        java.util.List<JsonObject> events = new java.util.ArrayList<>();
        if (question == null) {
            JsonObject failed = StartupCalls.failed(404, "no wrong question " + id);
            failed.addProperty("event_id", "0");
            events.add(failed);
            return new HippoServer.Events(events);
        }
        JsonObject stem = new JsonObject();
        for (String[] field : STEM_FIELDS) {
            if (question.has(field[0])) stem.add(field[1], question.get(field[0]));
        }
        JsonObject answer = new JsonObject();
        if (question.has("answer")) answer.add("answer", question.get("answer"));
        JsonObject analysis = new JsonObject();
        if (question.has("analysis")) analysis.add("analysis", question.get("analysis"));
        JsonObject whole = new JsonObject();
        whole.add("wrong_question_content", stem);
        whole.add("answer_content", answer);
        whole.add("analysis_content", analysis);
        String[][] parts = {{"15", "wrong_question_content"}, {"13", "answer_content"}, {"3", "analysis_content"}, {"100", null}};
        for (String[] part : parts) {
            JsonObject content = new JsonObject();
            if (part[1] == null) content = whole.deepCopy();
            else content.add(part[1], whole.get(part[1]).deepCopy());
            JsonObject event = StartupCalls.ok(new JsonObject());
            event.addProperty("content_type", part[0]);
            event.addProperty("operate_type", "3");
            event.addProperty("event_id", String.valueOf(events.size() + 1));
            event.add("content", content);
            events.add(event);
        }
        return new HippoServer.Events(events);
    }

    private static int questionsIn(HippoServer.Store store, long bookId) {
        int count = 0;
        for (JsonElement question : store.table("wrong_questions").asMap().values()) {
            JsonElement book = question.getAsJsonObject().get("book_id");
            if (book != null && !book.isJsonNull() && book.getAsLong() == bookId) {
                count++;
            }
        }
        return count;
    }
}
