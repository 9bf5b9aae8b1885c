/*
 * Describes a branch stored against a lesson. It has the same id, jump info, name, BranchType,
 * identity tag and display code as BranchData, plus the lesson id, long creation and update times
 * and the lesson version it belongs to.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonBranch implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    public long id;

    @SerializedName("jump_info")
    public String jumpInfo;

    public String name;

    @SerializedName("branch_type")
    public BranchType branchType;

    @SerializedName("identity_tag")
    public String identityTag;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("updated_at")
    public long updatedAt;

    @SerializedName("display_code")
    public String displayCode;

    /**
     * An int, unlike the long ids above; it ties the branch to a lesson version, such as the one
     * held in Lesson.latestVersion.
     */
    @SerializedName("lesson_version")
    public int lessonVersion;

}
