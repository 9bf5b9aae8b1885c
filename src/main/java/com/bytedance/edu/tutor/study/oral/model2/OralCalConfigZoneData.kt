package com.bytedance.edu.tutor.study.oral.model2

/**
 * Replacing the zone list changes equality, since both properties are compared.
 */
data class OralCalConfigZoneData(val title: String, var zoneOptionWrapList: List<ZoneOptionWrap>): OralConfigData

/** The oral practice settings screen names this row ZoneConfigData. */
typealias ZoneConfigData = OralCalConfigZoneData
