package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class Image implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    public int height;
    public int width;
    // 大图 url
    public String url;
    // 小图 uri
    public String uri;
    // 大图 webp
    public String webp;

    // 大图格式
    public String format;

}
