/*
 * Writes crash data into one crash file through a series of dump steps, each guarded by its own
 * AtomicBoolean so that a step runs at most once per instance, however often or from however many
 * threads it is reached. handleCrash asks the native side for a crash time and keeps the earliest
 * one with its crash type, then goes through onNativeCrash into runDumpSteps. The recorded
 * crashType and nativeCode are read by the type-details and file-info steps, so they must be set
 * before those steps first run. The static dumpJsonParams later hands a report JSON and the crash
 * file to each dumper's pushTo.
 */
package com.bytedance.crash.crash;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.HeaderDumper;
import com.bytedance.crash.custom.CustomParamsProvider;
import com.bytedance.crash.debug.DebugInfoDumper;
import com.bytedance.crash.dumper.BuildInfoDumper;
import com.bytedance.crash.dumper.CommonParamsDumper;
import com.bytedance.crash.dumper.CrashFileDumper;
import com.bytedance.crash.dumper.EnvironmentDumper;
import com.bytedance.crash.dumper.EventDumper;
import com.bytedance.crash.dumper.IssueDumper;
import com.bytedance.crash.dumper.LocaleInfo;
import com.bytedance.crash.dumper.MemoryInfo;
import com.bytedance.crash.dumper.NpthDumper;
import com.bytedance.crash.dumper.PluginDumper;
import com.bytedance.crash.dumper.Scraps;
import com.bytedance.crash.dumper.SoInfoDumper;
import com.bytedance.crash.dumper.StackDumper;
import com.bytedance.crash.dumper.SystemInfoDumper;
import com.bytedance.crash.extra.ExtraInfoDumper;
import com.bytedance.crash.jni.NativeBridge;
import com.bytedance.crash.log.ErrorLogger;
import com.bytedance.crash.logcat.LogcatCollector;
import com.bytedance.crash.monitor.CrashMonitorHub;
import com.bytedance.crash.monitor.MonitorConfig;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CrashDumper {
    /**
     * Overwritten on every onNativeCrash call and passed to EventDumper by dumpTypeDetails;
     * handleCrash always sets it to 0.
     */
    public int nativeCode;
    /**
     * Zero means no crash time has been recorded yet.
     */
    private long earliestTime;
    /**
     * Stays UNKNOWN until a non-zero time is recorded.
     */
    private CrashType crashType;

    public final File crashFile;

    CrashDumper(File crashFile) {
        MethodCollector.i(33354);
        this.crashFile = crashFile;
        this.earliestTime = 0;
        this.crashType = CrashType.UNKNOWN;
        this.nativeCode = 0;
        MethodCollector.o(33354);
    }

    // Keeps the earliest non-zero crash time together with its crash type.
    private void recordEarliestTime(CrashType crashType, long time) {
        // Example: earliest 0, time 500 is kept; a later 300 replaces it; a later 800 is ignored;
        // a time of 0 is always ignored.
        if (time != 0 && (earliestTime == 0 || earliestTime > time)) {
            earliestTime = time;
            this.crashType = crashType;
        }
    }

    /**
     * The flags map in order to runDumpSteps' forAnr, forOom and debug. A step skipped here
     * because its flag was false can still run on a later call with the flag true. Exceptions from
     * the steps are not caught here.
     */
    void onNativeCrash(long time, boolean forAnr, boolean isOOM, boolean forLocal, int nativeCode) {
        recordEarliestTime(CrashType.NATIVE, time);
        this.nativeCode = nativeCode;
        runDumpSteps(forAnr, isOOM, forLocal);
    }

    /**
     * costLimit is passed unchanged to the native call.
     */
    private long queryNativeTime(long costLimit) {
        return NativeBridge.getCrashTime(costLimit);
    }

    /**
     * Any Throwable from the native query or a dump step is logged, so a failing step stops the
     * remaining steps without reaching the caller.
     */
    void handleCrash(CrashType crashType, long costLimit, boolean isOOM, boolean forLocal) {
        try {
            long time = queryNativeTime(costLimit);
            recordEarliestTime(crashType, time);
            // The same time is recorded again as NATIVE, but an equal time never replaces the
            // earlier one. Example: type JAVA, time 500 is kept as JAVA, and NATIVE with 500
            // leaves it unchanged. Only a time of 0 leaves the type unset. forAnr is always true
            // on this path.
            onNativeCrash(time, true, isOOM, forLocal, 0);
        } catch (Throwable e) {
            ErrorLogger.logError("NPTH_DUMP", e);
        }
    }

    void dumpNpth() {
        try {
            // The flag is set before the dump runs, so a dump that throws is not retried on later
            // calls.
            if (npthDumped.compareAndSet(false, true)) {
                NpthDumper.dump(crashFile);
            }
        } catch (Throwable throwable) {
            ErrorLogger.logError("NPTH_DUMP", throwable);
        }
    }

    void dumpCommonParams() {
        try {
            if (commonParamsDumped.compareAndSet(false, true)) {
                CommonParamsDumper.dump(crashFile);
            }
        } catch (Throwable throwable) {
            ErrorLogger.logError("dumpCommonParams", throwable);
        }
    }

    /**
     * Runs every dump step that has not run yet.
     *
     * @param forAnr  also dumps the environment info
     * @param forOom  also dumps the stack info
     * @param debug   also dumps the debug info
     */
    private void runDumpSteps(boolean forAnr, boolean forOom, boolean debug) {
        // Order matters. dumpTypeDetails and dumpFileInfo read crashType and nativeCode when they
        // first run, and a later change to either is not dumped again. Only dumpNpth-style and
        // debug steps catch their own errors; a throw from any other step skips every step after
        // it.
        dumpCommonParams();
        dumpLocale();
        dumpSystemGroup();
        dumpMemory();
        dumpScraps();
        if (debug) {
            dumpDebugInfo();
        }
        dumpProcessInfo();
        dumpLogcat();
        if (forAnr) {
            dumpAnrInfo();
        }
        dumpIssueInfo();
        if (forOom) {
            dumpSecondaryInfo();
        }
        dumpCustomParams();
        dumpTypeDetails();
        dumpFileInfo();
        dumpHeader();
        dumpPluginInfo();
    }

    /**
     * Pushes the dumped data of the crash file into the given json objects.
     *
     * @param reportJson        full json information
     * @param logcatEventsJson  event json information
     * @param crashFile         crash file the data was dumped to
     */
    static void dumpJsonParams(JSONObject reportJson, JSONObject logcatEventsJson, File crashFile) {
        // Static and independent of the once-flags, so it can be called any number of times for
        // any crash file.
        MemoryInfo.pushTo(reportJson, crashFile);
        DebugInfoDumper.pushTo(reportJson, crashFile);
        ExtraInfoDumper.pushTo(reportJson, crashFile);
        SoInfoDumper.pushTo(reportJson, crashFile);
        BuildInfoDumper.pushTo(reportJson, crashFile);
        LogcatCollector.pushTo(reportJson, crashFile);
        EnvironmentDumper.pushTo(reportJson, crashFile);
        Scraps.pushTo(reportJson, crashFile);
        // Custom params are pushed before the event data, and also receive the logcat events
        // object, which no other dumper here gets.
        appendCustomParams(reportJson, logcatEventsJson, crashFile);
        EventDumper.pushTo(reportJson, crashFile);
    }

    // Each flag lets its dump step run at most once.
    private final AtomicBoolean npthDumped = new AtomicBoolean(false);
    private final AtomicBoolean commonParamsDumped = new AtomicBoolean(false);
    private final AtomicBoolean localeDumped = new AtomicBoolean(false);
    private final AtomicBoolean systemGroupDumped = new AtomicBoolean(false);
    private final AtomicBoolean memoryDumped = new AtomicBoolean(false);
    private final AtomicBoolean scrapsDumped = new AtomicBoolean(false);
    private final AtomicBoolean debugInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean processInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean logcatDumped = new AtomicBoolean(false);
    private final AtomicBoolean anrInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean issueInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean pluginInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean secondaryInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean typeDetailsDumped = new AtomicBoolean(false);
    private final AtomicBoolean fileInfoDumped = new AtomicBoolean(false);
    private final AtomicBoolean headerDumped = new AtomicBoolean(false);
    private final AtomicBoolean customParamsDumped = new AtomicBoolean(false);

    private void dumpLocale() {
        if (localeDumped.compareAndSet(false, true)) {
            LocaleInfo.dump(crashFile);
        }
    }

    /**
     * Basic and detailed system info share one flag, so both run together or not at all.
     */
    private void dumpSystemGroup() {
        if (systemGroupDumped.compareAndSet(false, true)) {
            SystemInfoDumper.dumpBasic(crashFile);
            SystemInfoDumper.dumpDetails(crashFile);
        }
    }

    private void dumpMemory() {
        if (memoryDumped.compareAndSet(false, true)) {
            MemoryInfo.dump(crashFile);
        }
    }

    private void dumpScraps() {
        if (scrapsDumped.compareAndSet(false, true)) {
            Scraps.dump(crashFile);
        }
    }

    void dumpDebugInfo() {
        try {
            if (debugInfoDumped.compareAndSet(false, true)) {
                // Errors here are swallowed without logging, unlike dumpNpth and dumpCommonParams.
                DebugInfoDumper.getInstance().dump(crashFile);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    private void dumpProcessInfo() {
        if (processInfoDumped.compareAndSet(false, true)) {
            SoInfoDumper.dump(crashFile);
        }
    }

    private void dumpLogcat() {
        if (logcatDumped.compareAndSet(false, true)) {
            LogcatCollector.dump(crashFile);
        }
    }

    private void dumpAnrInfo() {
        if (anrInfoDumped.compareAndSet(false, true)) {
            EnvironmentDumper.dump(crashFile);
        }
    }

    private void dumpIssueInfo() {
        if (issueInfoDumped.compareAndSet(false, true)) {
            IssueDumper.dump(crashFile);
        }
    }

    private void dumpPluginInfo() {
        if (pluginInfoDumped.compareAndSet(false, true)) {
            PluginDumper.dump(crashFile);
        }
    }

    private void dumpSecondaryInfo() {
        if (secondaryInfoDumped.compareAndSet(false, true)) {
            StackDumper.dump(crashFile);
        }
    }

    /**
     * Package-private and callable on its own. If called before any time is recorded, it dumps
     * UNKNOWN with code 0 and never runs again for this instance.
     */
    void dumpTypeDetails() {
        if (typeDetailsDumped.compareAndSet(false, true)) {
            EventDumper.dump(crashFile, crashType, nativeCode);
        }
    }

    private void dumpFileInfo() {
        if (fileInfoDumped.compareAndSet(false, true)) {
            CrashFileDumper.dump(crashFile, crashType);
        }
    }

    private void dumpHeader() {
        if (headerDumped.compareAndSet(false, true)) {
            HeaderDumper.dump(crashFile);
        }
    }

    private void dumpCustomParams() {
        // With no config the step is skipped and its flag stays unset.
        if (CrashMonitorHub.getConfig() == null) {
            return;
        }
        CustomParamsProvider provider = CrashMonitorHub.getConfig().customParamsProvider;
        // The flag is only claimed when a provider exists, so a provider configured later can
        // still dump on a later call.
        if (provider != null && customParamsDumped.compareAndSet(false, true)) {
            provider.dump(crashFile);
        }
    }

    /**
     * Has no once-flag; every call pushes the provider's data again.
     */
    private static void appendCustomParams(JSONObject reportJson, JSONObject logcatEventJson, File crashFile) {
        MonitorConfig monitorConfig = CrashMonitorHub.getConfig();
        if (monitorConfig == null) {
            return;
        }
        CustomParamsProvider provider = monitorConfig.customParamsProvider;
        if (provider != null) {
            provider.pushTo(reportJson, logcatEventJson, crashFile);
        }
    }
}
