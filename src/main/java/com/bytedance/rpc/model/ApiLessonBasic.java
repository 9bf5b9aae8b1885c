/*
 * Carries basic lesson facts: a string lesson id, a level, unit and lesson positions as ints, a
 * title and a lesson type. Gson binds the annotated fields by their snake_case keys, and level and
 * title by field name.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiLessonBasic implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("lesson_id")
    public String lessonId;

    public String level;

    @SerializedName("unit_index")
    public int unitIndex;

    @SerializedName("lesson_index")
    public int lessonIndex;

    public String title;

    @SerializedName("lesson_type")
    public String lessonType;

}
