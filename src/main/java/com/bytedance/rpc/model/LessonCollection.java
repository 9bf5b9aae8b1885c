/*
 * Describes one item a student collected inside a lesson: the node it points at by type and id,
 * its CollectionType and CollectionSubType, the lesson, course and student ids, text content, tag
 * ids, an optional breakpoint and a timestamp.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.NodeType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏项
 */
public class LessonCollection implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    public long id;

    @SerializedName("node_type")
    public NodeType nodeType;

    @SerializedName("node_id")
    public long nodeId; // nodeType 为 component 时，代表 componentId

    @SerializedName("collection_type")
    public CollectionType collectionType;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("course_id")
    public long courseId;

    @SerializedName("stu_id")
    public long stuId;

    public String content;

    /**
     * Gson builds this as a list of boxed Long ids; it is null, not empty, when tag_ids is absent.
     */
    @SerializedName("tag_ids")
    public List<Long> tagIds;

    @SerializedName("collection_sub_type")
    public CollectionSubType collectionSubType;

    /**
     * Nested as a whole BreakpointForCreate object under the break_point key, and left null when
     * that key is absent.
     */
    @SerializedName("break_point")
    public BreakpointForCreate breakPoint;


    /**
     * 收藏时间戳
     */
    public long time;

}
