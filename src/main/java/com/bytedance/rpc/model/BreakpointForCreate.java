/*
 * Describes a breakpoint to be created: a string id, its kind as a BreakpointTypeForCreate, long
 * ids for the course, lesson, module, slice package and slice, and a start position kept as a
 * string.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BreakpointForCreate implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("breakpoint_id")
    public String breakpointId;

    @SerializedName("breakpoint_type")
    public BreakpointTypeForCreate breakpointType;

    @SerializedName("course_id")
    public long courseId;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("module_id")
    public long moduleId;

    @SerializedName("slice_package_id")
    public long slicePackageId;

    @SerializedName("slice_id")
    public long sliceId;

    @SerializedName("start_pos")
    public String startPos;

}
