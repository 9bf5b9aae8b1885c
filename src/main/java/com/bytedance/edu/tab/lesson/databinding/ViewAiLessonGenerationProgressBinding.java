/*
 * Binds a progress text view inside a given root. inflate adds the layout into parent and binds
 * parent, so parent becomes the root and progressText is found below it.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class ViewAiLessonGenerationProgressBinding implements ViewBinding {
    @NonNull
    public final TextView progressText;
    @NonNull
    private final View rootView;

    private ViewAiLessonGenerationProgressBinding(@NonNull View rootView, @NonNull TextView progressText) {
        this.rootView = rootView;
        this.progressText = progressText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewAiLessonGenerationProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent != null) {
            // Inflates into parent with attachment, then binds parent, so the text view is
            // searched for among parent's descendants.
            inflater.inflate(2131624822, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static ViewAiLessonGenerationProgressBinding bind(@NonNull View rootView) {
        // Searches below rootView for R.id.a_d. The single required child decides whether a
        // binding can be made.
        TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, R.id.a_d);
        if (progressText == null) {
            // Fails when the text view is absent, naming R.id.a_d by its resource name.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.a_d)));
        }
        return new ViewAiLessonGenerationProgressBinding(rootView, progressText);
    }
}
