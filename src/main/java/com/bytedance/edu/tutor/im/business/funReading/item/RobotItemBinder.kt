package com.bytedance.edu.tutor.im.business.funReading.item

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.common.roma.util.open
import com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.k12.hippo.roma.ReadingSchemeModel
import hippo.api.turing.user_frame.kotlin.CyberRobot

/**
 * One reading companion of the list: its name and description. A tap opens the reading chat with it
 * (route //chat/reading), in the companion's own conversation when it has one.
 */
class RobotItemBinder : LayoutBinder<CyberRobot>() {
    override val layoutResId: Int
        get() = R.layout.fun_reading_choose_robot_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CyberRobot) {
        val view = holder.containerView
        val robotId = item.robotId?.toString() ?: ""
        view.findViewById<TextView>(R.id.fun_robot_name).text = item.nickName
        view.findViewById<TextView>(R.id.fun_robot_description).text = item.description
        val activity = view.context as? FunReadingChooseRobotActivity
        activity?.reportItemShow(robotId)
        view.setClickListener {
            activity?.reportButtonClick(robotId)
            ReadingSchemeModel(item.conversationId?.toString(), robotId).open(view.context)
        }
    }
}
