/*
 * Groups lessons under a chapter id and name; Gson fills the list with Lesson objects, and the
 * list stays null when the JSON has no lessons key.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Chapter implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("chapter_id")
    public long chapterId;

    @SerializedName("chapter_name")
    public String chapterName;

    public List<Lesson> lessons;

}
