/*
 * Static helpers that read short text files: readFirstLine returns the trimmed first line of a
 * file, readKeyValues parses one fixed file into a key-to-value map, and lookupValue fetches a
 * trimmed value from such a map. Reading errors are swallowed and both readers are closed
 * afterwards, so callers get a fallback or partial result instead of an exception. The nine string
 * constants and the shared defaults instance are set when the class loads.
 */
package app.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public abstract class TextFiles {
    public static final String firstValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String secondValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String thirdValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String fourthValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String fifthValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String sixthValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String seventhValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String eighthValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final String ninthValue = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
    public static final SharedDefaults defaultInstance = new SharedDefaults();

    public static String readFirstLine(String path) {
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        String line = null;
        try {
            File file = new File(path);
            // A missing file returns a fixed string without opening anything.
            if (!file.exists()) {
                return (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
            }
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is read; an empty file gives null here and the fixed fallback
            // string below.
            line = bufferedReader.readLine();
        } catch (Throwable ignored) {
        }
        if (bufferedReader != null) {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps.
                bufferedReader.close();
            } catch (Throwable ignored) {
            }
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (Throwable ignored) {
            }
        }
        return line == null ? (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}) : line.trim();
    }

    public static HashMap readKeyValues() {
        HashMap hashMap = new HashMap();
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // The separator is a regular expression; limit 2 splits at the first match only,
                // so a value may itself contain the separator, and lines without it are skipped.
                String[] parts = line.split((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}), 2);
                if (parts.length >= 2) {
                    // Surrounding whitespace is trimmed from both the key and the value.
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    // The first occurrence of a key wins
                    if (((String) hashMap.get(key)) == null) {
                        hashMap.put(key, value);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Throwable ignored) {
            }
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (Throwable ignored) {
            }
        }
        return hashMap;
    }

    public static String lookupValue(HashMap hashMap, String key) {
        String value = null;
        try {
            value = (String) hashMap.get(key);
        } catch (Throwable ignored) {
        }
        // A missing key, a null map or a non-String value all give an empty string, since the
        // exceptions are caught above.
        return value == null ? "" : value.trim();
    }
}
