/*
 * Routes static log calls through a level chosen once in the static initializer. Each LogUtils.d,
 * i or e call goes to the current LogLevel2 constant, whose string overload hands the message to
 * LoggerDefaults. LoggerDefaults wraps the message in a lambda and calls the constant's
 * message-block method. Constants override only some block methods, so what gets written depends
 * on the level: with the default Release, only e reaches AppLogger, while d and i end in bodies
 * that write nothing. buildMessage supplies the throwable text appended to error output.
 */
package com.oplus.gallery.olive_editor.utils;

import com.AppLogger;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import kotlin.c.b.r;
import kotlin.collections.i;

public final class LogUtils {
    public static final LogUtils INSTANCE;
    /**
     * Every static call forwards to this level; the static initializer assigns it Release.
     */
    private static LogLevel2 logLevel;

    private LogUtils() {
    }

    /**
     * A null throwable yields an empty string, so an error line then carries only the trailing
     * space. Otherwise Java string concatenation renders a missing message as "null", and a space
     * joins it to what i.b returns for the stack trace and index 0.
     */
    private final String buildMessage(Throwable th) {
        return th != null ? th.getMessage() + ' ' + i.b(th.getStackTrace(), 0) : "";
    }

    /**
     * Trace with Release: this reaches LoggerDefaults.d, which calls the block overload of d.
     * Release does not override that overload, so the enum-level version runs and only checks its
     * arguments.
     */
    public static final void d(String tag, String message, Throwable throwable) {
        logLevel.d(tag, message, throwable);
    }

    // Called when the throwable argument is omitted; bit 4 of the mask marks it as defaulted.
    public static void d(String tag, String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        LogUtils.d(tag, message, throwable);
    }

    public static final void i(String tag, String message, Throwable throwable) {
        logLevel.i(tag, message, throwable);
    }

    public static void i(String tag, String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        LogUtils.i(tag, message, throwable);
    }

    /**
     * With Release this is the one path that writes. The enum's string e builds a lambda returning
     * the message, and Release.e invokes it and passes the result with buildMessage's text through
     * r.a to AppLogger.log.
     */
    public static final void e(String tag, String message, Throwable throwable) {
        logLevel.e(tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        LogUtils.e(tag, message, throwable);
    }

    static {
        LogUtils logUtils = new LogUtils();
        INSTANCE = logUtils;
        logLevel = LogLevel2.Release;
    }

    /**
     * Each constant is a Logger2 whose own bodies replace the enum-level methods below. A block
     * method a constant does not override falls back to delegating into LoggerDefaults.
     */
    public enum LogLevel2 implements Logger2 {
        /**
         * Debug gives v, w, i and d empty bodies and writes only in e, so its visible output is
         * the same as Release's.
         */
        Debug {
            @Override
            public void v(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            }

            @Override
            public void w(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            }

            @Override
            public void i(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            }

            @Override
            public void e(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                r.e(msgBlock, "msgBlock");
                // msgBlock is invoked only here, so a message lambda is evaluated only by a level
                // that writes it.
                AppLogger.log(tag, r.a(msgBlock.invoke(), (Object) LogUtils.INSTANCE.buildMessage(throwable)));
            }

            @Override
            public void d(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            }
        },
        /**
         * Release overrides only i and e; its v, w and d fall through to the enum defaults, which
         * end in LoggerDefaults' argument checks.
         */
        Release {
            @Override
            public void i(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            }

            @Override
            public void e(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                r.e(msgBlock, "msgBlock");
                AppLogger.log(tag, r.a(msgBlock.invoke(), (Object) LogUtils.INSTANCE.buildMessage(throwable)));
            }
        },
        /**
         * LogNone overrides nothing, so every call ends in LoggerDefaults' argument checks and
         * nothing is written.
         */
        LogNone;

        /**
         * Milliseconds since a currentTimeMillis reading: since 1000 with the clock at 1500 gives
         * 500.
         */
        public long elapsedSince(long since) {
            return Logger2.LoggerDefaults.elapsedSince(this, since);
        }

        /**
         * The string overloads exist only on the enum, not on Logger2. Each one reroutes through
         * LoggerDefaults so that the message becomes a block handled by the constant's override.
         */
        public void i(String tag, String message, Throwable throwable) {
            Logger2.LoggerDefaults.i(this, tag, message, throwable);
        }

        @Override
        public void v(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            Logger2.LoggerDefaults.v(this, tag, throwable, msgBlock);
        }

        public void w(String tag, String message, Throwable throwable) {
            Logger2.LoggerDefaults.w(this, tag, message, throwable);
        }

        @Override
        public void w(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            Logger2.LoggerDefaults.w(this, tag, throwable, msgBlock);
        }

        public void e(String tag, String message, Throwable throwable) {
            Logger2.LoggerDefaults.e(this, tag, message, throwable);
        }

        @Override
        public void i(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            Logger2.LoggerDefaults.i(this, tag, throwable, msgBlock);
        }

        public void d(String tag, String message, Throwable throwable) {
            Logger2.LoggerDefaults.d(this, tag, message, throwable);
        }

        @Override
        public void e(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            Logger2.LoggerDefaults.e(this, tag, throwable, msgBlock);
        }

        public void v(String tag, String message, Throwable throwable) {
            Logger2.LoggerDefaults.v(this, tag, message, throwable);
        }

        @Override
        public void d(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
            Logger2.LoggerDefaults.d(this, tag, throwable, msgBlock);
        }
    }

    /**
     * Block-based contract: the text comes from msgBlock.invoke(), so it is built only when an
     * implementation calls it.
     */
    public interface Logger2 {
        void v(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock);

        void w(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock);

        void i(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock);

        void e(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock);

        void d(String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock);

        /**
         * Default bodies shared by the log levels; the message-block variants only validate their arguments.
         */
        final class LoggerDefaults {
            public static long elapsedSince(Logger2 logger, long since) {
                MethodCollector.i(12942);
                r.e(logger, "this");
                // Nothing clamps the result: a since value later than the clock gives a negative
                // number.
                long elapsed = System.currentTimeMillis() - since;
                MethodCollector.o(12942);
                return elapsed;
            }

            public static void w(Logger2 logger, String tag, String message, Throwable throwable) {
                MethodCollector.i(12082);
                r.e(logger, "this");
                // Capturing the message in a lambda lets the level's block overload decide whether
                // to evaluate it.
                logger.w(tag, throwable, () -> message);
                MethodCollector.o(12082);
            }

            /**
             * Returns without invoking msgBlock, so a level falling back here writes nothing and
             * never builds the message.
             */
            public static void w(Logger2 logger, String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                MethodCollector.i(12460);
                r.e(logger, "this");
                r.e(msgBlock, "msgBlock");
                MethodCollector.o(12460);
            }

            public static void d(Logger2 logger, String tag, String message, Throwable throwable) {
                MethodCollector.i(12084);
                r.e(logger, "this");
                logger.d(tag, throwable, () -> message);
                MethodCollector.o(12084);
            }

            public static void d(Logger2 logger, String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                MethodCollector.i(12600);
                r.e(logger, "this");
                r.e(msgBlock, "msgBlock");
                MethodCollector.o(12600);
            }

            public static void v(Logger2 logger, String tag, String message, Throwable throwable) {
                MethodCollector.i(12205);
                r.e(logger, "this");
                logger.v(tag, throwable, () -> message);
                MethodCollector.o(12205);
            }

            public static void v(Logger2 logger, String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                MethodCollector.i(12723);
                r.e(logger, "this");
                r.e(msgBlock, "msgBlock");
                MethodCollector.o(12723);
            }

            public static void i(Logger2 logger, String tag, String message, Throwable throwable) {
                MethodCollector.i(12329);
                r.e(logger, "this");
                logger.i(tag, throwable, () -> message);
                MethodCollector.o(12329);
            }

            public static void i(Logger2 logger, String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                MethodCollector.i(12726);
                r.e(logger, "this");
                r.e(msgBlock, "msgBlock");
                MethodCollector.o(12726);
            }

            public static void e(Logger2 logger, String tag, String message, Throwable throwable) {
                MethodCollector.i(12332);
                r.e(logger, "this");
                logger.e(tag, throwable, () -> message);
                MethodCollector.o(12332);
            }

            public static void e(Logger2 logger, String tag, Throwable throwable, kotlin.c.a.a_2<String> msgBlock) {
                MethodCollector.i(12838);
                r.e(logger, "this");
                r.e(msgBlock, "msgBlock");
                MethodCollector.o(12838);
            }
        }
    }
}
