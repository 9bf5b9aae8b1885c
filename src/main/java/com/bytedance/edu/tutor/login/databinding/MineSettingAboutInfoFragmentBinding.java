/*
 * Binds six child views of an already inflated ConstraintLayout root to final fields. There is no
 * inflate method, so callers must inflate the layout themselves and pass its root to bind. bind
 * checks each id in a fixed order and reports the first missing one as a NullPointerException that
 * names its resource.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class MineSettingAboutInfoFragmentBinding implements ViewBinding {
    public final AppCompatImageView backIcon;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootView;
    public final StatusBarSpace statusBarSpace;
    public final TutorNavBar tutorNavBar;
    public final Space tutorNavBarTopSpace;
    public final TextView tvVersion;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The argument order follows bind's lookup order; each field is assigned once and is never
     * null afterwards.
     */
    private MineSettingAboutInfoFragmentBinding(ConstraintLayout rootView, RecyclerView recyclerView, AppCompatImageView backIcon, TutorNavBar tutorNavBar, TextView tvVersion, Space tutorNavBarTopSpace, StatusBarSpace statusBarSpace) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.backIcon = backIcon;
        this.tutorNavBar = tutorNavBar;
        this.tvVersion = tvVersion;
        this.tutorNavBarTopSpace = tutorNavBarTopSpace;
        this.statusBarSpace = statusBarSpace;
    }

    /**
     * The only factory; the view it receives must be the top of an inflated tree whose root is a
     * ConstraintLayout.
     */
    public static MineSettingAboutInfoFragmentBinding bind(View rootView) {
        // id follows each lookup, so for example if tvVersion is absent it holds R.id.alz when the
        // throw is reached.
        int id = 2131427360;
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(2131427360);
        if (recyclerView != null) {
            id = 2131428652;
            AppCompatImageView backIcon = (AppCompatImageView) rootView.findViewById(2131428652);
            if (backIcon != null) {
                id = R.id.aau;
                TutorNavBar tutorNavBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                if (tutorNavBar != null) {
                    id = R.id.alz;
                    TextView tvVersion = (TextView) rootView.findViewById(R.id.alz);
                    if (tvVersion != null) {
                        id = R.id.aq5;
                        Space tutorNavBarTopSpace = (Space) rootView.findViewById(R.id.aq5);
                        if (tutorNavBarTopSpace != null) {
                            id = R.id.aq_;
                            StatusBarSpace statusBarSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                            if (statusBarSpace != null) {
                                // The cast runs after all six lookups, so a root of the wrong type
                                // shows up only as a ClassCastException.
                                return new MineSettingAboutInfoFragmentBinding((ConstraintLayout) rootView, recyclerView, backIcon, tutorNavBar, tvVersion, tutorNavBarTopSpace, statusBarSpace);
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the full resource name of the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
