package com.bytedance.edu.tab.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.brisabex.hippo.R;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The my-courses page: the refreshable course list, its empty, error and customize views.
 */
public final class FragmentAiLessonMyCourseBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvMyCourseList;
    @NonNull
    public final View emptyView;
    @NonNull
    public final TextView tvEmptyDescription;
    @NonNull
    public final View sllCustomizeCourseButton;
    @NonNull
    public final TutorBaseEmptyView errorView;

    private FragmentAiLessonMyCourseBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvMyCourseList, @NonNull View emptyView, @NonNull TextView tvEmptyDescription,
            @NonNull View sllCustomizeCourseButton, @NonNull TutorBaseEmptyView errorView) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.rvMyCourseList = rvMyCourseList;
        this.emptyView = emptyView;
        this.tvEmptyDescription = tvEmptyDescription;
        this.sllCustomizeCourseButton = sllCustomizeCourseButton;
        this.errorView = errorView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentAiLessonMyCourseBinding bind(@NonNull View view) {
        return new FragmentAiLessonMyCourseBinding((FrameLayout) view, view.findViewById(R.id.refresh_layout),
                view.findViewById(R.id.rv_my_course_list), view.findViewById(R.id.empty_view),
                view.findViewById(R.id.tv_empty_description), view.findViewById(R.id.sll_customize_course_button),
                view.findViewById(R.id.error_view));
    }
}
