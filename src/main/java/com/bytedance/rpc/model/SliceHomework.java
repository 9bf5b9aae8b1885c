/*
 * Holds the objective and subjective question ids for a slice's homework, in the same shape as
 * LessonHomework.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SliceHomework implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson skips it.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 客观题id
     */
    @SerializedName("objective_question_id")
    public long objectiveQuestionId;

    @SerializedName("subjective_question_id")
    public long subjectiveQuestionId;

}
