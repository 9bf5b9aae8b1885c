/*
 * Prints records to the console under the "AppLog" tag, and only when the AppConfig's debugEnabled
 * flag is on and the level is 4 or 5. The MethodCollector.i and MethodCollector.o calls bracket
 * each method with matching numbers.
 */
package com.bytedance.applog.logging;

import com.LogPrinter;
import com.bytedance.applog.AppConfig;
import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 控制台输出实现类
 */
public class ConsoleLogger implements LogListener {

    private final AppConfig config;

    public ConsoleLogger(AppConfig config) {
        MethodCollector.i(32304);
        this.config = config;

        // This startup record has level 1, so handle never prints it, even when debug is enabled.
        handle(LogRecord.builder()
                .setAppId(config.getAppId())
                .setLevel(1)
                .setProcessName(Thread.currentThread().getName())
                .setMessage("Console logger debug is:" + config.debugEnabled)
                .record);
        MethodCollector.o(32304);
    }

    @Override
    public void handle(LogRecord record) {
        MethodCollector.i(32429);
        // The flag is read on every call, so changes to config.debugEnabled take effect for later
        // records.
        if (!config.debugEnabled) {
            MethodCollector.o(32429);
            return;
        }

        switch (record.level) {
            case 4:
            case 5:
                LogPrinter.print("AppLog", record.getMessage(), record.throwable);
                break;
            default:
                break;
        }
        MethodCollector.o(32429);
    }
}
