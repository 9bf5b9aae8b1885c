/*
 * Schedules one lesson by pairing its lesson id with a long unlock time and a LessonUsageType, the
 * same type Lesson carries under usage_type.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoursePlan implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    // 课节ID
    @SerializedName("lesson_id")
    public long lessonId;

    // 解锁时间
    @SerializedName("unlock_time")
    public long unlockTime;

    // 课节用途
    @SerializedName("usage_type")
    public LessonUsageType usageType;

}
