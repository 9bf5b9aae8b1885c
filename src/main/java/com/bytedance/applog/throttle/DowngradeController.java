/*
 * Throttles requests with a per-instance ladder of levels, each capping how many requests may
 * start within a time interval. allowRequest checks and counts attempts against the current level;
 * onFailure climbs one level, and onRequestFinished counts calls within a window and steps back
 * down a level once that level's allowance is used up or the window has passed. The level and the
 * time it last changed are persisted in the preferences under keyPrefix, so a restart within three
 * hours resumes at the saved level. When throttleEnabled is off, allowRequest, onFailure and
 * onRequestFinished return without touching state.
 */
package com.bytedance.applog.throttle;

import com.bytedance.applog.config.SamplingConfig;
import com.bytedance.applog.context.AppLogContext;
import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 用来保证不停的Fail不会无限触发网络请求
 */
public class DowngradeController {
    /**
     * One minute in milliseconds; it is the base for the level intervals and, times 30, for the
     * counting window in onRequestFinished.
     */
    private static final long SWITCH_RECOVER_INTERVAL = 60 * 1000L;

    // 3小时内有效
    private static final long TIMEOUT_DOWNGRADE = 3 * 60 * 60 * 1000L;

    // 降频级别[失败间隔，最大失败次数，最大尝试次数]
    protected static final long[][] levels = {
            {SWITCH_RECOVER_INTERVAL, 0, 12},
            {SWITCH_RECOVER_INTERVAL * 2, 5, 1},
            {SWITCH_RECOVER_INTERVAL * 4, 5, 1},
            {SWITCH_RECOVER_INTERVAL * 8, 4, 1},
            {SWITCH_RECOVER_INTERVAL * 16, 2, 1},
    };
    /**
     * Namespaces the downgrade_time and downgrade_index preference keys, so controllers with
     * different prefixes keep separate persisted levels.
     */
    private String keyPrefix;
    private SamplingConfig sampling;
    // 对应级别的限制
    private long[][] limits;
    private AppLogContext settings;
    // 当前级别
    private int level;
    // 当前级别的请求次数
    private int tryCount;
    // 当前请求间隔的起始时间
    private long lastChangeTime;
    // 当前级别的失败次数
    private int failCount;
    // 当前级别失败窗口起始时间
    private long windowStart;

    public DowngradeController(String keyPrefix, AppLogContext settings, SamplingConfig sampling) {
        // Each MethodCollector.i call has a matching o call with the same id on every exit path,
        // including early returns.
        MethodCollector.i(32238);
        this.settings = settings;
        this.keyPrefix = keyPrefix;
        this.sampling = sampling;
        // Fields not set by restoreState start at zero, so lastChangeTime is 0 and the first
        // allowRequest always opens a new interval.
        restoreState();
        MethodCollector.o(32238);
    }

    protected void restoreState() {
        MethodCollector.i(32350);
        level = 0;
        // A missing key reads as 0, which makes the elapsed time huge, so the state counts as
        // expired and level stays 0.
        long lastTime = settings.preferences.getLong(keyPrefix + "downgrade_time", 0L);
        long downgradeTimeout = System.currentTimeMillis() - lastTime;
        // 上一次降频超过3小时则重新开始
        if (downgradeTimeout < TIMEOUT_DOWNGRADE) {
            level = settings.preferences.getInt(keyPrefix + "downgrade_index", 0);
        } else {
            // clear expired downgrade state
            settings.preferences.edit()
                    .remove(keyPrefix + "downgrade_time")
                    .remove(keyPrefix + "downgrade_index")
                    .apply();
        }
        // A per-instance copy, so sampling overrides and setMaxTries never change the shared
        // static table.
        limits = new long[levels.length][levels[0].length];
        for (int i = 0; i < levels.length; i++) {
            System.arraycopy(levels[i], 0, limits[i], 0, levels[i].length);
        }
        if (sampling != null) {
            // Mode 0 makes level 0 effectively unlimited, mode -1 keeps the default of 12, and any
            // other mode caps it at 60.
            if (sampling.requestLimitMode == 0) {
                limits[0][2] = Integer.MAX_VALUE;
            } else if (-1 != sampling.requestLimitMode) {
                limits[0][2] = 60L;
            }
            // Rebuilds the intervals for level 1 and up from retryInterval, doubling per level;
            // for example, 30000 ms gives 60000, 120000, 240000 and 480000 ms, while level 0 keeps
            // its one-minute interval.
            if (sampling.retryInterval > 0) {
                for (int i = 1; i < limits.length; i++) {
                    if (i == 1) {
                        limits[i][0] = sampling.retryInterval * 2;
                    } else {
                        limits[i][0] = 2 * limits[i - 1][0];
                    }
                }
            }
        }
        MethodCollector.o(32350);
    }

    public boolean allowRequest() {
        MethodCollector.i(32460);
        if (!isEnabled()) {
            MethodCollector.o(32460);
            return true;
        }
        long time = System.currentTimeMillis();
        // Once the level's interval has elapsed since lastChangeTime, a fresh interval begins and
        // this request is its first; for example, at default level 1 a call made 2 minutes or more
        // after the last one is allowed, and further calls are refused until another 2 minutes
        // pass.
        if ((time - lastChangeTime) >= limits[level][0]) {
            tryCount = 1;
            lastChangeTime = time;
        } else {
            // 当前间隔内请求次数已达上限
            if (tryCount >= limits[level][2]) {
                MethodCollector.o(32460);
                return false;
            }
            ++tryCount;
        }
        MethodCollector.o(32460);
        return true;
    }

    public void onFailure() {
        MethodCollector.i(32474);
        if (!isEnabled()) {
            MethodCollector.o(32474);
            return;
        }
        // The top level has nothing above it, so only the count is reset.
        if (level < limits.length - 1) {
            raiseLevel();
        } else {
            // 最高级别保证只允许1次失败
            failCount = 0;
        }
        MethodCollector.o(32474);
    }

    public void onRequestFinished() {
        MethodCollector.i(32591);
        if (!isEnabled()) {
            MethodCollector.o(32591);
            return;
        }
        long now = System.currentTimeMillis();
        // Counts this call while column 1's allowance is not used up and the window opened by the
        // last level change is at most 30 minutes old; for example, at level 1 five calls within
        // 30 minutes raise failCount to 5 and the sixth steps down to level 0. At level 0 the
        // allowance is 0, so the count never rises and the level stays put.
        if (failCount < limits[level][1] && now - windowStart <= SWITCH_RECOVER_INTERVAL * 30L) {
            ++failCount;
        } else {
            // 降级
            if (level > 0) {
                lowerLevel();
            }
        }
        MethodCollector.o(32591);
    }

    private void lowerLevel() {
        MethodCollector.i(32605);
        final long now = System.currentTimeMillis();
        --level;
        // 降级重新计数
        tryCount = 1;
        // The step down itself counts as one toward the lower level's allowance, whereas
        // raiseLevel starts from 0.
        failCount = 1;
        lastChangeTime = now;
        windowStart = now;
        // Persists the new level with its time, which is what restoreState's three-hour check
        // measures from.
        settings.preferences.edit()
                .putLong(keyPrefix + "downgrade_time", now)
                .putInt(keyPrefix + "downgrade_index", level)
                .apply();
        MethodCollector.o(32605);
    }

    private void raiseLevel() {
        MethodCollector.i(32722);
        final long now = System.currentTimeMillis();
        ++level;
        // 升级重新计数
        tryCount = 1;
        failCount = 0;
        lastChangeTime = now;
        windowStart = now;
        settings.preferences.edit()
                .putLong(keyPrefix + "downgrade_time", now)
                .putInt(keyPrefix + "downgrade_index", level)
                .apply();
        MethodCollector.o(32722);
    }

    private boolean isEnabled() {
        return settings.config.throttleEnabled;
    }

    public void setMaxTries(int maxTries){
        // Overrides only level 0's request cap; a later restoreState call rebuilds limits and
        // discards it.
        this.limits[0][2] = maxTries;
    }
}
