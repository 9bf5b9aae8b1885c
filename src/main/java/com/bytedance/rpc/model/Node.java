/*
 * Represents one node in a graph of lessons, modules, packages and slices. It holds a type, id and
 * name, parent and child references as SimpleNode lists, and one payload field for each data kind.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.NodeType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    public NodeType type;

    public long id;

    public String name;

    /**
     * 父节点
     */
    public List<SimpleNode> parents;

    /**
     * 子节点
     */
    public List<SimpleNode> nodes;

    /**
     * Five payload fields follow, and nothing here ties which one is set to type. Readers should
     * check each one for null.
     */
    @SerializedName("branch_data")
    public BranchData branchData;

    @SerializedName("lesson_data")
    public LessonData lessonData;

    @SerializedName("module_data")
    public ModuleData moduleData;

    @SerializedName("package_data")
    public PackageData packageData;

    @SerializedName("slice_data")
    public SliceData sliceData;
}
