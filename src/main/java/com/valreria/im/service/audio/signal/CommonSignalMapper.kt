/*
 * Stateless lookups over CommonSignalType: getSignalCode maps TRIGGER_ types to integer codes,
 * hasSignalCode reduces that to a boolean, and isTriggerType checks a fixed set of _TRIGGERED
 * types.
 */
package com.valreria.im.service.audio.signal

import com.valreria.im.internal.audio.proto.vui.VuiCmd.CommonSignalType

object CommonSignalMapper {
    fun hasSignalCode(type: CommonSignalType?): Boolean {
        return getSignalCode(type) != null
    }

    fun getSignalCode(type: CommonSignalType?): Int? {
        // Unlisted types and null map to null; for example, HELLO_TRIGGERED yields null, so
        // hasSignalCode returns false.
        return when (type) {
            CommonSignalType.TRIGGER_HELLO -> 1
            CommonSignalType.TRIGGER_WAIT -> 2
            CommonSignalType.TRIGGER_HANGUP -> 4
            CommonSignalType.TRIGGER_AUTH_DENY -> 5
            CommonSignalType.TRIGGER_AUTH_SUCCESS -> 6
            CommonSignalType.TRIGGER_ONBOARDING_START -> 8
            CommonSignalType.TRIGGER_CONTINUE_TYPE -> 12
            CommonSignalType.TRIGGER_ANCS_SUMMARY -> 13
            CommonSignalType.TRIGGER_IMAGE -> 14
            else -> null
        }
    }

    fun isTriggerType(type: CommonSignalType?): Boolean {
        // The list is built anew on each call; null and any type not in it, such as TRIGGER_HELLO,
        // give false.
        return listOf(
            CommonSignalType.HELLO_TRIGGERED,
            CommonSignalType.WAIT_TRIGGERED,
            CommonSignalType.HANGUP_TRIGGERED,
            CommonSignalType.AUTH_DENY_TRIGGERED,
            CommonSignalType.AUTH_SUCCESS_TRIGGERED,
            CommonSignalType.ONBOARDING_START_TRIGGERED,
            CommonSignalType.CONTINUE_TYPE_TRIGGERED,
            CommonSignalType.ANCS_SUMMARY_TRIGGERED
        ).contains(type)
    }
}
