// Stand-in for the maker's speech engine SDK (com.bytedance.speech.speechengine): the engine a caller drives with options and directives and that answers with numbered messages.
package com.bytedance.speech.speechengine;

import android.content.Context;

public interface SpeechEngine {
    /** Receives the engine's messages: a message type and its payload. */
    interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    void createEngine();

    void setContext(Context context);

    void setOptionString(String key, String value);

    void setOptionBoolean(String key, boolean value);

    void setOptionInt(String key, int value);

    int initEngine();

    void setListener(SpeechListener listener);

    /** Returns 0 when the engine takes the directive, else an error code. */
    int sendDirective(int directive, String data);

    void destroyEngine();
}
