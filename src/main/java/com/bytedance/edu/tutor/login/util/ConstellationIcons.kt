package com.bytedance.edu.tutor.login.util

import com.brisabex.hippo.R
import com.edu.k12.hippo.model.kotlin.ConstellationType

/** The icon of a constellation cell in the profile editor: the blue one when the cell is picked. */
fun ConstellationType?.toIconRes(isSelected: Boolean?): Int =
    if (isSelected == true) R.drawable.login_ic_constellation_selected else R.drawable.login_ic_constellation
