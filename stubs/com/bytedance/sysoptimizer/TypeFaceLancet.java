// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): typefaces cached by path.
package com.bytedance.sysoptimizer;

import java.util.concurrent.ConcurrentHashMap;

public class TypeFaceLancet {
    public static final Cache cache = new Cache();

    public static class Cache {
        private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

        public boolean contains(String path) {
            return map.containsKey(path);
        }

        public Object get(String path) {
            return map.get(path);
        }

        public void put(String path, Object typeface) {
            map.put(path, typeface);
        }
    }
}
