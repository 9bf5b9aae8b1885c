/*
 * Records wall-clock start and end times for splash screen stages in one shared map keyed by
 * stage, and logs each change with the caller's id. A stage must go through startStage before
 * endStage or cancelStage record anything for it. Ending SHOW_ON_SCREEN, or cancelling any stage,
 * also closes TOTAL.
 */
package com.bytedance.edu.tutor.splashscreen

import com.ss.android.agilelogger.ALog

object SplashScreenTimer {

    /**
     * Holds one entry per stage, so starting a stage again replaces its earlier times.
     */
    private val stageTimes = mutableMapOf<SplashScreenStage, SplashScreenTime>()

    fun startStage(stage: SplashScreenStage, id: Long = 0) {
        stageTimes[stage] = SplashScreenTime(System.currentTimeMillis())
        ALog.d("SplashScreen_time", "id: $id, ${stage.stage} start")
    }

    fun endStage(stage: SplashScreenStage, id: Long = 0) {
        // Stages with no recorded start are skipped, so their end time stays unset.
        stageTimes[stage]?.run {
            if (start > 0) {
                end = System.currentTimeMillis()
                ALog.d("SplashScreen_time", "id: $id, ${stage.stage} end, cost: ${cost()}")
            }
        }
        // Reaching SHOW_ON_SCREEN also stamps the end of TOTAL, if TOTAL was started.
        if (stage == SplashScreenStage.SHOW_ON_SCREEN) {
            stageTimes[SplashScreenStage.TOTAL]?.run {
                if (start > 0) {
                    end = System.currentTimeMillis()
                    ALog.d(
                        "SplashScreen_time",
                        "id: $id, ${SplashScreenStage.TOTAL.stage} end, total cost: ${cost()}"
                    )
                }
            }
        }
    }

    fun cancelStage(stage: SplashScreenStage, id: Long = 0) {
        stageTimes[stage]?.run {
            if (start > 0) {
                end = System.currentTimeMillis()
                ALog.d("SplashScreen_time", "id: $id, ${stage.stage} cancel, cancel cost: ${cost()}")
                cancel = true
            }
        }
        // Cancelling any stage closes TOTAL too, even when the cancelled stage itself was never
        // started.
        stageTimes[SplashScreenStage.TOTAL]?.run {
            if (start > 0) {
                end = System.currentTimeMillis()
                ALog.d(
                    "SplashScreen_time",
                    "id: $id, ${SplashScreenStage.TOTAL.stage} end, total cost: ${cost()}"
                )
            }
        }
    }

    /**
     * -1 marks a stage that was never started.
     */
    fun getStageCost(stage: SplashScreenStage): Long = stageTimes[stage]?.cost() ?: -1L

}
