/*
 * Keeps a global registry of boolean switches keyed by integer id. Each flag property registers
 * itself through createFlag while the companion initializes, and each registration can raise
 * maxFlagId. applyMask then rewrites the enabled default of every registered id from a single Long
 * bit mask. Ids without a flag, such as 13 to 23, are skipped but still use up their mask bits.
 */
package com.bytedance.salamander.anniex

import com.bytedance.rts.foundation.IntConversions
import com.bytedance.rts.foundation.MapUtils

class FeatureFlags {

    companion object {

        var maxFlagId: Int = 0

        /**
         * This must stay above the flag properties, because companion initializers run top to
         * bottom and createFlag writes into this map.
         */
        var flags: MutableMap<Int, ManualFlag> = MapUtils.emptyMutableMap()

        /**
         * Replaces any earlier flag with the same id, and the id is passed on as the flag's
         * priority. This method only raises maxFlagId and never lowers it.
         */
        fun createFlag(enabled: Boolean, id: Int): ManualFlag {
            val flag = ManualFlag(enabled, id)
            MapUtils.putInto(flags, id, flag)
            if (id > maxFlagId) {
                maxFlagId = id
            }
            return flag
        }

        // Bit i of the mask, lowest bit first, switches the flag with id i.
        fun applyMask(mask: Long) {
            var bits = mask
            // Example: mask 5 (binary 101) enables ids 0 and 2, and disables id 1 and every higher
            // registered id. Bits above maxFlagId are ignored.
            for (i in 0..maxFlagId) {
                if (i != 0) {
                    bits = bits shr 1
                }
                val flag = flags[i]
                if (flag != null) {
                    flag.enabled = bits % 2L != IntConversions.toLong(0)
                }
            }
        }

        // 业务开关定义放这里
        var flagId0: ManualFlag = createFlag(true, 0)
        var flagId1: ManualFlag = createFlag(true, 1)
        var flagId2: ManualFlag = createFlag(true, 2)
        var flagId3: ManualFlag = createFlag(true, 3)
        var flagId4: ManualFlag = createFlag(true, 4)
        var flagId5: ManualFlag = createFlag(true, 5)
        var flagId6: ManualFlag = createFlag(true, 6)
        var flagId7: ManualFlag = createFlag(true, 7)
        var flagId8: ManualFlag = createFlag(true, 8)
        var flagId9: ManualFlag = createFlag(true, 9)
        var flagId10: ManualFlag = createFlag(true, 10)
        var flagId11: ManualFlag = createFlag(true, 11)
        var flagId12: ManualFlag = createFlag(true, 12)

        var flagId24: ManualFlag = createFlag(true, 24)
        var flagId25: ManualFlag = createFlag(true, 25)
        var flagId26: ManualFlag = createFlag(true, 26)
        var flagId27: ManualFlag = createFlag(true, 27)
        var flagId28: ManualFlag = createFlag(true, 28)
        var flagId29: ManualFlag = createFlag(true, 29)
        var flagId30: ManualFlag = createFlag(true, 30)
        var flagId31: ManualFlag = createFlag(false, 31)
        var flagId32: ManualFlag = createFlag(false, 32)
        var flagId35: ManualFlag = createFlag(false, 35)
    }
}
