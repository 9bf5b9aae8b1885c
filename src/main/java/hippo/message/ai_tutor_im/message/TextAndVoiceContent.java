/*
 * Payload that pairs display text with a voice reference and the text to be spoken.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TextAndVoiceContent implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String text;
    /**
     * Gson maps voiceVid to voice_vid and speechText to speech_text; text keeps its field name.
     */
    @SerializedName("voice_vid")
    public String voiceVid;
    @SerializedName("speech_text")
    public String speechText;
    private static final long serialVersionUID = 0L;
}
