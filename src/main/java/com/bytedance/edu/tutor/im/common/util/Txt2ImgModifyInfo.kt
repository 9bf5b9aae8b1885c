/*
 * Pairs a text-to-image query with the Opt value modifying it.
 */
package com.bytedance.edu.tutor.im.common.util

import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery

class Txt2ImgModifyInfo(
    val txt2ImgQuery: Txt2ImgQuery,
    val modifyOpt: Opt,
)
