// Stand-in for the maker's memory monitor (com.bytedance.memory.b): its log, handed to the logger the app sets.
package com.bytedance.memory.b;

public final class c_2 {
    private static volatile b_2 logger;

    private c_2() {
    }

    public static void a(b_2 appLogger) {
        logger = appLogger;
    }

    public interface b_2 {
        void a(String message, Object... args);

        void a(Throwable error, String message, Object... args);
    }
}
