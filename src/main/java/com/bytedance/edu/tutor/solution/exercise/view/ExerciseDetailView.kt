/*
 * Hosts a ViewPager2 of exercise pages and keeps its current page in two-way sync with an
 * ExerciseViewModel. Nothing is wired until bindViewModel runs, which creates the adapter and
 * registers every observer and callback. Model updates move the pager without animation, while
 * user swipes are reported back as ExerciseEventChangeIndex events tagged PAGING. That tag is what
 * keeps the two directions from bouncing off each other. While any item is being corrected, all
 * touches are swallowed.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventChangeIndex
import com.bytedance.edu.tutor.solution.exercise.adapter.ExercisePagerAdapter
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom

class ExerciseDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    internal var pagerAdapter: ExercisePagerAdapter? = null
    val viewPager: ViewPager2
    /**
     * True while at least one item is in CORRECTING state; the itemState observer writes it and
     * dispatchTouchEvent reads it.
     */
    var correcting = false
    private var viewModel: ExerciseViewModel? = null


    init {
        val layout = R.layout.layout_exercise_detail
        LayoutInflater.from(context).inflate(layout, this, true)
        viewPager = findViewById(R.id.view_pager)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true consumes the event before any child sees it, so neither the pager nor the
        // page content reacts during correction.
        if (correcting) return true
        return super.dispatchTouchEvent(ev)
    }

    fun bindViewModel(vm: ExerciseViewModel, activity: FragmentActivity) {
        viewModel = vm
        pagerAdapter = ExercisePagerAdapter(activity)
        viewPager.adapter = pagerAdapter
        // Only PRACTICING and REVIEWING push items and allow swiping; in any other main state
        // input is locked and the pager keeps whatever items it had.
        vm.loading.observe(activity) {
            when (vm.mainState) {
                ExerciseMainState.PRACTICING,
                ExerciseMainState.REVIEWING -> {

                    pagerAdapter?.setItems(vm.items)
                    viewPager.isUserInputEnabled = true

                    val index = vm.currentIndex
                    if (viewPager.currentItem != index) {
                        // The model already holds this index, so the onPageSelected this triggers
                        // sees currentIndex equal to position and sends no event back.
                        viewPager.setCurrentItem(index, false)
                    }
                }
                else -> viewPager.isUserInputEnabled = false
            }
        }
        vm.eventFrom.observe(activity) {
            when (it) {
                // PAGING means the change came from the swipe callback below, so the pager is
                // already on that page.
                ExerciseEventFrom.PAGING -> {
                    // 自己滑到的，不处理
                    return@observe
                }
                else -> {

                }
            }

            val index = vm.currentIndex
            if (viewPager.currentItem == index) {
                return@observe
            }

            viewPager.setCurrentItem(index, false)

        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Equality means the selection was driven from the model, so only a differing
                // position counts as a user swipe; e.g. currentIndex 2 and position 3 reports
                // "slide_left" and then sends ChangeIndex(3, PAGING).
                if (vm.currentIndex != position) {
                    // 表示用户主动滑动的
                    val s =
                        if (vm.currentIndex < position) "slide_left" else "slide_right"
                    vm.reportButtonClick(s, context)

                    // Tagging the event PAGING makes the eventFrom observer skip moving the pager.
                    vm.handleEvent(
                        ExerciseEventChangeIndex(
                            position,
                            ExerciseEventFrom.PAGING
                        )
                    )
                }
            }
        })

        // 批改过程中不允许操作
        vm.itemState.observe(activity) {
            // Recomputed over all items on each itemState change, so one CORRECTING item out of
            // five blocks touches until none remain.
            correcting = vm.items.any { item -> item.state == ExerciseState.CORRECTING }
        }

    }


}
