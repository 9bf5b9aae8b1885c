/*
 * Marker interface implemented by the grade, term and zone configuration rows.
 */
package com.bytedance.edu.tutor.study.oral.model2

interface OralConfigData
