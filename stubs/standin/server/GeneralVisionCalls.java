// Stand-in for the app's server: the general vision calls (the prompts recommended for a photo, answered from what earlier calls or a test stored for the photo's key; the answer to a photo sent with a prompt, computed from the photo and the prompt).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import javax.imageio.ImageIO;

final class GeneralVisionCalls {
    /** The card type of a photo sent with its prompt (CardType.TextAndImage). */
    private static final int TEXT_AND_IMAGE = 31;
    /** The sender id of the general vision robot. */
    private static final long ROBOT = 31;

    private GeneralVisionCalls() {
    }

    static void register(HippoServer server) {
        // The prompts kept under the first of the request's photo keys; a photo with none gets an empty list.
        server.route("/hippo/turing/qs/v1/general_vision/get_recommend_prompt", (request, store) -> {
            JsonArray prompts = new JsonArray();
            JsonObject kept = store.table("general_vision_prompts");
            for (JsonElement key : request.json().getAsJsonArray("temp_unique_keys")) {
                if (prompts.size() == 0 && kept.has(key.getAsString())) {
                    prompts = kept.getAsJsonArray(key.getAsString()).deepCopy();
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("prompts", prompts);
            return StartupCalls.ok(answer);
        });
    }

    /**
     * The general vision robot's streamed answer to a photo sent with a prompt (a TextAndImage card whose ext
     * "a:message_from" is general_vision): the prompt, the photo's size and shape, and its main colour, read from the
     * upload kept under the photo's uri (table "images"); without a kept upload, the size the message gives.
     */
    static void answer(HippoServer.Store store, String conversationId, JsonObject sent, JsonArray pushed) throws Exception {
        JsonObject ext = ChatCalls.parse(sent.get("ext"));
        JsonObject card = ChatCalls.parse(sent.get("content"));
        if (ext == null || !ext.has("a:message_from") || !"general_vision".equals(ext.get("a:message_from").getAsString())
                || card == null || ChatCalls.number(card, "card_type") != TEXT_AND_IMAGE) {
            return;
        }
        JsonObject content = ChatCalls.parse(card.get("content"));
        JsonArray images = content != null && content.has("images") ? content.getAsJsonArray("images") : new JsonArray();
        if (images.size() == 0) {
            return;
        }
        JsonObject image = images.get(0).getAsJsonObject();
        long width = ChatCalls.number(image, "width");
        long height = ChatCalls.number(image, "height");
        String colour = "";
        JsonElement upload = image.has("uri") ? store.table("images").get(image.get("uri").getAsString()) : null;
        if (upload != null) {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(upload.getAsJsonObject().get("bytes").getAsString())));
            width = picture.getWidth();
            height = picture.getHeight();
            colour = " Its main colour is " + mainColour(picture) + ".";
        }
        String prompt = content.has("text") && !content.get("text").isJsonNull() ? content.get("text").getAsString().trim() : "";
        String shape = width == height ? "square" : width > height ? "wider than tall" : "taller than wide";
        String text = "You asked: " + prompt + " The photo is " + width + " × " + height + " pixels, " + shape + "." + colour;
        pushed.add(ChatCalls.streamedAnswer(store, conversationId, sent, ROBOT, text));
    }

    /** The name of the strongest of red, green and blue in the picture's average, or grey when none stands out. */
    private static String mainColour(BufferedImage picture) {
        long[] sums = new long[3];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                sums[0] += (rgb >> 16) & 0xff;
                sums[1] += (rgb >> 8) & 0xff;
                sums[2] += rgb & 0xff;
            }
        }
        String[] names = {"red", "green", "blue"};
        int strongest = 0;
        for (int i = 1; i < 3; i++) {
            strongest = sums[i] > sums[strongest] ? i : strongest;
        }
        long others = (sums[0] + sums[1] + sums[2] - sums[strongest]) / 2;
        return sums[strongest] > others * 1.2 ? names[strongest] : "grey";
    }
}
