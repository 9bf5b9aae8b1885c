package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class OralPracticeReportRvItemBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
