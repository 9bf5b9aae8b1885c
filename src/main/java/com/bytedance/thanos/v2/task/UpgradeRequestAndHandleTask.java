/*
 * Describes a task that requests an upgrade and then handles it, with its type fixed to
 * TYPE_UPGRADE_REQUEST_AND_HANDLE. Settings come from a `Builder` whose `build()` checks nothing,
 * so every field may be null or false. It can also be rebuilt from a `Parcel` through `CREATOR`.
 * After the `Task` header, `writeToParcel` and the `Parcel` constructor must handle the fields in
 * the same order.
 */
package com.bytedance.thanos.v2.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.util.Map;

public class UpgradeRequestAndHandleTask extends Task implements Parcelable {


    public final boolean useBoeService;
    /**
     * This is the only non-final field, so `forceRequestFullApk(boolean)` can change it after the
     * task is built.
     */
    public boolean forceRequestFullApk;

    public final String onlineDomain;
    public final String boeDomain;
    public final String requestUpdatePath;
    public final String uploadEntryInfoPath;

    public final  Map<String, String> customRequestParams;

    /**
     * Sets only the online domain. Every other setting keeps its default, null or false, including
     * running in the current process.
     */
    public static  UpgradeRequestAndHandleTask generateTestTask() {
        MethodCollector.i(2);
        UpgradeRequestAndHandleTask task = new Builder()
                .onlineDomain("https://upgrade-api.example/")
                .build();
        MethodCollector.o(2);
        return task;
    }

    /**
     * Changes this task in place. A copy already written to a `Parcel` keeps the old value.
     */
    public void forceRequestFullApk(boolean forceRequestFullApk) {
        this.forceRequestFullApk = forceRequestFullApk;
    }

    public static final class Builder {
        private boolean useBoeService;
        private boolean forceRequestFullApk;

        private String onlineDomain;
        private String boeDomain;
        private String requestUpdatePath;
        private String uploadEntryInfoPath;
        private boolean executeInSubProcess;
        private  Map<String, String> customRequestParams;

        public Builder onlineDomain(String onlineDomain) {
            this.onlineDomain = onlineDomain;
            return this;
        }

        public Builder boeDomain(String boeDomain) {
            this.boeDomain = boeDomain;
            return this;
        }

        public Builder requestUpdatePath(String path) {
            this.requestUpdatePath = path;
            return this;
        }

        public Builder uploadEntryInfoPath(String path) {
            this.uploadEntryInfoPath = path;
            return this;
        }

        public Builder customRequestParams(Map<String, String> customRequestParams) {
            this.customRequestParams = customRequestParams;
            return this;
        }

        public Builder useBoeService(boolean use) {
            this.useBoeService = use;
            return this;
        }

        public Builder forceRequestFullApk(boolean forceRequestFullApk) {
            this.forceRequestFullApk = forceRequestFullApk;
            return this;
        }

        public Builder executeInSubProcess(boolean executeInSubProcess) {
            this.executeInSubProcess = executeInSubProcess;
            return this;
        }

        /**
         * There is no validation, unlike `UpgradeHandleTask`'s builder. Unset strings and the map
         * stay null, and the map reference is passed through as given.
         */
        public UpgradeRequestAndHandleTask build() {
            return new UpgradeRequestAndHandleTask(executeInSubProcess, useBoeService, forceRequestFullApk,
                    onlineDomain, boeDomain, requestUpdatePath, uploadEntryInfoPath, customRequestParams);
        }
    }

    private UpgradeRequestAndHandleTask(boolean executeInSubProcess, boolean useBoeService, boolean forceRequestFullApk,
                                        String onlineDomain, String boeDomain,
                                        String requestUpdatePath, String uploadEntryInfoPath,
                                        Map<String, String> customRequestParams) {
        // The type code is always TYPE_UPGRADE_REQUEST_AND_HANDLE. Only the sub-process flag comes
        // from the caller.
        super(TaskType.TYPE_UPGRADE_REQUEST_AND_HANDLE, executeInSubProcess);
        this.useBoeService = useBoeService;
        this.forceRequestFullApk = forceRequestFullApk;
        this.onlineDomain = onlineDomain;
        this.boeDomain = boeDomain;
        this.requestUpdatePath = requestUpdatePath;
        this.uploadEntryInfoPath = uploadEntryInfoPath;
        this.customRequestParams = customRequestParams;
    }

    /**
     * Used by `Parcel` readers to rebuild tasks. It delegates to the `Parcel` constructor below.
     */
    public static final Creator<UpgradeRequestAndHandleTask> CREATOR = new Creator<UpgradeRequestAndHandleTask>() {
        @Override
        public UpgradeRequestAndHandleTask createFromParcel(Parcel in) {
            return new UpgradeRequestAndHandleTask(in);
        }

        @Override
        public UpgradeRequestAndHandleTask[] newArray(int size) {
            return new UpgradeRequestAndHandleTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors `writeToParcel` after the `Task` header. It reads two ints for the flags, then four
     * strings in order (online domain, BOE domain, request path, upload path), then the map.
     */
    protected UpgradeRequestAndHandleTask(Parcel in) {
        super(in);
        // The booleans here travel as 4-byte ints, not single bytes as in `UpgradeHandleTask`. A
        // value of exactly 1 reads as true.
        useBoeService = in.readInt() == 1;
        forceRequestFullApk = in.readInt() == 1;
        onlineDomain = in.readString();
        boeDomain = in.readString();
        requestUpdatePath = in.readString();
        uploadEntryInfoPath = in.readString();
        // `readHashMap` yields a raw `HashMap` and uses this class's loader for the values.
        customRequestParams = in.readHashMap(UpgradeRequestAndHandleTask.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes each flag as 1 or 0 in an int, matching the `readInt() == 1` checks in the
        // `Parcel` constructor.
        dest.writeInt(useBoeService ? 1 : 0);
        dest.writeInt(forceRequestFullApk ? 1: 0);
        dest.writeString(onlineDomain);
        dest.writeString(boeDomain);
        dest.writeString(requestUpdatePath);
        dest.writeString(uploadEntryInfoPath);
        dest.writeMap(customRequestParams);
    }

    @Override
    public String toString() {
        // Serializes this object to indented JSON through `GsonUtils`.
        return GsonUtils.toPrettyFormatJson(this);
    }
}
