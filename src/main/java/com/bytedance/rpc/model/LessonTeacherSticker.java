/*
 * Groups a teacher sticker's type and usage scene with its list of resource entries, serialized
 * under snake_case JSON keys.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LessonTeacherSticker implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson leaves it out of the JSON.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 表情贴纸类型
     */
    @SerializedName("sticker_type")
    public TeacherStickerType stickerType;

    /**
     * 表情贴纸使用场景
     */
    @SerializedName("use_scene")
    public TeacherStickerUseSceneType useScene;

    /**
     * 表情资源列表
     */
    @SerializedName("sticker_resources")
    public List<TeacherStickerResource> stickerResources;
}
