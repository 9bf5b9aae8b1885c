/*
 * Describes an upgrade-handling task and fixes its type to TYPE_UPGRADE_HANDLE. It carries the
 * list of `UpgradeInfo` entries to process, plus domain, path and flag settings. Instances come
 * from the `Builder`, which collects settings and validates them in `build()`, or from a `Parcel`
 * through `CREATOR`. After the `Task` header, `writeToParcel` and the `Parcel` constructor must
 * handle the fields in the same order, so a new field means changing both.
 * `parseFromUpgradeResponse` and `generateTestUpgradeHandleTask` both build through the `Builder`,
 * so its checks apply to them too.
 */
package com.bytedance.thanos.v2.task;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.v2.info.UpgradeInfo;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UpgradeHandleTask extends Task implements Parcelable {

    public final boolean needUploadEntryInfo;
    public final boolean useCustomRule;
    public final boolean useBoeService;

    public final String onlineDomain;
    public final String boeDomain;
    public final String uploadEntryInfoPath;
    /**
     * The list the `Builder` built, held as is. A task from `build()` has at least one entry.
     */
    public final ArrayList<UpgradeInfo> upgradeInfoList;
    public final Map<String, String> customRequestParams;

    public static final class Builder {
        private boolean needUploadEntryInfo;
        private boolean useCustomRule;
        private boolean useBoeService;
        private ArrayList<UpgradeInfo> upgradeInfoList;
        private Map<String, String> customRequestParams;
        private String onlineDomain;
        private String boeDomain;
        private String uploadEntryInfoPath;
        private boolean executeInSubProcess;

        public Builder() {
            MethodCollector.i(5);
            // The list is created up front, so every `addUpgradeInfo` overload can append without
            // a null check.
            upgradeInfoList = new ArrayList<>();
            MethodCollector.o(5);
        }

        public Builder useBoeService(boolean use) {
            this.useBoeService = use;

            return this;
        }

        public Builder onlineDomain(String onlineDomain) {
            this.onlineDomain = onlineDomain;
            return this;
        }

        public Builder boeDomain(String boeDomain) {
            this.boeDomain = boeDomain;
            return this;
        }

        public Builder customRequestParams(Map<String, String> customRequestParams) {
            this.customRequestParams = customRequestParams;
            return this;
        }

        public Builder uploadEntryInfoPath(String path) {
            this.uploadEntryInfoPath = path;
            return this;
        }

        public Builder needUploadEntryInfo(boolean need) {
            this.needUploadEntryInfo = need;

            return this;
        }

        public Builder useCustomRule(boolean use) {
            this.useCustomRule = use;

            return this;
        }

        /**
         * A null or empty varargs array is ignored, and the list is left unchanged.
         */
        public Builder addUpgradeInfo(UpgradeInfo... infoArr) {
            if (infoArr != null && infoArr.length > 0) {
                upgradeInfoList.addAll(Arrays.asList(infoArr));
            }

            return this;
        }

        /**
         * Unlike the other overloads, this appends the argument as given, without checking it for
         * null.
         */
        public Builder addUpgradeInfo(UpgradeInfo upgradeInfo) {
            this.upgradeInfoList.add(upgradeInfo);

            return this;
        }

        /**
         * A null or empty list is ignored. Otherwise its elements are copied into the builder's
         * own list, not the list object itself.
         */
        public Builder addUpgradeInfo(List<UpgradeInfo> upgradeInfoList) {
            if (upgradeInfoList != null && upgradeInfoList.size() > 0) {
                this.upgradeInfoList.addAll(upgradeInfoList);
            }

            return this;
        }

        public Builder executeInSubProcess(boolean executeInSubProcess) {
            this.executeInSubProcess = executeInSubProcess;

            return this;
        }

        /**
         * Validation runs first, so an invalid builder throws `IllegalArgumentException` and no
         * task is made. The builder's list is then passed straight to the task, so later
         * `addUpgradeInfo` calls on the same builder also change that task's list.
         */
        public UpgradeHandleTask build() {
            ensureFieldValid();
            return new UpgradeHandleTask(needUploadEntryInfo, useCustomRule, useBoeService,
                    upgradeInfoList, customRequestParams, onlineDomain, boeDomain, uploadEntryInfoPath, executeInSubProcess);
        }

        /**
         * Rule 1: the list must hold at least one entry. Rule 2: when `useCustomRule` is set,
         * every entry needs a non-empty `customRule`. For example, two entries with the second
         * `customRule` equal to "" fail on the second entry, and the message names that entry.
         */
        private void ensureFieldValid() {
            if (upgradeInfoList.size() <= 0) {
                throw new IllegalArgumentException("UpgradeHandleTask.upgradeInfoList must not be empty");
            }

            if (useCustomRule) {
                for (UpgradeInfo info : upgradeInfoList) {
                    if (TextUtils.isEmpty(info.customRule)) {
                        throw new IllegalArgumentException("UpgradeInfo.customRule must not be empty " +
                                "when UpgradeHandleTask.useCustomRule is true, " +
                                "invalid info: " + info);
                    }
                }
            }
        }

    }

    /**
     * Always turns off entry upload and the custom rule. An `UpgradeInfo` is added only when the
     * response code is 1. For any other code, such as 0, the list stays empty and `build()` throws
     * `IllegalArgumentException`, so callers get an exception rather than an empty task.
     */
    public static UpgradeHandleTask parseFromUpgradeResponse(UpgradeResponse response) {
        MethodCollector.i(4);
        Builder builder = new Builder();
        builder.needUploadEntryInfo(false);
        builder.useCustomRule(false);

        if (response.code == 1) {
            UpgradeInfo upgradeInfo = UpgradeInfo.parseFromUpgradeResponseData(response.data);
            builder.addUpgradeInfo(upgradeInfo);
        }
        UpgradeHandleTask task = builder.build();
        MethodCollector.o(4);
        return task;
    }

    /**
     * Builds a single-entry task from `UpgradeInfo.generateTestUpgradeInfo()`. Because
     * `useCustomRule` is false, that entry's `customRule` is not checked.
     */
    public static UpgradeHandleTask generateTestUpgradeHandleTask() {
        MethodCollector.i(24);
        ArrayList<UpgradeInfo> list = new ArrayList<>();
        UpgradeInfo info = UpgradeInfo.generateTestUpgradeInfo();
        list.add(info);

        UpgradeHandleTask task = new Builder()
                .needUploadEntryInfo(false)
                .useCustomRule(false)
                .addUpgradeInfo(list)
                .executeInSubProcess(false).build();
        MethodCollector.o(24);
        return task;
    }

    @Override
    public String toString() {
        MethodCollector.i(96);
        // Serializes this whole object to indented JSON through `GsonUtils`, including the
        // inherited `Task` fields if the serializer includes them.
        String str = GsonUtils.toPrettyFormatJson(this);
        MethodCollector.o(96);
        return str;
    }

    /**
     * Used by `Parcel` readers to rebuild tasks written by `writeToParcel`. It delegates to the
     * `Parcel` constructor.
     */
    public static final Creator<UpgradeHandleTask> CREATOR = new Creator<UpgradeHandleTask>() {
        @Override
        public UpgradeHandleTask createFromParcel(Parcel in) {
            return new UpgradeHandleTask(in);
        }

        @Override
        public UpgradeHandleTask[] newArray(int size) {
            return new UpgradeHandleTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order after the `Task` header: three flag bytes (upload, custom rule, BOE), three strings
     * (online domain, BOE domain, upload path), the typed list, then the map. The `Parcel`
     * constructor reads in exactly this order. Each boolean is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (needUploadEntryInfo ? 1 : 0));
        dest.writeByte((byte) (useCustomRule ? 1 : 0));
        dest.writeByte((byte) (useBoeService ? 1 : 0));
        dest.writeString(onlineDomain);
        dest.writeString(boeDomain);
        dest.writeString(uploadEntryInfoPath);
        dest.writeTypedList(upgradeInfoList);
        dest.writeMap(customRequestParams);
    }

    protected UpgradeHandleTask(Parcel in) {
        super(in);
        // Only a byte of exactly 1 counts as true, which matches the 1/0 written by
        // `writeToParcel`.
        needUploadEntryInfo = in.readByte() == 1;
        useCustomRule = in.readByte() == 1;
        useBoeService = in.readByte() == 1;
        onlineDomain = in.readString();
        boeDomain = in.readString();
        uploadEntryInfoPath = in.readString();

        // `readTypedList` fills an existing list, so a fresh one is created first. Each entry is
        // rebuilt with `UpgradeInfo.CREATOR`.
        upgradeInfoList = new ArrayList<>();
        in.readTypedList(upgradeInfoList, UpgradeInfo.CREATOR);

        // `readHashMap` returns a raw `HashMap`, assigned here without a typed check, and it uses
        // this class's loader for the values.
        customRequestParams = in.readHashMap(UpgradeHandleTask.class.getClassLoader());
    }

    private UpgradeHandleTask(boolean needUploadEntryInfo, boolean useCustomRule, boolean useBoeService,
                              ArrayList<UpgradeInfo> upgradeInfoList, Map<String, String> customRequestParams,
                              String onlineDomain, String boeDomain, String uploadEntryInfoPath, boolean executeInSubProcess) {
        // The type code is always TYPE_UPGRADE_HANDLE. Only the sub-process flag comes from the
        // caller.
        super(TaskType.TYPE_UPGRADE_HANDLE, executeInSubProcess);
        this.needUploadEntryInfo = needUploadEntryInfo;
        this.useCustomRule = useCustomRule;
        this.useBoeService = useBoeService;
        this.uploadEntryInfoPath = uploadEntryInfoPath;
        this.upgradeInfoList = upgradeInfoList;
        this.onlineDomain = onlineDomain;
        this.boeDomain = boeDomain;
        this.customRequestParams = customRequestParams;
    }
}
