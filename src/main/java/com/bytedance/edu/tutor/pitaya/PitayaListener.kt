package com.bytedance.edu.tutor.pitaya

/**
 * A result receiver of a Pitaya engine run. PhotoQualityEngine answers only its two kinds,
 * PitayaStatusListener and PitayaMetricsListener.
 */
interface PitayaListener
