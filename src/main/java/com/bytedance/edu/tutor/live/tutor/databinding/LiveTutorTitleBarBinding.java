/*
 * Binds the title bar's six views, which are the close, save-image, settings and title-image
 * icons, the title text and the settings badge. inflate merges the layout into a required parent
 * and then binds that parent, so the parent becomes the root. bind checks each ID in turn and only
 * builds the binding when all six views exist. Otherwise it throws an exception that names the
 * first missing view.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.BadgeView2;

import java.util.Objects;

public final class LiveTutorTitleBarBinding implements ViewBinding {
    /**
     * This is whatever view bind received; when the binding comes from inflate, it is the parent
     * itself.
     */
    private final View root;
    public final ImageView liveTutorIvClose;
    public final ImageView liveTutorIvSaveImg;
    public final ImageView liveTutorIvSettings;

    public final TextView liveTutorIvTitle;
    public final ImageView liveTutorIvTitleImg;
    public final BadgeView2 settingsBadge;

    private LiveTutorTitleBarBinding(View root, ImageView liveTutorIvClose,ImageView liveTutorIvSaveImg,ImageView liveTutorIvSettings,TextView liveTutorIvTitle,
                                     ImageView liveTutorIvTitleImg, BadgeView2 settingsBadge) {
        this.root = root;
        this.liveTutorIvClose = liveTutorIvClose;
        this.liveTutorIvSaveImg = liveTutorIvSaveImg;
        this.liveTutorIvSettings = liveTutorIvSettings;
        this.liveTutorIvTitle = liveTutorIvTitle;
        this.liveTutorIvTitleImg = liveTutorIvTitleImg;
        this.settingsBadge = settingsBadge;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static LiveTutorTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A parent is required because the layout is inflated into it; a null parent fails here
        // with a NullPointerException whose message is "parent".
        Objects.requireNonNull(parent, "parent");
        // With a non-null root, this two-argument inflate attaches the inflated views to parent.
        // Its return value is ignored, because the lookups run against parent.
        inflater.inflate(2131624377, parent);
        // findViewById searches the parent's subtree, so the lookups also find the views just
        // added to it.
        return bind(parent);
    }

    public static LiveTutorTitleBarBinding bind(View rootView) {
        // id tracks the ID being looked up so the final exception can name the first view that is
        // not found.
        int id = 2131428788;
        ImageView liveTutorIvClose = (ImageView)rootView.findViewById(2131428788);
        if (liveTutorIvClose != null) {
            id = 2131428789;
            ImageView liveTutorIvSaveImg = (ImageView)rootView.findViewById(2131428789);
            if (liveTutorIvSaveImg != null) {
                id = 2131428790;
                ImageView liveTutorIvSettings = (ImageView)rootView.findViewById(2131428790);
                if (liveTutorIvSettings != null) {
                    id = 2131428791;

                    TextView liveTutorIvTitle = (TextView)rootView.findViewById(2131428791);


                    if (liveTutorIvTitle != null) {
                        id = 2131428792;
                        ImageView liveTutorIvTitleImg = (ImageView)rootView.findViewById(2131428792);
                        if (liveTutorIvTitleImg != null) {
                            id = R.id.ao7;
                            BadgeView2 settingsBadge = (BadgeView2)rootView.findViewById(R.id.ao7);

                            if (settingsBadge != null) {
                                // The binding is built only after all six lookups succeed, so
                                // every public view field is non-null.
                                return new LiveTutorTitleBarBinding(rootView,liveTutorIvClose, liveTutorIvSaveImg,liveTutorIvSettings,liveTutorIvTitle, liveTutorIvTitleImg, settingsBadge);
                            }
                        }

                    }
                }

            }
        }

        // As an example, suppose the close, save-image and settings icons are found but the title
        // text is not. Then id still holds the title text's ID, and the message names that
        // resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
