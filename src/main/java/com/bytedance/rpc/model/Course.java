/*
 * Describes a course: id, a long start time, name, subject as a Subject plus its display name, the
 * teacher list, a locked flag and the count of finished lessons.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("course_id")
    public long courseId;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("course_name")
    public String courseName;

    @SerializedName("course_subject")
    public Subject courseSubject;

    @SerializedName("course_subject_name")
    public String courseSubjectName;

    public List<TeacherInfo> teachers;

    /**
     * When the locked key is absent, Gson keeps the Java default of false.
     */
    public boolean locked;

    // 已完成课程个数
    @SerializedName("finish_lesson_num")
    public int finishLessonNum;

}
