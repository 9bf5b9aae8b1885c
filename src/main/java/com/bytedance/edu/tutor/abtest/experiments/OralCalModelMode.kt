/*
 * Maps integer flag values to where the oral calculation model runs, with Cloud as the catch-all
 * mode.
 */
package com.bytedance.edu.tutor.abtest.experiments

enum class OralCalModelMode(val value: Int) {
    Client(0),

    Cloud(1);

    companion object {

        /**
         * Unknown values fall back to Cloud, so -1 or 5 both return Cloud and only 0 selects
         * Client.
         */
        fun fromValue(value: Int): OralCalModelMode {
            return when (value) {
                0 -> Client
                1 -> Cloud
                else -> Cloud
            }
        }
    }

}
