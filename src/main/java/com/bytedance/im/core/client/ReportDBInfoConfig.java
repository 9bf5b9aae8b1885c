/*
 * Gson-mapped report settings: an int enable switch that defaults to 0 and a day count that
 * defaults to 1, both printed by toString.
 */
package com.bytedance.im.core.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportDBInfoConfig implements Serializable {
    @SerializedName("enable")
    public int enable;

    @SerializedName("report_duration_days")
    public int reportDurationDays = 1;

    @Override
    public String toString() {
        return "ReportDBInfoConfig{" +
                "enable:" + enable +
                ", reportDurationDays:" + reportDurationDays +
                '}';
    }
}
