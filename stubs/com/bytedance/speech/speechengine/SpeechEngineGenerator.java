// Stand-in for the maker's speech engine SDK (com.bytedance.speech.speechengine): hands out engines that play text to speech without a speaker and recognize what a test says into the microphone.
package com.bytedance.speech.speechengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeechEngineGenerator {
    /** Every text a TTS engine was asked to speak, in order. */
    public static final List<String> spoken = new CopyOnWriteArrayList<>();

    private static final List<Engine> recording = new CopyOnWriteArrayList<>();

    /** How long the stand-in player takes per character of text. */
    static final long MILLIS_PER_CHAR = 100;

    private SpeechEngineGenerator() {
    }

    public static SpeechEngine getInstance() {
        return new Engine();
    }

    /** The microphone stand-in: every ASR engine that is recording hears the text. */
    public static void speakIntoMicrophone(String text) {
        for (Engine engine : recording) {
            engine.hear(text);
        }
    }

    private static final class Engine implements SpeechEngine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<String, Object> options = new HashMap<>();
        private SpeechListener listener;
        private boolean started;
        private boolean paused;
        private int sentence;
        private long remaining;
        private long playStart;
        private final StringBuilder heard = new StringBuilder();
        private final Runnable finishPlaying = this::finishPlaying;

        @Override public void createEngine() {
        }

        @Override public void setContext(Context context) {
        }

        @Override public void setOptionString(String key, String value) {
            options.put(key, value);
        }

        @Override public void setOptionBoolean(String key, boolean value) {
            options.put(key, value);
        }

        @Override public void setOptionInt(String key, int value) {
            options.put(key, value);
        }

        @Override public int initEngine() {
            // Unlike a real engine, which has to load its resources and check its set-up here,
            // this succeeds as soon as engine_name is set to any value, and reads no other option.
            return options.get("engine_name") == null ? -1 : 0;
        }

        @Override public void setListener(SpeechListener listener) {
            this.listener = listener;
        }

        private boolean isTts() {
            return "tts".equals(options.get("engine_name"));
        }

        @Override public int sendDirective(int directive, String data) {
            switch (directive) {
                case 1000: // start
                    started = true;
                    paused = false;
                    post(1001, "");
                    if (isTts()) {
                        if (!"novel".equals(options.get("tts_scenario"))) {
                            play(stripSpeak((String) options.get("tts_text")));
                        }
                    } else {
                        heard.setLength(0);
                        recording.add(this);
                        post(1700, "");
                    }
                    return 0;
                case 1400: // synthesize one more piece (novel scenario)
                    if (!started) return -1;
                    if (remaining > 0) return -901; // the player is busy with the previous piece
                    play(data);
                    post(1404, String.valueOf(sentence));
                    return 0;
                case 1500: // pause playback
                    if (!started || paused || remaining <= 0) return -1;
                    paused = true;
                    handler.removeCallbacks(finishPlaying);
                    remaining -= SystemClock.uptimeMillis() - playStart;
                    return 0;
                case 1501: // resume playback
                    if (!started || !paused) return -1;
                    paused = false;
                    playStart = SystemClock.uptimeMillis();
                    handler.postDelayed(finishPlaying, Math.max(remaining, 0));
                    return 0;
                case 1100: // finish talking: the final result, then the engine stops
                    if (!started || isTts()) return -1;
                    recording.remove(this);
                    post(1204, result(heard.toString()));
                    post(1701, "");
                    stopLater();
                    return 0;
                case 1101: // pause or resume recording
                case 1102:
                    return started ? 0 : -1;
                case 2001: // synchronous stop
                    if (started) {
                        handler.removeCallbacks(finishPlaying);
                        recording.remove(this);
                        started = false;
                        remaining = 0;
                        deliver(1002, "");
                    }
                    return 0;
                default:
                    return 0;
            }
        }

        @Override public void destroyEngine() {
            sendDirective(2001, "");
            listener = null;
        }

        private void play(String text) {
            spoken.add(text);
            sentence++;
            post(1403, String.valueOf(sentence));
            post(1401, String.valueOf(sentence));
            // Playback time is made up from the text's length rather than from any synthesized
            // audio: 100 ms per character, at least one character, so "hello" finishes after 500
            // ms and an empty text after 100 ms.
            remaining = Math.max(1, text.length()) * MILLIS_PER_CHAR;
            playStart = SystemClock.uptimeMillis();
            handler.postDelayed(finishPlaying, remaining);
        }

        private void finishPlaying() {
            remaining = 0;
            deliver(1402, String.valueOf(sentence));
            if (!"novel".equals(options.get("tts_scenario")) && started) {
                started = false;
                deliver(1002, "");
            }
        }

        private void hear(String text) {
            heard.append(text);
            post(1201, result(heard.toString()));
        }

        private void stopLater() {
            handler.post(() -> {
                if (started) {
                    started = false;
                    deliver(1002, "");
                }
            });
        }

        private static String stripSpeak(String ssml) {
            if (ssml == null) return "";
            return ssml.replace("<speak>", "").replace("</speak>", "");
        }

        private static String result(String text) {
            // The reply keeps only a constant reqid and one text entry holding everything heard so
            // far, so each 1201 partial repeats all earlier text and the 1204 final equals the
            // last partial.
            return "{\"reqid\":\"standin\",\"result\":[{\"text\":" + org.json.JSONObject.quote(text) + "}]}";
        }

        private void post(int type, String data) {
            handler.post(() -> deliver(type, data));
        }

        private void deliver(int type, String data) {
            SpeechListener target = listener;
            if (target != null) {
                byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                target.onSpeechMessage(type, bytes, bytes.length);
            }
        }
    }
}
