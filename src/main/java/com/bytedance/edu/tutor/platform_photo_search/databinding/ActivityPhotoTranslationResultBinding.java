/*
 * Exposes the views of the activity_photo_translation_result layout as typed fields, filled in two
 * ways. The inflate overloads pass the root to bind. bind verifies twenty-five ids in a fixed
 * order and throws a NullPointerException naming the first missing one. The private constructor
 * stores those twenty-five views with the root. It then resolves a further twenty-four views
 * itself with findViewById, and bind's missing-view check does not cover them. getRoot returns the
 * root, which bind casts to ConstraintLayout.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransVLMResultView;
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.edu.tutor.guix.placeholder.TutorWrapEmptyView;
import com.ixlaren.photo.scan.EdgeScanningView;

/**
 * Every field is final and assigned once in the constructor, which only bind calls, so both groups
 * of views come from the same tree.
 */
public final class ActivityPhotoTranslationResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chooseAreaCoverView;

  /**
   * compareText and compareTextVlm are separate ImageView ids, each checked by bind; the same
   * pairing holds for imageView and imageViewVlm, and for myFru and myFruVlm.
   */
  @NonNull
  public final ImageView compareText;

  @NonNull
  public final ImageView compareTextVlm;

  @NonNull
  public final TextView cropImageViewHint;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final PhotoView2 imageView;

  @NonNull
  public final PhotoView2 imageViewVlm;

  @NonNull
  public final ConstraintLayout imageViewVlmWrapper;

  @NonNull
  public final FrameLayout imageWrapperContainer;

  @NonNull
  public final LinearLayout introTextLayout;

  @NonNull
  public final ConstraintLayout introTextLayoutOverlay;

  @NonNull
  public final CardView myBackTranslateImage;

  @NonNull
  public final FrameLayout myFru;

  @NonNull
  public final FrameLayout myFruVlm;

  @NonNull
  public final FrameLayout myPlaceholder;

  /**
   * One of four PhotoTransVLMResultView fields, with myTranslateTextVlm, photoTransVlmResultView
   * and photoTransVlmResultViewReverse; each comes from its own id, so none of them alias one
   * another.
   */
  @NonNull
  public final PhotoTransVLMResultView myTransTextVlm;

  @NonNull
  public final CardView myTranslateTextImage;

  @NonNull
  public final PhotoTransVLMResultView myTranslateTextVlm;

  /**
   * tips0 to tips4 are five distinct TextViews, each checked on its own, so a layout with only
   * four of them fails bind at the absent one.
   */
  @NonNull
  public final TextView tips0;

  @NonNull
  public final TextView tips1;

  @NonNull
  public final TextView tips2;

  @NonNull
  public final TextView tips3;

  @NonNull
  public final TextView tips4;

  @NonNull
  public final TutorWrapEmptyView translationEmptyView;

  /**
   * Checked by bind; viewScan, in the constructor group, is a second EdgeScanningView under a
   * different id.
   */
  @NonNull
  public final EdgeScanningView translationScanningView;

  /*
   * The result page's own views, looked up in the constructor.
   */
  @NonNull
  public final ConstraintLayout layoutNav;

  /**
   * Like the rest of this group, it is filled by the constructor's findViewById rather than by
   * bind, so bind's missing-view error never reports these ids.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnBackEmpty;

  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final TextView tvLangSource;

  @NonNull
  public final ImageView ivLangExchange;

  @NonNull
  public final TextView tvLangTarget;

  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final ConstraintLayout layoutResult;

  @NonNull
  public final PhotoView2 ivPhotoOrigin;

  @NonNull
  public final PhotoView2 ivPhotoResult;

  /**
   * Shares its type with translationScanningView but not its id, so the two fields refer to
   * different views.
   */
  @NonNull
  public final EdgeScanningView viewScan;

  @NonNull
  public final FrameLayout photoTransVlmResultViewContainer;

  @NonNull
  public final PhotoTransVLMResultView photoTransVlmResultView;

  @NonNull
  public final PhotoTransVLMResultView photoTransVlmResultViewReverse;

  @NonNull
  public final TextView tvImageGuide;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final TextView originTextReadBtn;

  @NonNull
  public final TextView aiIntensiveExplanationBtn;

  @NonNull
  public final TextView translateSearchBtn;

  @NonNull
  public final FrameLayout layoutEmpty;

  /**
   * A TutorBaseEmptyView, while translationEmptyView is a TutorWrapEmptyView; they are different
   * types under different ids.
   */
  @NonNull
  public final TutorBaseEmptyView viewEmpty;

  @NonNull
  public final FrameLayout layoutSearchContainer;

  /**
   * Accepts the twenty-five views bind found, in bind's argument order, and looks up the remaining
   * twenty-four from rootView after storing them.
   */
  private ActivityPhotoTranslationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chooseAreaCoverView, @NonNull ImageView compareText,
      @NonNull ImageView compareTextVlm, @NonNull TextView cropImageViewHint,
      @NonNull ImageView deleteImage, @NonNull PhotoView2 imageView,
      @NonNull PhotoView2 imageViewVlm, @NonNull ConstraintLayout imageViewVlmWrapper,
      @NonNull FrameLayout imageWrapperContainer, @NonNull LinearLayout introTextLayout,
      @NonNull ConstraintLayout introTextLayoutOverlay, @NonNull CardView myBackTranslateImage,
      @NonNull FrameLayout myFru, @NonNull FrameLayout myFruVlm,
      @NonNull FrameLayout myPlaceholder, @NonNull PhotoTransVLMResultView myTransTextVlm,
      @NonNull CardView myTranslateTextImage,
      @NonNull PhotoTransVLMResultView myTranslateTextVlm, @NonNull TextView tips0,
      @NonNull TextView tips1, @NonNull TextView tips2, @NonNull TextView tips3,
      @NonNull TextView tips4, @NonNull TutorWrapEmptyView translationEmptyView,
      @NonNull EdgeScanningView translationScanningView) {
    this.rootView = rootView;
    this.chooseAreaCoverView = chooseAreaCoverView;
    this.compareText = compareText;
    this.compareTextVlm = compareTextVlm;
    this.cropImageViewHint = cropImageViewHint;
    this.deleteImage = deleteImage;
    this.imageView = imageView;
    this.imageViewVlm = imageViewVlm;
    this.imageViewVlmWrapper = imageViewVlmWrapper;
    this.imageWrapperContainer = imageWrapperContainer;
    this.introTextLayout = introTextLayout;
    this.introTextLayoutOverlay = introTextLayoutOverlay;
    this.myBackTranslateImage = myBackTranslateImage;
    this.myFru = myFru;
    this.myFruVlm = myFruVlm;
    this.myPlaceholder = myPlaceholder;
    this.myTransTextVlm = myTransTextVlm;
    this.myTranslateTextImage = myTranslateTextImage;
    this.myTranslateTextVlm = myTranslateTextVlm;
    this.tips0 = tips0;
    this.tips1 = tips1;
    this.tips2 = tips2;
    this.tips3 = tips3;
    this.tips4 = tips4;
    this.translationEmptyView = translationEmptyView;
    this.translationScanningView = translationScanningView;
    // Each lookup searches the whole tree from the root, so the order of these calls does not
    // change what they find. The generic findViewById casts on assignment, so a view of the wrong
    // type under one of these ids throws ClassCastException while the binding is being built.
    this.layoutNav = rootView.findViewById(R.id.layout_nav);
    this.btnBack = rootView.findViewById(R.id.btn_back);
    this.btnBackEmpty = rootView.findViewById(R.id.btn_back_empty);
    this.layoutLanguage = rootView.findViewById(R.id.layout_language);
    this.tvLangSource = rootView.findViewById(R.id.tv_lang_source);
    this.ivLangExchange = rootView.findViewById(R.id.iv_lang_exchange);
    this.tvLangTarget = rootView.findViewById(R.id.tv_lang_target);
    this.btnFeedback = rootView.findViewById(R.id.btn_feedback);
    this.layoutResult = rootView.findViewById(R.id.layout_result);
    this.ivPhotoOrigin = rootView.findViewById(R.id.iv_photo_origin);
    this.ivPhotoResult = rootView.findViewById(R.id.iv_photo_result);
    this.viewScan = rootView.findViewById(R.id.view_scan);
    this.photoTransVlmResultViewContainer = rootView.findViewById(R.id.photo_trans_vlm_result_view_container);
    this.photoTransVlmResultView = rootView.findViewById(R.id.photo_trans_vlm_result_view);
    this.photoTransVlmResultViewReverse = rootView.findViewById(R.id.photo_trans_vlm_result_view_reverse);
    this.tvImageGuide = rootView.findViewById(R.id.tv_image_guide);
    this.tvLoading = rootView.findViewById(R.id.tv_loading);
    this.layoutBottom = rootView.findViewById(R.id.layout_bottom);
    this.originTextReadBtn = rootView.findViewById(R.id.origin_text_read_btn);
    this.aiIntensiveExplanationBtn = rootView.findViewById(R.id.ai_intensive_explanation_btn);
    this.translateSearchBtn = rootView.findViewById(R.id.translate_search_btn);
    this.layoutEmpty = rootView.findViewById(R.id.layout_empty);
    this.viewEmpty = rootView.findViewById(R.id.view_empty);
    this.layoutSearchContainer = rootView.findViewById(R.id.layout_search_container);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoTranslationResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoTranslationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, because with attachToParent true LayoutInflater returns
    // the parent and bind would start from the wrong view.
    View root = inflater.inflate(R.layout.activity_photo_translation_result, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Verifies only the twenty-five views passed to the constructor; the constructor's own lookups
   * happen afterwards, without these checks.
   */
  @NonNull
  public static ActivityPhotoTranslationResultBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which names it in the error.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first null ends the block, so only the earliest
      // missing id appears in the error.
      id = R.id.choose_area_cover_view;
      FrameLayout chooseAreaCoverView = rootView.findViewById(id);
      if (chooseAreaCoverView == null) {
        break missingId;
      }

      id = R.id.compare_text;
      ImageView compareText = rootView.findViewById(id);
      if (compareText == null) {
        break missingId;
      }

      id = R.id.compare_text_vlm;
      ImageView compareTextVlm = rootView.findViewById(id);
      if (compareTextVlm == null) {
        break missingId;
      }

      id = R.id.crop_image_view_hint;
      TextView cropImageViewHint = rootView.findViewById(id);
      if (cropImageViewHint == null) {
        break missingId;
      }

      id = R.id.delete_image;
      ImageView deleteImage = rootView.findViewById(id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.image_view;
      PhotoView2 imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_vlm;
      PhotoView2 imageViewVlm = rootView.findViewById(id);
      if (imageViewVlm == null) {
        break missingId;
      }

      id = R.id.image_view_vlm_wrapper;
      ConstraintLayout imageViewVlmWrapper = rootView.findViewById(id);
      if (imageViewVlmWrapper == null) {
        break missingId;
      }

      id = R.id.image_wrapper_container;
      FrameLayout imageWrapperContainer = rootView.findViewById(id);
      if (imageWrapperContainer == null) {
        break missingId;
      }

      id = R.id.intro_text_layout;
      LinearLayout introTextLayout = rootView.findViewById(id);
      if (introTextLayout == null) {
        break missingId;
      }

      id = R.id.intro_text_layout_overlay;
      ConstraintLayout introTextLayoutOverlay = rootView.findViewById(id);
      if (introTextLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.my_back_translate_image;
      CardView myBackTranslateImage = rootView.findViewById(id);
      if (myBackTranslateImage == null) {
        break missingId;
      }

      id = R.id.my_fru;
      FrameLayout myFru = rootView.findViewById(id);
      if (myFru == null) {
        break missingId;
      }

      id = R.id.my_fru_vlm;
      FrameLayout myFruVlm = rootView.findViewById(id);
      if (myFruVlm == null) {
        break missingId;
      }

      id = R.id.my_placeholder;
      FrameLayout myPlaceholder = rootView.findViewById(id);
      if (myPlaceholder == null) {
        break missingId;
      }

      id = R.id.my_trans_text_vlm;
      PhotoTransVLMResultView myTransTextVlm = rootView.findViewById(id);
      if (myTransTextVlm == null) {
        break missingId;
      }

      id = R.id.my_translate_text_image;
      CardView myTranslateTextImage = rootView.findViewById(id);
      if (myTranslateTextImage == null) {
        break missingId;
      }

      id = R.id.my_translate_text_vlm;
      PhotoTransVLMResultView myTranslateTextVlm = rootView.findViewById(id);
      if (myTranslateTextVlm == null) {
        break missingId;
      }

      id = R.id.tips0;
      TextView tips0 = rootView.findViewById(id);
      if (tips0 == null) {
        break missingId;
      }

      id = R.id.tips1;
      TextView tips1 = rootView.findViewById(id);
      if (tips1 == null) {
        break missingId;
      }

      id = R.id.tips2;
      TextView tips2 = rootView.findViewById(id);
      if (tips2 == null) {
        break missingId;
      }

      id = R.id.tips3;
      TextView tips3 = rootView.findViewById(id);
      if (tips3 == null) {
        break missingId;
      }

      id = R.id.tips4;
      TextView tips4 = rootView.findViewById(id);
      if (tips4 == null) {
        break missingId;
      }

      id = R.id.translation_empty_view;
      TutorWrapEmptyView translationEmptyView = rootView.findViewById(id);
      if (translationEmptyView == null) {
        break missingId;
      }

      id = R.id.translation_scanning_view;
      EdgeScanningView translationScanningView = rootView.findViewById(id);
      if (translationScanningView == null) {
        break missingId;
      }

      // Reached after all twenty-five lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout, before the constructor's own lookups run.
      return new ActivityPhotoTranslationResultBinding((ConstraintLayout) rootView,
          chooseAreaCoverView, compareText, compareTextVlm, cropImageViewHint, deleteImage,
          imageView, imageViewVlm, imageViewVlmWrapper, imageWrapperContainer, introTextLayout,
          introTextLayoutOverlay, myBackTranslateImage, myFru, myFruVlm, myPlaceholder,
          myTransTextVlm, myTranslateTextImage, myTranslateTextVlm, tips0, tips1, tips2, tips3,
          tips4, translationEmptyView, translationScanningView);
    }
    // Only a break gets here, leaving id at the missing view; getResourceName expands it into the
    // package:id/name text of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
