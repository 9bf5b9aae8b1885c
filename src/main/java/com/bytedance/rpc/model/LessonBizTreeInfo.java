/*
 * Places a lesson on a knowledge tree by carrying the tree's id and name, plus the current point's
 * id, level and name.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 树节点信息
 */
public class LessonBizTreeInfo implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    /**
     * Fixed at 0 so Java serialization checks against this value instead of one computed from the
     * class shape; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 0L;

    /**
     * 树id
     */
    @SerializedName("tree_id")
    public long treeId;

    /**
     * 树名字
     */
    @SerializedName("tree_name")
    public String treeName;

    /**
     * 当前知识点id
     */
    @SerializedName("point_id")
    public long pointId;

    /**
     * 当前知识点层级
     */
    @SerializedName("point_level")
    public String pointLevel;

    /**
     * 当前知识点名字
     */
    @SerializedName("point_name")
    public String pointName;

}
