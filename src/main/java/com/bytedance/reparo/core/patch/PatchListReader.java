/*
 * Reads a patch list text file, one entry per line in the form "name enabled key=value ...". load
 * checks that the file exists, serves a per-absolute-path static cache, and otherwise calls
 * parseFile. A non-empty result is stored in the cache and returned. Once a path is cached, later
 * edits to the file are not seen, and callers share the same list instance.
 */
package com.bytedance.reparo.core.patch;

import com.bytedance.reparo.core.common.file.FileUtils2;
import com.bytedance.reparo.core.exception.PatchException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatchListReader {

    /**
     * 加载Patch List，结果按文件路径缓存。
     * @param f Patch List的路径
     * @return 加载成功的Patch List，文件不存在或内容为空时返回null，读取失败抛出异常
     */
    public static List<PatchListEntry> load(File f) {
        if (!FileUtils2.exists(f)) {
            return null;
        }
        List<PatchListEntry> patchListEntries = cache.get(f.getAbsolutePath());
        if (patchListEntries != null) {
            return patchListEntries;
        }
        patchListEntries = parseFile(f);
        // An empty result is not cached, so each later call parses the file again and returns null
        // again.
        if (patchListEntries.size() == 0) {
            return null;
        }
        cache.put(f.getAbsolutePath(), patchListEntries);
        return patchListEntries;
    }

    private static final Map<String, List<PatchListEntry>> cache = new HashMap<>();


    private static List<PatchListEntry> parseFile(File f) {
        List<PatchListEntry> list = new ArrayList<>();
        FileInputStream in = null;
        BufferedReader bf = null;
        String line;
        try {
            in = new FileInputStream(f);
            // Tokens are split on single spaces, so two spaces in a row produce an empty token.
            bf = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8"))); //编码支持中文
            // A line with fewer than two tokens, including a blank line, is skipped.
            while ((line = bf.readLine()) != null) {
                String[] split = line.split(" ");
                if (split.length < 2) {
                    continue;
                }
                PatchListEntry patchListEntry = new PatchListEntry();
                patchListEntry.name = split[0];
                // Boolean.parseBoolean is case-insensitive and gives false for anything but
                // "true", including an empty token from a doubled space.
                patchListEntry.enabled = Boolean.parseBoolean(split[1]);
                for (int i = 2; i < split.length; i++) {
                    // For "com/a/B true k=v flag", k maps to v and "flag" is skipped; "k=v=w"
                    // keeps only k to v.
                    String[] kv = split[i].split("=");
                    if (kv.length < 2) {
                        continue;
                    }
                    patchListEntry.putAttribute(kv[0], kv[1]);
                }
                list.add(patchListEntry);
            }
        } catch (IOException e) {
            // An IOException is wrapped in a PatchException with code 0, so load fails instead of
            // returning a partial list.
            throw new PatchException(String.format("read %s failed. ", f.getAbsolutePath()), e, 0);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static class PatchListEntry {
        public String name;
        public boolean enabled;
        /**
         * Attributes are keyed by name, so a repeated key on one line keeps its last value.
         */
        public Map<String, String> attributes = new HashMap<>();

        public void putAttribute(String key, String value) {
            attributes.put(key, value);
        }
    }
}
