/*
 * Describes one branch by id, jump info, name, identity tag and display code. Its kind is a
 * BranchType, which Gson reads from the code string under the branch_type key.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BranchData implements Serializable {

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

    @SerializedName("display_code")
    public String displayCode;

}
