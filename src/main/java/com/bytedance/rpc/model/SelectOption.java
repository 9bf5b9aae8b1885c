/*
 * Describes a course-selection option: its time window, selection status, tip text, and a flag for
 * future selection.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class SelectOption implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 选课时间窗口
     */
    public StillLearnWindow window;

    /**
     * 选课状态
     */
    public SelectStatus status;

    /**
     * 文案
     */
    public String tips;

    /**
     * 是否未来选课
     */
    public boolean cold;

}
