/*
 * Holds the objective and subjective question ids for a lesson's homework, as referenced by
 * LessonData.homework.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonHomework implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson leaves it out of the JSON.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 客观题id
     */
    @SerializedName("objective_question_id")
    public long objectiveQuestionId;

    /**
     * 主观题id
     */
    @SerializedName("subjective_question_id")
    public long subjectiveQuestionId;

}
