/*
 * Binds ten child views of an already inflated LinearLayout root to final fields. bind resolves
 * them in a fixed order, each step nested inside the previous success, and the first missing id
 * becomes a NullPointerException with that id's resource name. There is no inflate method, so the
 * caller supplies the root view.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorSwitch;
import com.edu.tutor.guix.navbar.TutorNavBar;

public final class MineSettingAccountSafeFragmentBinding implements ViewBinding {
    public final AppCompatImageView backIcon;
    /**
     * Looked up as a plain View with no cast, so any view type with that id is accepted; the same
     * holds for divview2.
     */
    public final View divview1;
    public final View divview2;
    public final ImageView imageAddItem1;
    public final FrameLayout item1Layout;
    public final FrameLayout item2Layout;
    public final FrameLayout item3Layout;
    /**
     * Typed LinearLayout here, not ConstraintLayout, so bind needs a root of that type.
     */
    public final LinearLayout rootView;
    public final TutorSwitch switchView;
    public final TutorNavBar tutorNavBar;
    public final TextView tvTitle;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The parameter order follows bind's lookup order, not the order of the field declarations.
     */
    private MineSettingAccountSafeFragmentBinding(LinearLayout rootView, FrameLayout item1Layout, FrameLayout item2Layout, FrameLayout item3Layout, View divview1, View divview2, AppCompatImageView backIcon, TutorNavBar tutorNavBar, TextView tvTitle, TutorSwitch switchView, ImageView imageAddItem1) {
        this.rootView = rootView;
        this.item1Layout = item1Layout;
        this.item2Layout = item2Layout;
        this.item3Layout = item3Layout;
        this.divview1 = divview1;
        this.divview2 = divview2;
        this.backIcon = backIcon;
        this.tutorNavBar = tutorNavBar;
        this.tvTitle = tvTitle;
        this.switchView = switchView;
        this.imageAddItem1 = imageAddItem1;
    }

    /**
     * Searches only the subtree of rootView; the lookup order decides which missing view gets
     * reported when several are absent.
     */
    public static MineSettingAccountSafeFragmentBinding bind(View rootView) {
        // id is overwritten before each lookup; for example, if item2Layout is missing the chain
        // stops with id equal to R.id.a4.
        int id = R.id.a3;
        FrameLayout item1Layout = (FrameLayout) rootView.findViewById(R.id.a3);
        if (item1Layout != null) {
            id = R.id.a4;
            FrameLayout item2Layout = (FrameLayout) rootView.findViewById(R.id.a4);
            if (item2Layout != null) {
                id = R.id.rh;
                FrameLayout item3Layout = (FrameLayout) rootView.findViewById(R.id.rh);
                if (item3Layout != null) {
                    id = R.id.sm;
                    View divview1 = rootView.findViewById(R.id.sm);
                    if (divview1 != null) {
                        id = R.id.sn;
                        View divview2 = rootView.findViewById(R.id.sn);
                        if (divview2 != null) {
                            id = 2131428652;
                            AppCompatImageView backIcon = (AppCompatImageView) rootView.findViewById(2131428652);
                            if (backIcon != null) {
                                id = R.id.aau;
                                TutorNavBar tutorNavBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                                if (tutorNavBar != null) {
                                    id = R.id.akv;
                                    TextView tvTitle = (TextView) rootView.findViewById(R.id.akv);
                                    if (tvTitle != null) {
                                        id = R.id.akw;
                                        TutorSwitch switchView = (TutorSwitch) rootView.findViewById(R.id.akw);
                                        if (switchView != null) {
                                            id = R.id.amo;
                                            ImageView imageAddItem1 = (ImageView) rootView.findViewById(R.id.amo);
                                            if (imageAddItem1 != null) {
                                                // The cast to LinearLayout happens only after all
                                                // ten lookups succeed, so a root of another type
                                                // fails here with ClassCastException.
                                                return new MineSettingAccountSafeFragmentBinding((LinearLayout) rootView, item1Layout, item2Layout, item3Layout, divview1, divview2, backIcon, tutorNavBar, tvTitle, switchView, imageAddItem1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry form of the failing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
