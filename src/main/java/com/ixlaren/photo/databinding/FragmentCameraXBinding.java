/*
 * Inflates and binds a layout whose FrameLayout root holds one required camera PreviewView, stored
 * under two field names. inflate builds the tree, optionally attaches it, and calls bind. bind
 * throws a NullPointerException naming the id when the preview view is missing.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class FragmentCameraXBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final PreviewView camXPreviewView;

    /** The same preview view, under the name the camera fragment reads. */
    @NonNull
    public final PreviewView previewView;

    private FragmentCameraXBinding(@NonNull FrameLayout rootView,
            @NonNull PreviewView camXPreviewView) {
        this.rootView = rootView;
        this.camXPreviewView = camXPreviewView;
        this.previewView = camXPreviewView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so bind receives the layout's own root; with attachToParent true,
     * parent must be non-null or addView throws.
     */
    @NonNull
    public static FragmentCameraXBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_camera_x, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraXBinding bind(@NonNull View rootView) {
        int id;
        // There is only one lookup, so a missing view always reports the preview view's id.
        missingId: {
            id = R.id.camXPreviewView;
            PreviewView camXPreviewView = (PreviewView) rootView.findViewById(id);
            if (camXPreviewView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout, after the preview view
            // was found.
            return new FragmentCameraXBinding((FrameLayout) rootView, camXPreviewView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
