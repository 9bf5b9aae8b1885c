// Stand-in for the app's server judging spoken English (package standin.server): a spoken answer sent in a conversation is scored against the sentence of the conversation's latest practice card, word by word, and comes back with its judge.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class OralConversationCalls {
    /** The IM message type of card messages. */
    private static final int CARD_MESSAGE = 19002;
    /** The card type of a practice sentence (CardType.SpokenEnglishPracticing), whose "content" is the sentence. */
    private static final int PRACTICE = 28;
    /** The card type of a spoken answer (CardType.SpokenEnglishTextAndVoice). */
    private static final int SPOKEN_ANSWER = 29;

    private OralConversationCalls() {
    }

    /**
     * Judges a sent spoken answer (kept as {@code sent} among the conversation's messages): the words it
     * shares in order with the sentence of the latest earlier card that is no spoken answer (a practice card's
     * "content", another card's "text") give the scores. The
     * answer's content takes the judge (spoken_english_judge), its version goes up, and a copy joins {@code pushed}.
     * Anything else, or no practice sentence before it, is left as it is.
     */
    static void judge(JsonObject conversations, String conversationId, JsonObject sent, JsonArray pushed) {
        synchronized (conversations) {
            judge(conversations.getAsJsonArray(conversationId), sent, pushed);
        }
    }

    private static void judge(JsonArray kept, JsonObject sent, JsonArray pushed) {
        JsonObject card = object(sent.get("content"));
        if (number(sent, "msg_type") != CARD_MESSAGE || card == null || number(card, "card_type") != SPOKEN_ANSWER) {
            return;
        }
        JsonObject answer = object(card.get("content"));
        String expected = null;
        for (int i = kept.size() - 1; i >= 0 && expected == null; i--) {
            JsonObject earlier = kept.get(i).getAsJsonObject();
            JsonObject earlierCard = object(earlier.get("content"));
            if (earlier == sent || earlierCard == null || number(earlierCard, "card_type") == SPOKEN_ANSWER) {
                continue;
            }
            JsonObject content = object(earlierCard.get("content"));
            String field = number(earlierCard, "card_type") == PRACTICE ? "content" : "text";
            if (content != null && content.has(field) && content.get(field).isJsonPrimitive()) {
                expected = content.get(field).getAsString();
            }
        }
        if (answer == null || !answer.has("text") || expected == null) {
            return;
        }
        answer.addProperty("spoken_english_judge", score(expected, answer.get("text").getAsString()).toString());
        card.addProperty("content", answer.toString());
        sent.addProperty("content", card.toString());
        sent.addProperty("version", number(sent, "version") + 1);
        pushed.add(sent.deepCopy());
    }

    /**
     * The judge of a spoken text against the expected sentence: accuracy is the share of spoken words that match the
     * sentence in order, completeness the share of the sentence's words said, fluency the matches against the longer
     * of the two; the total weighs them 2:1:1. Each sentence word is marked wrong when it was not said. Grammar is
     * level 1 (excellent) from a completeness of 90, 2 from 60, else 3 (weak).
     */
    static JsonObject score(String expected, String spoken) {
        List<String> want = words(expected);
        List<String> said = words(spoken);
        int[][] common = new int[want.size() + 1][said.size() + 1];
        for (int i = want.size() - 1; i >= 0; i--) {
            for (int j = said.size() - 1; j >= 0; j--) {
                common[i][j] = want.get(i).equals(said.get(j)) ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        JsonArray errors = new JsonArray();
        for (int i = 0, j = 0; i < want.size(); ) {
            boolean match = j < said.size() && want.get(i).equals(said.get(j));
            if (match || j >= said.size() || common[i + 1][j] >= common[i][j + 1]) {
                JsonObject word = new JsonObject();
                word.addProperty("word", want.get(i));
                word.addProperty("isError", !match);
                errors.add(word);
                i++;
                if (match) {
                    j++;
                }
            } else {
                j++;
            }
        }
        int matched = common[0][0];
        int accuracy = percent(matched, said.size());
        int completeness = percent(matched, want.size());
        int fluency = percent(matched, Math.max(want.size(), said.size()));
        JsonObject pronunciation = new JsonObject();
        pronunciation.addProperty("totalScore", Math.round((accuracy * 2 + completeness + fluency) / 4f));
        pronunciation.addProperty("accuracyScore", accuracy);
        pronunciation.addProperty("fluencyScore", fluency);
        pronunciation.addProperty("completeScore", completeness);
        pronunciation.addProperty("originalCont", expected);
        pronunciation.add("errorInfo", errors);
        pronunciation.addProperty("isPronunciationPractice", false);
        int level = completeness >= 90 ? 1 : completeness >= 60 ? 2 : 3;
        JsonObject grammar = new JsonObject();
        grammar.addProperty("result", Integer.toString(level));
        grammar.addProperty("resultInt", level);
        JsonObject judge = new JsonObject();
        judge.add("pronunciation", pronunciation);
        judge.add("grammar", grammar);
        return judge;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^a-z0-9']+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    private static JsonObject object(JsonElement value) {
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

    private static long number(JsonObject object, String name) {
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
}
