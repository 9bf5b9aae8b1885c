/*
 * Base for the upgrade tasks; it holds a type code and a sub-process flag. The constructor,
 * `writeToParcel` and the `Parcel` constructor work in a fixed order: the int type first, then the
 * flag as one byte.
 */
package com.bytedance.thanos.v2.task;

import android.os.Parcel;

public abstract class Task {
    public final int taskType;
    public final boolean executeInSubProcess;

    public static final class TaskType {
        public static final int TYPE_UPGRADE_REQUEST_AND_HANDLE = 0;
        public static final int TYPE_UPGRADE_HANDLE = 1;
    }


    public Task(int taskType, boolean executeInSubProcess) {
        this.taskType = taskType;
        this.executeInSubProcess = executeInSubProcess;
    }


    /**
     * Reads the fields in the order `writeToParcel` writes them. Subclasses must call this first,
     * before reading their own fields.
     */
    protected Task(Parcel in) {
        taskType = in.readInt();
        executeInSubProcess = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskType);
        // Any nonzero byte reads back as true, so only 0 means false.
        dest.writeByte((byte) (executeInSubProcess ? 1 : 0));
    }
}
