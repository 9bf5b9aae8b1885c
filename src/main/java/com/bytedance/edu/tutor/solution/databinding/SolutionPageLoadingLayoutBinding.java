/*
 * Holds a PageLoadingContainer root from the solution loading package in a public field, and
 * getRoot returns it as a View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer;

public final class SolutionPageLoadingLayoutBinding implements ViewBinding {
    public PageLoadingContainer rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
