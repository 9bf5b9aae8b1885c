/*
 * Saves a script stack from a registered provider into a crash directory and later reads it back
 * into crash JSON. saveStack writes game_script_stack.txt in the given directory when a provider
 * is set and returns a non-null stack. loadStack reads the same file name and stores its text
 * under "game_script_stack".
 */
package com.bytedance.crash.gamescript;

import android.text.TextUtils;

import com.bytedance.crash.ScriptStackProvider;
import com.bytedance.crash.util.FileUtils2;
import com.bytedance.crash.util.JsonUtils;

import java.io.File;

import org.json.JSONObject;

public class GameScriptStack {
    private static ScriptStackProvider provider;
    public static void setProvider(ScriptStackProvider p) {
        provider = p;
    }
    public static void saveStack(File dir) {
        // Read into a local so that a concurrent setProvider(null) between the null check and the
        // call cannot cause a NullPointerException.
        ScriptStackProvider current = provider;
        if (current == null) return;
        try {
            String stack = current.getStack();
            if (stack != null) {
                File file = new File(dir, "game_script_stack.txt");
                FileUtils2.writeFile(file, stack);
            }
        } catch (Throwable ignore) {
        }
    }

    public static void loadStack(JSONObject crash, File dir) {
        File file = new File(dir, "game_script_stack.txt");
        if (file.exists()) {
            String stack = FileUtils2.readFile(file);
            // An empty or unreadable file adds no key to the crash object.
            if (!TextUtils.isEmpty(stack)) {
                JsonUtils.put(crash, "game_script_stack", (Object) stack);
            }
        }
    }
}
