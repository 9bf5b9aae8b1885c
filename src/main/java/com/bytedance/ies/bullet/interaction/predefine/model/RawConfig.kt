/*
 * Wraps a non-null JSON object as the raw configuration.
 */
package com.bytedance.ies.bullet.interaction.predefine.model

import org.json.JSONObject

class RawConfig(
        val config: JSONObject
)
