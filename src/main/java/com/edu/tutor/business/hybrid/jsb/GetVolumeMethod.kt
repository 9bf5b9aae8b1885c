/*
 * Answers the bridge volume query with the music stream volume as a percentage of its maximum.
 * getVolumePercent reads both levels from AudioManager, clamps a negative current level to 0 and a
 * non-positive maximum to 1 before dividing, and getVolume puts the value into the result model.
 */
package com.edu.tutor.business.hybrid.jsb

import android.content.Context
import android.media.AudioManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsGetVolumeMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

/**
 * {
 * volume: number; // 系统音量百分比,[0,100]
 * }
 */
class GetVolumeMethod : AbsGetVolumeMethodIDL() {

    private val tag = "GetVolumeMethodIDL"

    override fun handle(bridgeContext: BridgeContext, params: GetVolumeParamModel, callback: CompletionBlock<GetVolumeResultModel>) {
        getVolume(bridgeContext, params, callback)
    }

    fun getVolume(bridge: BridgeContext, params: GetVolumeParamModel, callback: CompletionBlock<GetVolumeResultModel>) {
        val percent = getVolumePercent(bridge.ownerActivity)
        val result = c_2.a(GetVolumeResultModel::class)
        result.volume = percent
        callback.onSuccess(result)
    }

    fun getVolumePercent(context: Context?): Float {
        var maxVolume = 1f
        var currentVolume = 0f
        try {
            // With no context the method returns 0 at once and skips the final log.
            context ?: return 0f
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            currentVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: 0f
            // If AudioManager is unavailable both values fall back to 0, and the clamp below turns
            // the result into 0.
            maxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: 0f
            try {
                Logger2.debug(tag, "[getVolume] origin maxVolume=${maxVolume} origin currentVolume=$currentVolume")
                if (currentVolume < 0f) {
                    currentVolume = 0f
                }
                if (maxVolume <= 0f) {
                    maxVolume = 1f
                }
            } catch (e: Exception) {
                Logger2.error(tag, "[getVolume] e=${e.message}")
            }
        } catch (e: Exception) {
            Logger2.error(tag, "[getVolume] e=${e.message}")
        }
        // For example, a current level of 7 and a maximum of 15 give 100 * 7 / 15 ≈ 46.67, and no
        // rounding is applied.
        val result = 100 * (currentVolume / maxVolume)
        Logger2.debug(tag, "[getVolume] resultVolume=$result maxVolume=$maxVolume currentVolume=$currentVolume")
        return result
    }

}
