/*
 * Binds an input container layout that is merged into a caller-supplied parent, so the parent
 * itself becomes the root. bind finds six child views by id and fails with a NullPointerException
 * naming the first missing one. Each view is also published under a second field name. The pairing
 * is not in declaration order: ipBg is firstDivider, ipMaskInputView is secondDivider, and
 * ipMaskView is thirdDivider.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.voice.input.InputView;

import java.util.Objects;

public final class CommonInputContainerBinding implements ViewBinding {
  private final View rootView;

  public final FrameLayout frameContainer;

  public final InputView inputView;

  public final ConstraintLayout contentLayout;

  public final View firstDivider;

  public final View secondDivider;

  public final View thirdDivider;

  // The input container reads these views under the names below; each is the same view as its field above.
  public final ConstraintLayout inputPanelViewContainer;

  public final InputView inputPanelView;

  public final View ipBg;

  public final View ipMaskView;

  public final View ipMaskInputView;

  public final FrameLayout actionBarContainer;

  private CommonInputContainerBinding(View rootView, FrameLayout frameContainer,
      InputView inputView, ConstraintLayout contentLayout,
      View firstDivider, View secondDivider, View thirdDivider) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.inputView = inputView;
    this.contentLayout = contentLayout;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.inputPanelViewContainer = contentLayout;
    this.inputPanelView = inputView;
    this.ipBg = firstDivider;
    // ipMaskView and ipMaskInputView take the third and second divider respectively, crossing the
    // order of the fields they alias.
    this.ipMaskView = thirdDivider;
    this.ipMaskInputView = secondDivider;
    this.actionBarContainer = frameContainer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  // The layout is merged into the parent, so the parent is bound as root.
  public static CommonInputContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent fails here with a NullPointerException labelled parent, before anything is
    // inflated.
    Objects.requireNonNull(parent, "parent");
    // Passing parent attaches the inflated children to it, and this form of inflate returns
    // nothing that is used.
    inflater.inflate(2131624108, parent);
    return bind(parent);
  }

  /**
   * Unlike the popup binding, the root is kept as a plain View with no cast, so any view that
   * contains the six ids can be bound.
   */
  public static CommonInputContainerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bb;
      FrameLayout frameContainer = rootView.findViewById(R.id.bb);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131428591;
      InputView inputView = rootView.findViewById(2131428591);
      if (inputView == null) {
        break missingId;
      }

      id = 2131428592;
      ConstraintLayout contentLayout = rootView.findViewById(2131428592);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131428603;
      View firstDivider = rootView.findViewById(2131428603);
      if (firstDivider == null) {
        break missingId;
      }

      id = 2131428610;
      View secondDivider = rootView.findViewById(2131428610);
      if (secondDivider == null) {
        break missingId;
      }

      id = 2131428611;
      View thirdDivider = rootView.findViewById(2131428611);
      if (thirdDivider == null) {
        break missingId;
      }

      return new CommonInputContainerBinding(rootView, frameContainer, inputView, contentLayout,
          firstDivider, secondDivider, thirdDivider);
    }
    // Reached only through a break, with id naming the lookup that failed; getResourceName turns
    // it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
