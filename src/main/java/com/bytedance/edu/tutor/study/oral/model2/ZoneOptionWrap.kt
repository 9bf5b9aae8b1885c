/*
 * Wraps a zone option with a mutable selection flag; selected delegates to isSelect. equals and
 * hashCode include the flag, so the same option selected and unselected are unequal, with hashes
 * h*31+1 versus h*31.
 */
package com.bytedance.edu.tutor.study.oral.model2

import hippo.api.common.oral_cal_common.kotlin.ZoneOption

class ZoneOptionWrap(val zoneOption: ZoneOption, var isSelect: Boolean) {
    var selected: Boolean by this::isSelect

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneOptionWrap) return false
        return zoneOption == other.zoneOption && isSelect == other.isSelect
    }

    override fun hashCode(): Int {
        return (zoneOption.hashCode() * 31) + (if (isSelect) 1 else 0)
    }

    override fun toString(): String {
        return "ZoneOptionWrap(zoneOption=$zoneOption, isSelect=$isSelect)"
    }
}
