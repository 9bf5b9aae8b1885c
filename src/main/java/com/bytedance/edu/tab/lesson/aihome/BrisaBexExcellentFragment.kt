package com.bytedance.edu.tab.lesson.aihome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bytedance.router.SmartRouter

/**
 * The premium courses page: each banner's courses as a row that opens the course's lesson schema.
 */
class BrisaBexExcellentFragment : Fragment() {
    private val viewModel by viewModels<BrisaBexExcellentViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view as LinearLayout
        viewModel.courseHome.observe(viewLifecycleOwner) { home ->
            list.removeAllViews()
            val banners = listOfNotNull(home?.mainBanner) + home?.subBannerList.orEmpty()
            banners.flatMap { listOfNotNull(it.mainCourse) + it.courseList.orEmpty() }.forEach { course ->
                list.addView(TextView(list.context).apply {
                    text = course.title
                    setOnClickListener {
                        course.lessonSchema?.takeIf { it.isNotBlank() }?.let { SmartRouter.buildRoute(context, it).open() }
                    }
                })
            }
        }
        viewModel.ensureLoaded()
    }
}
