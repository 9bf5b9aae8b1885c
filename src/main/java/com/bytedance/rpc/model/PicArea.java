/*
 * Describes a rectangular picture area by its start x and y, its height and its width, all as long
 * values.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicArea implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    @SerializedName("start_x")
    public long startX;

    @SerializedName("start_y")
    public long startY;

    public long height;

    public long width;

}
