/*
 * Packs an error code into a JSON object together with either a throwable's message and its top
 * stack frames, or an extra string and a fallback message, then Base64-encodes the JSON. The JSON
 * keys are fetched once in the static block. encodeReport returns a two-element array: the code as
 * decimal text and the encoded payload, which is empty when encoding fails or the API level is
 * below 19.
 */
package app.monitor;

import android.os.Build;
import android.util.Base64;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class ErrorReport {
    public final int code;
    public final String extra;
    public final String fallbackMessage;
    public final Throwable throwable;

    public static final String timeKey;
    public static final String codeKey;
    public static final String messageKey;
    public static final String extraKey;
    public static final String noStackMarker;

    static {
        MethodCollector.i(45689);
        timeKey = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{61});
        codeKey = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{52});
        messageKey = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{51});
        extraKey = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{37});
        noStackMarker = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{112});
        MethodCollector.o(45689);
    }

    public ErrorReport(int code, String extra, String fallbackMessage, Throwable throwable) {
        MethodCollector.i(45566);
        this.code = code;
        this.extra = extra;
        this.fallbackMessage = fallbackMessage;
        this.throwable = throwable;
        MethodCollector.o(45566);
    }

    public final String[] encodeReport() {
        MethodCollector.i(45834);
        String codeText = String.valueOf(this.code);
        JSONObject json = new JSONObject();
        String encoded;
        try {
            // The timestamp is wall-clock milliseconds taken at encoding time, not at
            // construction.
            json.put(timeKey, System.currentTimeMillis());
            json.put(codeKey, this.code);
            String key;
            String value;
            if (this.throwable != null) {
                key = messageKey;
                StringBuilder builder = new StringBuilder();
                // A null message is appended as the text "null".
                builder.append(this.throwable.getMessage());
                StackTraceElement[] stackTrace = this.throwable.getStackTrace();
                int length = stackTrace.length;
                int index = 0;
                int count = 0;
                // Append at most three stack frames after the message
                while (index < length) {
                    StackTraceElement element = stackTrace[index];
                    int nextCount = count + 1;
                    // count is checked before appending, so with frames A, B, C, D the loop
                    // appends A, B and C and breaks on D.
                    if (count >= 3) {
                        break;
                    }
                    builder.append("\n");
                    builder.append(element.toString());
                    index++;
                    count = nextCount;
                }
                value = builder.toString();
            } else {
                // Without a throwable, extra is stored under its own key and fallbackMessage goes
                // under the no-stack key instead of the message key.
                json.put(extraKey, this.extra);
                key = noStackMarker;
                value = this.fallbackMessage;
            }
            json.put(key, value);
            if (Build.VERSION.SDK_INT >= 19) {
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; StandardCharsets
                // exists from API 19.
                encoded = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), 2);
            } else {
                encoded = "";
            }
        } catch (Throwable e) {
            // A JSON or encoding failure yields an empty payload, but the code text is still
            // returned.
            encoded = "";
        }
        String[] result = {codeText, encoded};
        MethodCollector.o(45834);
        return result;
    }
}
